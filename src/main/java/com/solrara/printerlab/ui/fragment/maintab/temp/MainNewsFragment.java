/*
 * Manages RSS sources on one screen: the user enters a name, URL and refresh interval, then adds,
 * edits, deletes, lists or prints a source's feed titles. The fragment validates input and shows
 * dialogs, while MainNewsPresenter holds the selected source and talks to the RSS manager and the
 * printer service. The presenter's selection decides the form's mode: with a selection the form
 * edits that source, without one it adds a new source, and changeRssMode redraws the form from it.
 * A print request disables the print button until feed results arrive through the presenter or a
 * 5-second timer fires, whichever comes first. mDialog tracks one dialog at a time, and each
 * method that shows a dialog first dismisses the previous one.
 */
package com.solrara.printerlab.ui.fragment.maintab.temp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.beardedhen.androidbootstrap.BootstrapButton;
import com.solrara.printerlab.R;
import com.solrara.printerlab.controller.RxBus;
import com.solrara.printerlab.controller.event.UiEvent;
import com.solrara.printerlab.framework.PreferenceUtil;
import com.solrara.printerlab.model.RssSource;
import com.solrara.printerlab.ui.activity.RssBrowserActivity;
import com.solrara.printerlab.ui.activity.base.BaseFragment;
import com.solrara.printerlab.utils.GraphicUtil;
import com.solrara.printerlab.utils.Logs;
import com.rey.material.widget.Spinner;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;

public class MainNewsFragment extends BaseFragment {
    /**
     * Created fresh in every onCreateView and detached in onDestroy, so its RxBus listener lives
     * exactly as long as this fragment's view.
     */
    private MainNewsPresenter mPresenter;
    private Unbinder mUnbinder;
    private Activity mActivity;
    private View mFragmentRootView;
    /**
     * The one tracked dialog; showDialog, confirmRssDelete, showRssResult and showRssList each
     * dismiss it before replacing it.
     */
    private MaterialDialog mDialog;

    // Settings variable
    private int mRssInterval = 0;

    @BindView(R.id.edit_rss_name)
    EditText mEditRssName;
    @BindView(R.id.spinner_rss_interval)
    Spinner mSpinnerRssInterval;
    @BindView(R.id.edit_rss_url)
    EditText mEditRssUrl;
    @BindView(R.id.button_rss_reset)
    BootstrapButton mButtonRssReset;
    @BindView(R.id.button_rss_delete)
    BootstrapButton mButtonRssDelete;
    @BindView(R.id.button_rss_print)
    BootstrapButton mButtonRssPrint;
    @BindView(R.id.button_rss_list)
    BootstrapButton mButtonRssList;
    @BindView(R.id.button_rss_add)
    BootstrapButton mButtonRssAdd;

    /**
     * Labels loaded in setInitView from R.array.rss_interval; a source's interval is an index into
     * this array, and the spinner position uses the same index.
     */
    private String[] mRssIntervalStringArray;

    /***********************************************************************************************
     * Overrides
     */
    public static MainNewsFragment newInstance() {
        return new MainNewsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentRootView = inflater.inflate(R.layout.fragment_main_news, container, false);
        mUnbinder = ButterKnife.bind(this, mFragmentRootView);
        mActivity = getActivity();

        // Must come after binding and after mActivity is set, because attachFragment calls
        // setInitView, which uses both the bound views and mActivity.
        mPresenter = new MainNewsPresenter();
        mPresenter.attachFragment(mActivity, this);

        reportTrackingEvent("MainNewsFragment", "Fragment", "FM0204");
        return mFragmentRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts the spinner back on the interval index last chosen or loaded into mRssInterval.
        mSpinnerRssInterval.setSelection(mRssInterval);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissDialog();
        // Detaching unregisters the presenter's RxBus listener, so later feed events no longer
        // reach this fragment.
        mPresenter.detachFragment();
        mUnbinder.unbind();
    }

    /**
     * Empty body: a back press triggers no action from this screen.
     */
    @Override
    public void onBackPressed() {
        
    }

