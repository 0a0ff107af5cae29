/*
 * Implements a process-wide event bus with one PublishSubject per subject code. getSubject creates
 * each subject lazily and in the same step fixes the thread its listeners run on. subscribe
 * attaches a listener and files the subscription under a lifecycle key, so unregister can cancel
 * all of that key's subscriptions at once. publish pushes an event into the subject either
 * immediately or after a delay on the main thread. registerMainThread must run before a subject is
 * first created for its Looper to apply to that subject.
 */
package com.solrara.printerlab.controller;

import android.os.Looper;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.solrara.printerlab.controller.event.EventBase;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public final class RxBus {
	
	public static final int SUBJECT_UI			= 0;
	public static final int SUBJECT_SERVICE		= 1;
	public static final int SUBJECT_BLE			= 2;
	public static final int SUBJECT_CONTROLLER	= 3;
	@IntDef({SUBJECT_UI, SUBJECT_SERVICE, SUBJECT_BLE, SUBJECT_CONTROLLER})
    @Retention(RetentionPolicy.SOURCE)
    @interface SubjectCode{}
    
    public static final int THREAD_IO	 = 0;
    public static final int THREAD_MAIN	 = 1;
    
	/**
	 * The subject for each code, and the thread-adjusted Observable that listeners actually
	 * subscribe to; getSubject fills both together.
	 */
	private static SparseArray<PublishSubject<Object>> sSubjectMap = new SparseArray<>();
	private static SparseArray<Observable<Object>> sObservableMap = new SparseArray<>();
	/**
	 * Subscriptions grouped by lifecycle object, removed as a whole by unregister.
	 */
	private static Map<Object, CompositeSubscription>  sSubscriptionsMap = new HashMap<>();
	private static Scheduler mLooperScheduler = null;
	
	private RxBus() {
		
	}
	
	/**
     * subscribe event
     */
    public static void subscribe(@SubjectCode final int code,
    		@NonNull final Object lifecycle, @NonNull EventListener observer, @NonNull int threadType) {
    	// Ensures the subject exists; threadType matters only when this call creates it, otherwise
    	// the earlier choice stays.
    	getSubject(code, threadType);
    	Subscription subscription = sObservableMap.get(code).subscribe(observer);
        getCompositeSubscription(lifecycle).add(subscription);
    }

    /**
     * unregister event
     */
    public static void unregister(@NonNull final Object lifecycle) {
    	CompositeSubscription compositeSubscription = sSubscriptionsMap.remove(lifecycle);
        if (null != compositeSubscription) {
        	compositeSubscription.unsubscribe();
        }
    }
    
    /**
     * publish event
     */
    public static void publish(int code, @NonNull EventBase event) {
    	// A PublishSubject does not replay, so events published before any listener subscribes are
    	// lost; publishing first also fixes the code's thread type to main.
    	getSubject(code, THREAD_MAIN).onNext(event);
    }

    public static void publish(final int code, @NonNull final EventBase event, long delay) {
    	// Runs onNext after delay milliseconds on a main-thread timer; for example, a delay of 500
    	// fires about half a second later.
    	Observable.timer(delay, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
    			.subscribe((tick) -> getSubject(code, THREAD_MAIN).onNext(event));
    }
    
    /**
     * THREAD_IO applies only subscribeOn, which does not move a subject's emissions, so those
     * listeners run on the publishing thread. Any other value delivers on the registered Looper,
     * or else on the Android main thread.
     */
    private static @NonNull PublishSubject<Object> getSubject(int code, int threadType) {
    	PublishSubject<Object> sj = sSubjectMap.get(code);
        if (null == sj) {
            sj = PublishSubject.create();
            
            if(threadType == THREAD_IO) {
            	sObservableMap.put(code, sj.subscribeOn(Schedulers.io()));
            	
            } else {
            	if(mLooperScheduler != null) {
            		sObservableMap.put(code, sj.subscribeOn(Schedulers.io()).observeOn(mLooperScheduler));
            	} else {
            		sObservableMap.put(code, sj.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()));
            	}
            }
            
            sSubjectMap.put(code, sj);
        }
        return sj;
    }

    /**
     * Returns the lifecycle's group, creating and storing one on first use.
     */
    private static @NonNull CompositeSubscription getCompositeSubscription(@NonNull Object lifecycle) {
    	CompositeSubscription cs = sSubscriptionsMap.get(lifecycle);
        if (cs == null) {
        	cs = new CompositeSubscription();
            sSubscriptionsMap.put(lifecycle, cs);
        }
        return cs;
    }

    /**
     * Affects only subjects created after this call.
     */
    public static void registerMainThread(Looper looper) {
    	mLooperScheduler = AndroidSchedulers.from(looper);
    }
    
    /**
     * Narrows Action1 to a named listener type that can be passed straight to
     * Observable.subscribe.
     */
    public interface EventListener<T> extends Action1<T>{
    	void call(T t);
    }    
}
