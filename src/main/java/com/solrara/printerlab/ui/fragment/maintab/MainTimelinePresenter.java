/*
 * Passes the timeline fragment's feed requests through to ContentManager: it lists, deletes all of
 * and prints the stored feeds. attachFragment stores the fragment, subscribes to controller
 * events, obtains the manager and then triggers the fragment's view setup. It must run before any
 * data method is called.
 */
package com.solrara.printerlab.ui.fragment.maintab;

import android.content.Context;

import com.solrara.printerlab.controller.ContentManager;
import com.solrara.printerlab.controller.RxBus;
import com.solrara.printerlab.controller.event.ControllerEvent;
import com.solrara.printerlab.model.Feed;
import com.solrara.printerlab.ui.activity.base.BaseFragment;
import com.solrara.printerlab.ui.activity.base.BasePresenter;

import java.util.ArrayList;

public class MainTimelinePresenter extends BasePresenter {

    private static final String RX_BUS_ID = MainTimelinePresenter.class.getSimpleName();

    private MainTimelineFragment mFragment = null;

    /**
     * Assigned in attachFragment; every data method below uses it, so they fail if called before
     * attachment.
     */
    private ContentManager mContentManager = null;

    @Override
    public void attachFragment(Context context, BaseFragment fragment) {
        super.attachFragment(context, fragment);
        mFragment = (MainTimelineFragment) fragment;

        RxBus.subscribe(RxBus.SUBJECT_CONTROLLER, RX_BUS_ID, mRxControllerEventListener, RxBus.THREAD_MAIN);

        // Get content manager
        mContentManager = ContentManager.getInstance(getContext());

        // Initialize views
        mFragment.setInitView();
    }

    @Override
    public void detachFragment() {
        super.detachFragment();
        RxBus.unregister(RX_BUS_ID);
    }

    private RxBus.EventListener<ControllerEvent> mRxControllerEventListener = s -> {
        switch (s.getCode()) {
        }
    };

    /**
     * The returned list may be null; the fragment treats null the same as empty.
     */
    public ArrayList<Feed> getFeedList() {
        return mContentManager.getFeedList();
    }

    public void deleteFeedAll() {
        mContentManager.deleteFeedAll();
    }

    /**
     * The fragment treats false as having nothing to print and shows an alert; true starts the
     * button cooldown and a list refresh.
     */
    public boolean printFeedList() {
        return mContentManager.printFeedList();
    }
}