    /***********************************************************************************************
     * Callback methods
     */
    @OnClick({R.id.button_rss_reset, R.id.button_rss_delete, R.id.button_rss_print, R.id.button_rss_list, R.id.button_rss_add, R.id.text_rss_desc})
    void onClickView(View view) {
        // One handler for the five buttons and the description text, dispatched by view id; each
        // `break` inside a case leaves the whole switch, so nothing after a failed check runs.
        switch (view.getId()) {
            case R.id.button_rss_add: {
                // Add or Update RSS
                String rssName = mEditRssName.getText().toString();
                // The name needs at least two characters after trimming; for example " a " trims
                // to "a", which has length 1 and is rejected.
                if (rssName == null || (rssName.trim().length() < 2)) {
                    showDialog(getString(R.string.error), getString(R.string.news_rss_name_too_short));
                    break;
                }
                String rssUrl = mEditRssUrl.getText().toString();
                if (rssUrl == null || (rssUrl.trim().length() < 1)) {
                    showDialog(getString(R.string.error), getString(R.string.news_rss_invalid_url));
                    break;
                }
                // The whole untrimmed URL text must match Patterns.WEB_URL, not just part of it.
                if(!android.util.Patterns.WEB_URL.matcher(rssUrl).matches()) {
                    showDialog(getString(R.string.error), getString(R.string.news_rss_invalid_url));
                    break;
                }

                // A selected source means edit mode, where only the name and interval can change
                // because changeRssMode disables the URL field.
                if(mPresenter.getSelectedRss() != null) {
                    boolean result = mPresenter.updateRss(rssName, mRssInterval);
                    if(result == false) {
                        // A failed update clears the selection, so the form drops back to add mode
                        // before the error shows.
                        resetRssInputField();
                        showDialog(getString(R.string.error), getString(R.string.news_rss_edit_failed));
                    } else {
                        changeRssMode();
                        showDialog(getString(R.string.noti), getString(R.string.news_rss_edit_success));
                    }
                } else {
                    // Add new RSS
                    boolean result = mPresenter.addRss(rssName, rssUrl, mRssInterval);
                    // addRss returns true only if the source was stored and its feed request
                    // accepted; on success the presenter has already selected the new source, so
                    // changeRssMode switches to edit mode.
                    if (result == false) {
                        showDialog(getString(R.string.error), getString(R.string.news_rss_add_failed));
                    } else {
                        changeRssMode();
                    }
                }
            }
            break;
            case R.id.button_rss_delete: {
                // Delete RSS
                confirmRssDelete();
            }
            break;
            case R.id.button_rss_print:
                if(mPresenter.getSelectedRss() != null) {
                    // Feed titles arrive later through the presenter's RxBus listener, which calls
                    // showRssResult; this call only reports whether the request was accepted.
                    if (mPresenter.requestRssFeeds(mPresenter.getSelectedRss()) == false) {
                        showDialog(getString(R.string.error), getString(R.string.error_rss_info_invalid));
                    }
                    // The button is disabled after any request from a selected source, accepted or
                    // not, until the timer or a feed event enables it again.
                    startRssPrintTimer();
                } else {
                    showDialog(getString(R.string.error), getString(R.string.error_rss_info_invalid));
                }
                changeRssMode();
                break;
            case R.id.button_rss_list: {
                // Get RSS List
                ArrayList<RssSource> rssList = mPresenter.getCachedRssList();
                // List order matches getCachedRssList, so a tapped position in showRssList indexes
                // the same list in presenter.selectRss(int).
                if (rssList != null && rssList.size() > 0) {
                    ArrayList<String> rssNameList = new ArrayList<String>();
                    for (RssSource rss : rssList) {
                        String intervalString = mRssIntervalStringArray[0];
                        // An interval outside the label range falls back to the first label; for
                        // example interval 7 with four labels shows label 0.
                        if (rss.getInterval() > -1 && rss.getInterval() < mRssIntervalStringArray.length) {
                            intervalString = mRssIntervalStringArray[rss.getInterval()];
                        }
                        // Each entry reads "name (interval label)" with the URL on a second line.
                        rssNameList.add(rss.getName() + " (" + intervalString + ")\n" + rss.getUrl());
                    }
                    showRssList(rssNameList);
                } else {
                    showDialog(getString(R.string.error), getString(R.string.news_rss_list_no_result));
                }
            }
            break;
            case R.id.button_rss_reset:
                resetRssInputField();
                break;

            /**
             * RSS description
             */
            case R.id.text_rss_desc: {
                Intent i = new Intent(getActivity(), RssBrowserActivity.class);
                startActivity(i);
            }
            break;

            default:
                break;
        }
    }

