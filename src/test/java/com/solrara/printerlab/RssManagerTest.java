/*
 * Asks RssManager to fetch a source served by FeedServer and records each ControllerEvent
 * published on the controller subject, delivered on the main thread. Each check waits until the
 * expected number of events has arrived. It then reads their codes, the URL carried as the event
 * string, and the list of Feed objects.
 */
package com.solrara.printerlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.solrara.printerlab.controller.RssManager;
import com.solrara.printerlab.controller.RxBus;
import com.solrara.printerlab.controller.event.ControllerEvent;
import com.solrara.printerlab.framework.PreferenceUtil;
import com.solrara.printerlab.model.Feed;
import com.solrara.printerlab.model.RssSource;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Fetching an RSS source: the results reach the Toolbox and the store as controller events. */
@RunWith(RobolectricTestRunner.class)
public class RssManagerTest extends AppHost {

	private FeedServer mServer;
	private RssManager mRss;
	/**
	 * Filled by the bus listener and cleared between the two requests of the first test.
	 */
	private final List<ControllerEvent> mEvents = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		mServer = new FeedServer();
		mRss = RssManager.getInstance(mApp);
		RxBus.EventListener<ControllerEvent> listener = event -> mEvents.add(event);
		// The test instance is the subscription key, which tearDown passes to unregister.
		RxBus.subscribe(RxBus.SUBJECT_CONTROLLER, this, listener, RxBus.THREAD_MAIN);
	}

	@After
	public void tearDown() {
		RxBus.unregister(this);
		mServer.stop();
	}

	private boolean request(String url, boolean needUiNoti) {
		// Builds a source with a one-hour interval. The boolean result is false for a string that
		// cannot be used as a URL.
		return mRss.requestRssFeeds(new RssSource("Feed", url, RssSource.RSS_INTERVAL_1_HOUR, 0, true), needUiNoti);
	}

	@Test
	public void feedsArriveForTheUiAndTheStoreUpToTheFeedLimit() throws Exception {
		// A limit of 3 keeps only the first three of the five served items.
		PreferenceUtil.getInstance(mApp).setFeedLimit(3);
		String url = mServer.serve("/news", "One", "Two", "Three", "Four", "Five");
		assertTrue(request(url, true));
		AppHost.waitFor(() -> mEvents.size() == 2);

		// With needUiNoti true, two events arrive, 1402 before 1401, and both carry the same three
		// feeds.
		assertEquals(1402, mEvents.get(0).getCode());
		assertEquals(1401, mEvents.get(1).getCode());
		for (ControllerEvent event : mEvents) {
			assertEquals(url, event.getString());
			ArrayList<Feed> feeds = (ArrayList<Feed>) event.getObject();
			assertEquals(3, feeds.size());
			assertEquals("One", feeds.get(0).getTitle());
			// Index 2 is Three, the last item kept under the limit.
			assertEquals("About Three", feeds.get(2).getContent());
			assertEquals(url, feeds.get(2).getUrl());
		}

		// Without the UI asking, only the store's event goes out
		mEvents.clear();
		assertTrue(request(url, false));
		AppHost.waitFor(() -> mEvents.size() == 1);
		assertEquals(1401, mEvents.get(0).getCode());
	}

	@Test
	public void emptyFeedUnreachableSourceAndBadUrlAreReported() throws Exception {
		// A feed with no items gives 1411 alone.
		assertTrue(request(mServer.serve("/empty"), true));
		AppHost.waitFor(() -> mEvents.size() == 1);
		assertEquals(1411, mEvents.get(0).getCode());

		int closedPort;
		// Port 0 picks a free port. Closing the socket at once leaves nothing listening there, so
		// the request cannot connect.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		assertTrue(request("http://127.0.0.1:" + closedPort + "/rss", true));
		AppHost.waitFor(() -> mEvents.size() == 2);
		// The failure arrives as a later event, 1421, while request itself still returned true.
		assertEquals(1421, mEvents.get(1).getCode());

		// A string that is not a URL is refused at once with false, and no event is awaited.
		assertFalse(request("not a url", true));
	}
}
