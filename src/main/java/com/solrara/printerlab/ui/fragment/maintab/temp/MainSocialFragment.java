/*
 * Shows a Facebook button and passes its clicks to MainSocialPresenter.getFacebookPosts. The
 * presenter is made and attached when the view is created, and detached with the view bindings in
 * onDestroy.
 */
package com.solrara.printerlab.ui.fragment.maintab.temp;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solrara.printerlab.R;
import com.solrara.printerlab.ui.activity.base.BaseFragment;

public class MainSocialFragment extends BaseFragment
{
    private Activity mActivity;
    private Unbinder mUnbinder;
    private MainSocialPresenter mPresenter;

    public static MainSocialFragment newInstance() {
        return new MainSocialFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_main_social, container, false);
        // The Unbinder is kept so onDestroy can clear the click binding.
        mUnbinder = ButterKnife.bind(this, v);

        mActivity = getActivity();
        mPresenter = new MainSocialPresenter();
        // attachFragment subscribes the presenter to the controller bus and calls back
        // setInitView.
        mPresenter.attachFragment(mActivity, this);

        // Tracking
        reportTrackingEvent("MainSocialFragment", "Fragment", "FM0204");

        return v;
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // The presenter is detached before the unbind, which drops its bus subscription.
        mPresenter.detachFragment();
        mUnbinder.unbind();
    }


    @Override
    public void onBackPressed() { }


    @Override
    public void setInitView()
    {
    }


    @OnClick(R.id.button_facebook)
    void onClickView(View v)
    {
        switch(v.getId())
        {
            case R.id.button_facebook:
                mPresenter.getFacebookPosts();
                break;

        }
    }

}
