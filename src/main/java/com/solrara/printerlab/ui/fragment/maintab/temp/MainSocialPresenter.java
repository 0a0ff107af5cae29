/*
 * Presenter for MainSocialFragment. attachFragment keeps the fragment, subscribes a controller-bus
 * listener under RX_BUS_ID and calls back setInitView; detachFragment unregisters that key. The
 * listener's switch has no cases, so controller events cause no action here.
 */
package com.solrara.printerlab.ui.fragment.maintab.temp;

import android.content.Context;

import com.solrara.printerlab.controller.FacebookManager;
import com.solrara.printerlab.controller.RxBus;
import com.solrara.printerlab.controller.event.ControllerEvent;
import com.solrara.printerlab.ui.activity.base.BaseFragment;
import com.solrara.printerlab.ui.activity.base.BasePresenter;

public class MainSocialPresenter extends BasePresenter
{
    private static final String RX_BUS_ID = "MainSocialPresenter";

    private MainSocialFragment mFragment;

    private FacebookManager mFacebookManager;

    @Override
    public void attachFragment(Context c, BaseFragment fragment)
    {
        super.attachFragment(c, fragment);
        mFragment = (MainSocialFragment) fragment;

        // Subscribed under RX_BUS_ID; detachFragment must unregister the same key so the listener
        // does not stay on the bus.
        RxBus.subscribe(RxBus.SUBJECT_CONTROLLER, RX_BUS_ID, mRxControllerEventListener, RxBus.THREAD_MAIN);

        mFragment.setInitView();
    }


    @Override
    public void detachFragment()
    {
        super.detachFragment();

        RxBus.unregister(RX_BUS_ID);
    }


    public void getFacebookPosts()
    {

    }


    /***********************************************************************************************
     * #1. Event Listener
     ***********************************************************************************************/
    private RxBus.EventListener<ControllerEvent> mRxControllerEventListener = event -> {
        switch (event.getCode())
        {
        }
    };

}
