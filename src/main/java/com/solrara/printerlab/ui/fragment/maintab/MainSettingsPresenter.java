/*
 * Presenter for the settings tab. Attaching stores the fragment and subscribes to controller
 * events on the main thread under a fixed bus id. It then asks the fragment to initialise its
 * views, and detaching unregisters that id.
 */
package com.solrara.printerlab.ui.fragment.maintab;

import android.content.Context;

import com.solrara.printerlab.controller.RxBus;
import com.solrara.printerlab.controller.event.ControllerEvent;
import com.solrara.printerlab.ui.activity.base.BaseFragment;
import com.solrara.printerlab.ui.activity.base.BasePresenter;

public class MainSettingsPresenter extends BasePresenter {

    private static final String RX_BUS_ID = "MainSettingsPresenter";

    private MainSettingsFragment mFragment;

    @Override
    public void attachFragment(Context context, BaseFragment fragment) {
        super.attachFragment(context, fragment);

        mFragment = (MainSettingsFragment) fragment;

        // The subscription is made before setInitView, so events are delivered from the moment the
        // views are set up.
        RxBus.subscribe(RxBus.SUBJECT_CONTROLLER, RX_BUS_ID, mRxControllerEventListener, RxBus.THREAD_MAIN);

        mFragment.setInitView();
    }

    @Override
    public void detachFragment() {
        super.detachFragment();

        RxBus.unregister(RX_BUS_ID);
    }

    /**
     * The switch has no cases, so every controller event is received and ignored.
     */
    private RxBus.EventListener<ControllerEvent> mRxControllerEventListener = (s) -> {
        switch(s.getCode()) {

        }
    };
}
