/*
 * Presenter paired with MainDeviceFragment. attachFragment stores the fragment, subscribes a
 * listener to controller events on the RxBus and then asks the fragment to set up its view.
 * detachFragment removes that subscription by its key. The listener reads each event's code and
 * does nothing else.
 */
package com.solrara.printerlab.ui.fragment.maintab.temp;

import android.content.Context;

import com.solrara.printerlab.controller.RxBus;
import com.solrara.printerlab.controller.event.ControllerEvent;
import com.solrara.printerlab.ui.activity.base.BaseFragment;
import com.solrara.printerlab.ui.activity.base.BasePresenter;

public class MainDevicePresenter extends BasePresenter {

    private static final String RX_BUS_ID = "MainDevicePresenter";

    private MainDeviceFragment mFragment;

    @Override
    public void attachFragment(Context context, BaseFragment fragment) {
        super.attachFragment(context, fragment);
        mFragment = (MainDeviceFragment) fragment;

        // The subscription is keyed by RX_BUS_ID, and detachFragment uses the same key to
        // unregister it.
        RxBus.subscribe(RxBus.SUBJECT_CONTROLLER, RX_BUS_ID, mRxControllerEventListener, RxBus.THREAD_MAIN);

        mFragment.setInitView();
    }

    @Override
    public void detachFragment() {
        super.detachFragment();
        RxBus.unregister(RX_BUS_ID);
    }


    //////////////////////////////////////////////////////////////////////////////////
    ///     EVENT PROCESSING
    //////////////////////////////////////////////////////////////////////////////////
    // Controller events are received but not handled here.
    private RxBus.EventListener<ControllerEvent> mRxControllerEventListener = (event) -> event.getCode();
}
