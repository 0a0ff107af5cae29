/*
 * Placeholder fragment for the device tab. onCreateView inflates the layout, binds views with
 * ButterKnife, creates its own MainDevicePresenter and attaches to it. onDestroy detaches the
 * presenter and unbinds the views. Back presses and setInitView do nothing.
 */
package com.solrara.printerlab.ui.fragment.maintab.temp;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solrara.printerlab.R;
import com.solrara.printerlab.ui.activity.base.BaseFragment;

public class MainDeviceFragment extends BaseFragment {

    private Unbinder mUnbinder;
    private Activity mActivity;

    private MainDevicePresenter mPresenter;

    public static MainDeviceFragment newInstance() {
        return new MainDeviceFragment();
    }


    //////////////////////////////////////////////////////////////////////////////////
    ///     LIFE CYCLE
    //////////////////////////////////////////////////////////////////////////////////
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_device, container, false);
        // The Unbinder is kept so onDestroy can release the bindings made here.
        mUnbinder = ButterKnife.bind(this, view);
        mActivity = getActivity();

        // Created anew on each view creation, so attachFragment and its bus subscription repeat
        // every time the view is recreated.
        mPresenter = new MainDevicePresenter();
        mPresenter.attachFragment(mActivity, this);

        reportTrackingEvent("MainDeviceFragment", "Fragment", "FM0202");

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The presenter detaches before the views are unbound, which removes its bus subscription
        // while the bindings still exist.
        mPresenter.detachFragment();
        mUnbinder.unbind();
    }


    //////////////////////////////////////////////////////////////////////////////
    ///      UI EVENT HANDLERS
    //////////////////////////////////////////////////////////////////////////////
    @Override
    public void onBackPressed() { }


    //////////////////////////////////////////////////////////////////////////////
    ///  Methods
    //////////////////////////////////////////////////////////////////////////////
    @Override
    public void setInitView() {

    }



}
