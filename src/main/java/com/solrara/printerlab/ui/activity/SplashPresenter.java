/*
 * Splash-screen presenter: attachView subscribes a controller-event listener that ignores every
 * code, starts the content manager's thread and calls the activity's empty setInitView. detachView
 * unregisters the listener under the same RX_BUS_ID. The cast in attachView requires a
 * SplashActivity context, and any other context throws ClassCastException.
 */
package com.solrara.printerlab.ui.activity;

import android.content.Context;

import com.solrara.printerlab.controller.ContentManager;
import com.solrara.printerlab.controller.RxBus;
import com.solrara.printerlab.controller.event.ControllerEvent;
import com.solrara.printerlab.ui.activity.base.BasePresenter;

public class SplashPresenter extends BasePresenter {

    private static final String RX_BUS_ID = "SplashPresenter";

    private SplashActivity mActivity;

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
        mActivity = (SplashActivity)c;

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
}
