/*
 * Subscribes a main-thread listener on the UI subject and publishes from a worker thread. It then
 * checks that the listener ran exactly once, on the test's main thread.
 */
package com.solrara.printerlab;

import static org.junit.Assert.assertEquals;

import android.util.SparseArray;

import com.solrara.printerlab.controller.RxBus;
import com.solrara.printerlab.controller.event.UiEvent;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import rx.subjects.PublishSubject;

/** The app's event bus: listeners that ask for the main thread get their events there. */
@RunWith(RobolectricTestRunner.class)
public class RxBusTest extends AppHost {

	@Test
	public void mainThreadListenerGetsAWorkersEventOnTheMainThread() throws Exception {
		// Thread-safe list, because the listener could be called from a thread other than the
		// test's.
		List<Thread> threads = new CopyOnWriteArrayList<>();
		RxBus.subscribe(RxBus.SUBJECT_UI, this, (RxBus.EventListener<UiEvent>) event -> threads.add(Thread.currentThread()), RxBus.THREAD_MAIN);
		// Reads the private subject map by reflection and waits until the UI subject has an
		// observer, because a PublishSubject drops anything published before then.
		PublishSubject<?> subject = (PublishSubject<?>) ((SparseArray<?>) AppHost.staticField(RxBus.class, "sSubjectMap")).get(RxBus.SUBJECT_UI);
		AppHost.waitFor(subject::hasObservers);

		Thread worker = new Thread(() -> RxBus.publish(RxBus.SUBJECT_UI, new UiEvent(1)));
		worker.start();
		// join ensures the publish has happened, and idling the main looper then delivers it.
		worker.join();
		ShadowLooper.idleMainLooper();
		assertEquals(Collections.singletonList(Thread.currentThread()), threads);
	}
}
