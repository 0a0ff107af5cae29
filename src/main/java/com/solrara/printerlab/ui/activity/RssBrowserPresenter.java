/*
 * Backs the RSS browser screen. attachView subscribes to controller events (none are acted on),
 * starts the content thread and lets the activity build its views. addRssSource turns a URL into
 * an RssSource and registers it, fetching it only when registration succeeds.
 */
package com.solrara.printerlab.ui.activity;

import android.content.Context;

import com.solrara.printerlab.controller.ContentManager;
import com.solrara.printerlab.controller.RssManager;
import com.solrara.printerlab.controller.RxBus;
import com.solrara.printerlab.controller.event.ControllerEvent;
import com.solrara.printerlab.model.RssSource;
import com.solrara.printerlab.ui.activity.base.BasePresenter;

public class RssBrowserPresenter extends BasePresenter {

    private static final String RX_BUS_ID = "RssBrowserPresenter";

    private RssBrowserActivity mActivity;

    private RxBus.EventListener<ControllerEvent> mRxControllerEventListener = (s) -> {

        switch (s.getCode()) {
            default:
                break;
        }

        return;
    };

    @Override
    public void attachView(Context c) {
        super.attachView(c);
        mActivity = (RssBrowserActivity)c;

        // Controller 초기화
        RxBus.subscribe(RxBus.SUBJECT_CONTROLLER, RX_BUS_ID,
                mRxControllerEventListener, RxBus.THREAD_MAIN);
        ContentManager.getInstance(getContext()).startContentThread();

        // 화면 구성 초기화
        mActivity.setInitView();
    }

    @Override
    public void detachView() {
        super.detachView();

        RxBus.unregister(RX_BUS_ID);
    }

    public boolean addRssSource(String url) {

        boolean result = false;

        if (url != null && url.trim().length() > 0) {

            String name = url.replace("http://", "");
            name = name.replace("https://", "");

            RssSource rs = new RssSource(name, url, RssSource.RSS_INTERVAL_2_HOUR, 0L, true);
            result = RssManager.getInstance(getContext()).addRss(rs);
            if (result) {
                // Runs only after a successful add, so a rejected source is never fetched.
                RssManager.getInstance(getContext()).requestRssFeeds(rs, false);
            }
        }

        return result;
    }
}