    /***********************************************************************************************
     * Private methods
     */
    private void changeRssMode() {
        // With a selection this fills the fields from it, locks the URL and shows the delete and
        // print buttons; without one it clears the form to add mode with interval 0.
        if (mPresenter.getSelectedRss() != null) {
            RssSource rss = mPresenter.getSelectedRss();
            mEditRssName.setText(rss.getName());
            mEditRssUrl.setText(rss.getUrl());
            mEditRssUrl.setEnabled(false);
            mSpinnerRssInterval.setSelection(rss.getInterval());
            // Set directly so the next add or edit uses the source's stored interval.
            mRssInterval = rss.getInterval();
            mButtonRssAdd.setText(R.string.edit);
            mButtonRssDelete.setVisibility(View.VISIBLE);
            mButtonRssPrint.setVisibility(View.VISIBLE);
        } else {
            mEditRssName.setText("");
            mEditRssUrl.setText("");
            mEditRssUrl.setEnabled(true);
            mSpinnerRssInterval.setSelection(0);
            mRssInterval = 0;
            mButtonRssAdd.setText(R.string.news_add_rss);
            mButtonRssDelete.setVisibility(View.GONE);
            mButtonRssPrint.setVisibility(View.GONE);
        }
    }

    private void resetRssInputField() {
        // Clearing the selection first makes changeRssMode take its add-mode branch.
        mPresenter.selectRss(null);
        changeRssMode();
    }

    private void startRssPrintTimer() {
        mButtonRssPrint.setEnabled(false);
        // Observable.timer emits once after 5 seconds off the UI thread, which is why
        // activateRssPrintButton posts its change to the UI thread.
        Observable.timer(5, TimeUnit.SECONDS)
                .subscribe( tick -> {
                    activateRssPrintButton();
                } );
    }

    /***********************************************************************************************
     * Public methods
     */
    @Override
    public void setInitView() {
        // Setup rss item spinner
        mRssIntervalStringArray = mActivity.getResources().getStringArray(R.array.rss_interval);

        ArrayAdapter<String> rssIntervalAdapter =
                new ArrayAdapter<String>(getActivity(), R.layout.layout_spinner, mRssIntervalStringArray);
        rssIntervalAdapter.setDropDownViewResource(R.layout.layout_spinner_item);
        mSpinnerRssInterval.setAdapter(rssIntervalAdapter);
        mSpinnerRssInterval.setOnItemSelectedListener(
                (Spinner spinner, View container, int selectedItem, long id) -> {
                    Logs.d("##### Rss interval item selected = " + selectedItem);
                    // The spinner position is stored as the interval index, the same value later
                    // passed to addRss or updateRss.
                    mRssInterval = selectedItem;
                }
        );

        // Reset settings
        resetRssInputField();
    }

    public void showDialog(String title, String content) {
        // Replaces any tracked dialog; the positive handler is empty, so OK only closes the
        // dialog.
        dismissDialog();
        mDialog = new MaterialDialog.Builder(mActivity)
                .title(title)
                .content(content)
                .positiveText(R.string.ok)
                .onPositive((MaterialDialog dialog, DialogAction which) -> {
                })
                .show();
    }

