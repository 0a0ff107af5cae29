/*
 * Shows the timeline tab: a list of stored feed items, with a print button and a delete-all
 * button. onCreateView binds the views, subscribes to UI events and attaches a presenter, which
 * calls back setInitView to create the adapter. Each onResume reloads the feeds and the last print
 * time into that adapter. Tapping an RSS item opens its link in a viewer. A successful print
 * disables the print button for three seconds and refreshes the list. onDestroy closes any dialog,
 * unsubscribes, detaches the presenter and unbinds the views.
 */
package com.solrara.printerlab.ui.fragment.maintab;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.beardedhen.androidbootstrap.BootstrapButton;
import com.solrara.printerlab.R;
import com.solrara.printerlab.controller.RxBus;
import com.solrara.printerlab.controller.event.UiEvent;
import com.solrara.printerlab.framework.PreferenceUtil;
import com.solrara.printerlab.model.Feed;
import com.solrara.printerlab.ui.activity.base.BaseFragment;
import com.solrara.printerlab.ui.adapter.TimelineAdapter;
import com.solrara.printerlab.utils.Logs;
import com.solrara.printerlab.utils.StringUtil;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;

public class MainTimelineFragment extends BaseFragment {

    /**
     * The bus key is the class name, used to subscribe in onCreateView and to unregister in
     * onDestroy.
     */
    private static final String RX_BUS_ID = MainTimelineFragment.class.getSimpleName();

    private Unbinder mUnbinder = null;

    private MainTimelinePresenter mPresenter = null;

    private Activity mActivity = null;

    private TimelineAdapter mTimelineAdapter = null;

    private MaterialDialog mDialog = null;

    @BindView(R.id.recycler_timeline)
    RecyclerView mRecyclerTimeline;

    @BindView(R.id.button_print)
    BootstrapButton mButtonPrint;

    @BindView(R.id.layout_empty)
    LinearLayout mLayoutEmpty;

    public static MainTimelineFragment newInstance() {
        return new MainTimelineFragment();
    }

    public MainTimelineFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_timeline, container, false);
        // Binding must come before attachFragment, because the presenter calls back setInitView,
        // which uses mRecyclerTimeline.
        mUnbinder = ButterKnife.bind(this, rootView);

        mActivity = getActivity();

        // Subscribe RxBus
        RxBus.subscribe(RxBus.SUBJECT_UI, RX_BUS_ID, mRxUiEventListener, RxBus.THREAD_MAIN);

        // Initialize presenter
        mPresenter = new MainTimelinePresenter();
        mPresenter.attachFragment(mActivity, this);

        // Send tracking events
        reportTrackingEvent(MainTimelinePresenter.class.getSimpleName(), "Fragment", "FM0202");

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up feeds and print times that changed while the fragment
        // was hidden.
        getAndShowFeedList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The open dialog is closed before the presenter and views are released, since its
        // callbacks use both.
        dismissDialog();

        RxBus.unregister(RX_BUS_ID);

        if (mPresenter != null)
            mPresenter.detachFragment();

        if (mUnbinder != null)
            mUnbinder.unbind();
    }

    private RxBus.EventListener<UiEvent> mRxUiEventListener = s -> {
        switch (s.getCode()) {
            // The event carries the clicked adapter position. Only RSS feeds with a URL that
            // passes checkUrl open a viewer; all others are ignored.
            case 11:
                // Open the link of a clicked feed item
                int position = s.getInt();
                // A null item is ignored. Items that are not RSS, or whose link fails checkUrl,
                // open nothing.
                Feed item = mTimelineAdapter.getItem(position);
                if (item != null) {
                    if (item.getType() == Feed.TYPE_RSS
                            && item.getLinkUrl() != null
                            && StringUtil.checkUrl(item.getLinkUrl())) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        Uri u = Uri.parse(item.getLinkUrl());
                        i.setData(u);
                        startActivity(i);
                    }
                }
                break;
        }
    };

    @Override
    public void onBackPressed() {
        // Nothing
    }

    @OnClick({R.id.button_print, R.id.button_delete_all})
    void onClickView(View v) {
        switch (v.getId()) {
            case R.id.button_print:
                // A false result is shown as the no-item alert. On success, the button is locked
                // for a few seconds and the list is reloaded so the new print time is shown.
                boolean result = mPresenter.printFeedList();
                if (!result) {
                    showDialog(getText(R.string.alert).toString(),
                            getText(R.string.timeline_print_no_item).toString());
                } else {
                    startPrintTimer();
                    getAndShowFeedList(); // refresh the feed item list
                }
                break;
            case R.id.button_delete_all:
                confirmFeedDeleteAll();
                break;
        }
    }

    private void getAndShowFeedList() {
        // The adapter receives the last print time along with the items, so each row can be
        // compared against it.
        long lastTime = PreferenceUtil.getInstance(mActivity).getLastFeedPrintTime();

        ArrayList<Feed> feedList = mPresenter.getFeedList();
        Logs.d("##### Feed item count = " + (feedList == null ? 0 : feedList.size()));

        mTimelineAdapter.setLastPrintTime(lastTime);
        mTimelineAdapter.setItems(feedList);
        mTimelineAdapter.notifyDataSetChanged();

        // A null list and an empty list are handled the same way: the list is hidden and the empty
        // layout is shown.
        if (feedList != null && feedList.size() >= 1) {
            mRecyclerTimeline.setVisibility(View.VISIBLE);
            mLayoutEmpty.setVisibility(View.GONE);
        }
        else {
            mRecyclerTimeline.setVisibility(View.GONE);
            mLayoutEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The reference is cleared only when a dialog was showing.
     */
    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void startPrintTimer() {
        mButtonPrint.setEnabled(false);
        // Observable.timer emits on a background scheduler by default, so re-enabling the button
        // is posted to the UI thread. The activity and detach checks handle the fragment going
        // away during the three seconds.
        Observable.timer(3L, TimeUnit.SECONDS)
                .subscribe(tick -> {
                    Activity activity = getActivity();
                    if (activity == null)
                        return;
                    activity.runOnUiThread(() -> {
                        if (!isDetached() && mButtonPrint != null)
                            mButtonPrint.setEnabled(true);
                    });
                });
    }

    /*
     * Initialize views
     */
    @Override
    public void setInitView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerTimeline.setLayoutManager(layoutManager);

        // The adapter starts empty. It must exist before onResume calls getAndShowFeedList, and
        // setInitView runs earlier, from attachFragment in onCreateView.
        mTimelineAdapter = new TimelineAdapter(getContext(), new ArrayList<>());
        mRecyclerTimeline.setAdapter(mTimelineAdapter);
    }

    public void showDialog(String title, String description) {
        // Only one dialog is kept at a time; a previous one is closed before the new one replaces
        // mDialog.
        dismissDialog();
        mDialog = new MaterialDialog.Builder(mActivity)
                .title(title)
                .content(description)
                .positiveText(R.string.ok)
                .onPositive((dialog, which) -> {
                })
                .show();
    }

    public void confirmFeedDeleteAll() {
        dismissDialog();
        mDialog = new MaterialDialog.Builder(mActivity)
                .title(R.string.alert)
                .content(R.string.timeline_del_feed_desc)
                .positiveText(R.string.ok)
                .onPositive((dialog, which) -> {
                    // The list is reloaded straight after deleting, so the empty layout appears
                    // without waiting for the next resume.
                    mPresenter.deleteFeedAll();
                    getAndShowFeedList();
                })
                .negativeText(R.string.cancel)
                .onNegative((dialog, which) -> {
                    dismissDialog();
                })
                .show();
    }
}