    public void dismissDialog() {
        // Only a dialog that is still showing is dismissed and cleared; with none it does nothing.
        if(mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public void confirmRssDelete() {
        dismissDialog();
        mDialog = new MaterialDialog.Builder(mActivity)
                .title(R.string.alert)
                .content(R.string.news_rss_del_desc)
                .positiveText(R.string.ok)
                .onPositive((MaterialDialog dialog, DialogAction which) -> {
                    // Runs only on OK; the presenter clears the selection only when the manager
                    // reports success, and resetRssInputField clears it regardless and returns the
                    // form to add mode.
                    mPresenter.deleteRss();
                    resetRssInputField();
                })
                .negativeText(R.string.cancel)
                .onNegative((MaterialDialog dialog, DialogAction which) -> {
                    dismissDialog();
                })
                .show();
    }

    public void showRssResult(ArrayList<String> feedList) {
        // A null or empty title list shows nothing; the presenter calls this on the UI thread.
        if(feedList == null || feedList.size() < 1) {
            return;
        }

        dismissDialog();
        mDialog = new MaterialDialog.Builder(getContext())
                .title(R.string.calendar_daily_events)
                .items(feedList)
                .itemsCallback((MaterialDialog dialog, View itemView, int position, CharSequence text) -> {
                    // Nothing to do
                })
                .positiveText(R.string.print)
                .onPositive((MaterialDialog dialog, DialogAction which) -> {
                    Bitmap rssIcon = BitmapFactory.decodeResource(getContext().getResources(),
                            R.drawable.ic_rss_feed_white_36dp);
                    // Halves the icon in each dimension; for example a 144x144 bitmap becomes
                    // 72x72.
                    Bitmap resizedRssIcon = Bitmap.createScaledBitmap(rssIcon, rssIcon.getWidth()/2, rssIcon.getHeight()/2, true);

                    StringBuilder sb = new StringBuilder();
                    for(String tString : feedList) {
                        // Each title is followed by a blank line, including the last one.
                        sb.append(tString).append("\n\n");
                    }

                    boolean is58mm = PreferenceUtil.getInstance(getContext()).getSettingsUse58mm();
                    boolean useLargeFont = PreferenceUtil.getInstance(getContext()).getSettingsUseLargeFont();
                    // Text is drawn at 22 or 18 depending on the large-font setting, and the 58mm
                    // setting is passed on to size the box.
                    Bitmap resizedTextBox = GraphicUtil.createTextBoxBitmap(
                            sb.toString(), (useLargeFont ? 22.0F : 18.0F), is58mm);

                    boolean result = mPresenter.printFeedList(resizedRssIcon, resizedTextBox);
                    if(result == false) {
                        // Print failure is published as UiEvent code 1 with the message on the
                        // RxBus UI subject, so another subscriber shows it rather than this
                        // fragment.
                        UiEvent event = new UiEvent(1);
                        event.setObject(getActivity().getString(R.string.error_cannot_print));
                        RxBus.publish(RxBus.SUBJECT_UI, event);
                    }
                    dismissDialog();
                })
                .negativeText(R.string.cancel)
                .onNegative((MaterialDialog dialog, DialogAction which) -> {
                    dismissDialog();
                })
                .show();
    }

    public void showRssList(ArrayList<String> rssList) {
        if (rssList == null || rssList.size() < 1) {
            return;
        }

        dismissDialog();
        mDialog = new MaterialDialog.Builder(getContext())
                .title(R.string.news_rss_list)
                .items(rssList)
                .itemsCallback((MaterialDialog dialog, View itemView, int position, CharSequence text) -> {
                    // The tapped position selects the source at that index in the manager's list,
                    // and the form switches to edit mode for it.
                    mPresenter.selectRss(position);
                    changeRssMode();
                })
                .positiveText(R.string.close)
                .onPositive((MaterialDialog dialog, DialogAction which) -> {
                    dismissDialog();
                })
                .show();
    }

    public void activateRssPrintButton() {
        // Called from the timer thread and from presenter callbacks; the checks repeat inside the
        // posted runnable because the fragment can detach or its view can be unbound before the
        // runnable runs.
        if(mButtonRssPrint != null
                && mButtonRssPrint.isEnabled() == false
                && this.isDetached() == false) {
            getActivity().runOnUiThread(() -> {
                if(mButtonRssPrint != null && this.isDetached() == false) {
                    mButtonRssPrint.setEnabled(true);
                }
            });
        }
    }

}
