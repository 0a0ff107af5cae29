/*
 * Fragment for a toolbox screen that prints weather, a picked contact, RSS feeds and Google
 * Calendar events, and manages the saved RSS sources. Taps go through onClickView to a
 * MainToolboxPresenter created in onCreateView. Results come back through the public methods here
 * (showCityList, showRssResult, showCalendarResult, setWeatherCity and others) and through
 * UiEvents on the RxBus UI subject, which mRxUiEventListener handles. Each MaterialDialog built
 * here is kept in mDialog, and every builder first dismisses the one showing. Print buttons are
 * disabled after use and re-enabled by 5-second Rx timers. Picker and Google authorization results
 * return through onActivityResult, keyed by request code.
 */
package com.solrara.printerlab.ui.fragment.maintab;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.ContactsContract;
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.beardedhen.androidbootstrap.BootstrapButton;
import com.google.android.gms.common.GoogleApiAvailability;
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
import java.util.List;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.EasyPermissions;

import rx.Observable;

public class MainToolboxFragment extends BaseFragment {
    /**
     * Used as the subscriber key in RxBus.subscribe and RxBus.unregister, and as the first
     * argument of the tracking event.
     */
    private static final String RX_BUS_ID = "MainToolboxFragment";

    /**
     * Request codes are kept distinct so onActivityResult and the permission callbacks can tell
     * the flows apart; the contact picker uses the literal 51 instead.
     */
    static final int REQUEST_ACCOUNT_PICKER = 1000;
    static final int REQUEST_AUTHORIZATION = 1001;
    static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;
    static final int REQUEST_PERMISSION_GET_ACCOUNTS = 1003;
    static final int REQUEST_PERMISSION_READ_CONTACT = 1004;


    /**
     * Bound by ButterKnife in onCreateView and released by mUnbinder.unbind() in onDestroy.
     */
    @BindView(R.id.button_weather_print)   BootstrapButton mButtonWeatherPrint;
    @BindView(R.id.button_contact)         BootstrapButton mButtonContact;
    @BindView(R.id.button_contact_print)   BootstrapButton mButtonContactPrint;
    @BindView(R.id.button_contact_reset)   BootstrapButton mButtonContactReset;
    @BindView(R.id.button_rss_add)         BootstrapButton mButtonRssAdd;
    @BindView(R.id.button_rss_delete)      BootstrapButton mButtonRssDelete;
    @BindView(R.id.button_rss_list)        BootstrapButton mButtonRssList;
    @BindView(R.id.button_rss_print)       BootstrapButton mButtonRssPrint;
    @BindView(R.id.button_rss_reset)       BootstrapButton mButtonRssReset;
    @BindView(R.id.edit_weather_city)      EditText        mEditCity;
    @BindView(R.id.edit_contact)           EditText        mEditContact;
    @BindView(R.id.edit_rss_name)          EditText        mEditRssName;
    @BindView(R.id.edit_rss_url)           EditText        mEditRssUrl;
    @BindView(R.id.button_calendar)        BootstrapButton mButtonCalendarPrint;
    @BindView(R.id.spinner_rss_interval)   Spinner         mSpinnerRssInterval;

    private MainToolboxPresenter mPresenter;
    private Activity mActivity;
    private View mFragmentRootView;
    private Unbinder mUnbinder;
    private MaterialDialog mDialog;
    /**
     * Labels for the RSS refresh interval, loaded in setInitView; a source's interval value is
     * used as an index into this array.
     */
    private String[] mRssIntervalStringArray;
    /**
     * Spinner position of the chosen interval; it is passed to addRss and updateRss, and reapplied
     * to the spinner in onResume.
     */
    private int mRssInterval = 0;
    /**
     * Held in a field so the runOnUiThread lambda in the error-event branch can read the message
     * after the switch has run.
     */
    private String mErrorMsg = null;


    public MainToolboxFragment() {}

    public static MainToolboxFragment newInstance() {
        return new MainToolboxFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment hands the inflated view back to the
        // framework.
        mFragmentRootView = inflater.inflate(R.layout.fragment_main_toolbox, container, false);
        // The bound views, mActivity and mPresenter set up here are what setInitView and the click
        // handlers depend on.
        mUnbinder = ButterKnife.bind(this, mFragmentRootView);
        mActivity = getActivity();

        // With THREAD_MAIN the listener is delivered on the main thread, so it can touch views
        // directly.
        RxBus.subscribe(RxBus.SUBJECT_UI, RX_BUS_ID, mRxUiEventListener, RxBus.THREAD_MAIN);

        mPresenter = new MainToolboxPresenter();
        // Paired with detachFragment in onDestroy.
        mPresenter.attachFragment(mActivity, this);

        reportTrackingEvent(RX_BUS_ID, "Fragment", "FM0204");

        return mFragmentRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the spinner consistent with mRssInterval when the screen comes back.
        mSpinnerRssInterval.setSelection(mRssInterval);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown order: close the dialog, stop bus delivery to the listener, detach the
        // presenter, then unbind the views last so they stay bound while the other parts are torn
        // down.
        dismissDialog();

        RxBus.unregister(RX_BUS_ID);
        mPresenter.detachFragment();
        mUnbinder.unbind();
    }

    /**
     * Left empty, so back presses routed to this fragment have no effect here.
     */
    @Override
    public void onBackPressed() {
        // do nothing.
    }

    @OnClick({  R.id.button_calendar,
                R.id.button_contact,
                R.id.button_contact_print,
                R.id.button_contact_reset,
                R.id.button_rss_add,
                R.id.button_rss_delete,
                R.id.button_rss_list,
                R.id.button_rss_print,
                R.id.button_rss_reset,
                R.id.button_search_city,
                R.id.button_weather_print,
                R.id.text_rss_desc
            })
    void onClickView (View view) {
        switch (view.getId()) {
            // The calendar button stays disabled until the 5-second timer fires or an error
            // UiEvent (codes 101 to 103) calls activateCalendarPrintButton.
            case R.id.button_calendar: {
                // Get calendar
                mPresenter.getGoogleCalendarData();

                // Start timer to avoid repeated pressing this button.
                startCalendarPrintTimer();
                break;
            }
            case R.id.button_contact: {
                // With the permission already granted, the picker opens at once; otherwise
                // onRequestPermissionsResult opens it once the user grants access.
                if (EasyPermissions.hasPermissions(mActivity, Manifest.permission.READ_CONTACTS)) {
                    requestContact();
                } else {
                    EasyPermissions.requestPermissions(this, getString(R.string.contact_permission),
                            REQUEST_PERMISSION_READ_CONTACT, Manifest.permission.READ_CONTACTS);
                }
                break;
            }
            case R.id.button_contact_print: {
                String name = mEditContact.getText().toString();
                // Text made only of whitespace counts as empty and shows an error instead of
                // printing.
                if (name == null || name.trim().length() == 0){
                    showDialog(getString(R.string.error), getString(R.string.error_no_text));
                    break;
                }

                // The header icon is decoded and halved in each dimension; for example, a 72x72
                // bitmap becomes 36x36.
                Bitmap imgBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_perm_contact_calendar_white_36dp);
                imgBitmap = Bitmap.createScaledBitmap(imgBitmap, imgBitmap.getWidth() / 2, imgBitmap.getHeight() / 2, true);
                boolean useSmallPaper = PreferenceUtil.getInstance(getContext()).getSettingsUse58mm();
                boolean useLargeFont = PreferenceUtil.getInstance(getContext()).getSettingsUseLargeFont();
                // The font size is 22 when the large-font setting is on and 18 otherwise; the 58mm
                // setting selects the narrow paper layout.
                Bitmap textBitmap = GraphicUtil.createTextBoxBitmap(name, (useLargeFont) ? 22.0F : 18.0F, useSmallPaper);
                // Only a successful print starts the 5-second lock on both print buttons; a
                // failure shows an error dialog instead.
                boolean result = mPresenter.printText(imgBitmap, textBitmap);
                if(result) {
                    startPrintTimer();
                } else {
                    showDialog(getString(R.string.error), getString(R.string.error_cannot_print));
                }
                break;
            }
            case R.id.button_contact_reset: {
                mEditContact.setText("");
                break;
            }

            case R.id.button_rss_add: {
                // 1. validate name.
                String rssName = mEditRssName.getText().toString();
                // The name needs at least 2 non-blank characters: "a " is rejected and "ab" is
                // accepted.
                if (rssName == null || rssName.trim().length() < 2) {
                    showDialog(getString(R.string.error), getString(R.string.news_rss_name_too_short));
                    break;
                }
                // 2. validate url.
                String rssUrl = mEditRssUrl.getText().toString();
                if (rssUrl == null || rssUrl.trim().length() < 1) {
                    showDialog(getString(R.string.error), getString(R.string.news_rss_invalid_url));
                    break;
                }
                // The untrimmed text must match Patterns.WEB_URL as a whole.
                if (!Patterns.WEB_URL.matcher(rssUrl).matches()) {
                    showDialog(getString(R.string.error), getString(R.string.news_rss_invalid_url));
                    break;
                }
                // 3. add or edit rss.
                if (mPresenter.getSelectedRss() != null) {
                    // A selected source means the form is in edit mode, where the URL field is
                    // disabled, so only the name and interval are updated.
                    boolean result = mPresenter.updateRss(rssName, mRssInterval);
                    if (!result) {
                        // On failure the selection is cleared and the form goes back to add mode
                        // before the error is shown.
                        resetRssInputField();
                        showDialog(getString(R.string.error), getString(R.string.news_rss_edit_failed));
                    } else {
                        // Refills the fields from the selected source so the form shows the
                        // updated values.
                        changeRssMode();
                        showDialog(getString(R.string.noti), getString(R.string.news_rss_edit_success));
                    }
                } else {
                    boolean result = mPresenter.addRss(rssName, rssUrl, mRssInterval);
                    if (!result) {
                        showDialog(getString(R.string.error), getString(R.string.news_rss_add_failed));
                    } else {
                        // changeRssMode shows edit mode if the presenter now holds a selection;
                        // otherwise it clears the form.
                        changeRssMode();
                    }
                }
                break;
            }

            case R.id.button_rss_delete: {
                confirmRssDelete();
                break;
            }

            case R.id.button_rss_list: {
                // retrieve cached rss list.
                ArrayList<RssSource> rssList = mPresenter.getCachedRssList();
                // A null or empty cached list shows an error and opens no dialog.
                if (rssList == null || rssList.size() <= 0) {
                    showDialog(getString(R.string.error), getString(R.string.news_rss_list_no_result));
                    break;
                }
                // show rss channel list dialog.
                ArrayList<String> rssNameList = new ArrayList<>();
                for (RssSource rss : rssList) {
                    // Out-of-range intervals fall back to the first label. With 4 labels, interval
                    // 2 shows label[2], while 7 or -1 shows label[0].
                    String interval = mRssIntervalStringArray[0];
                    if (rss.getInterval() > -1 && rss.getInterval() < mRssIntervalStringArray.length) {
                        interval = mRssIntervalStringArray[rss.getInterval()];
                    }
                    // Each row reads "name (interval)" with the URL on a second line; row order
                    // follows rssList, so a tapped row index in showRssList also indexes the
                    // cached list.
                    rssNameList.add(rss.getName() + " (" + interval + ")" + "\n" + rss.getUrl());
                }
                showRssList(rssNameList);
                break;
            }

            case R.id.button_rss_print: {
                if (mPresenter.getSelectedRss() != null) {
                    // For a selected source, the 5-second print lock starts whether or not the
                    // request succeeds.
                    boolean result = mPresenter.requestRssFeeds(mPresenter.getSelectedRss());
                    if (!result) {
                        showDialog(getString(R.string.error), getString(R.string.error_rss_info_invalid));
                    }
                    startPrintTimer();
                } else {
                    showDialog(getString(R.string.error), getString(R.string.error_rss_info_invalid));
                }
                // Re-syncs the form with whatever the presenter holds as selected after the
                // request.
                changeRssMode();
                break;
            }

            case R.id.button_rss_reset: {
                // set view state back to no rss channel.
                resetRssInputField();
                break;
            }

            case R.id.button_search_city: {
                String name = mEditCity.getText().toString();
                // The typed text is passed to the presenter as-is, with no trimming and no empty
                // check.
                mPresenter.searchCity(name);
                break;
            }

            case R.id.button_weather_print: {
                // Printing needs a known city id; here -1 goes to refreshWeather, while
                // showCityList passes the index of the tapped city.
                if (mPresenter.getWeatherCityId() != null) {
                    // Print weather information using selected city id.
                    mPresenter.refreshWeather(-1);
                }
                break;
            }

            case R.id.text_rss_desc: {
                Intent i = new Intent(getActivity(), RssBrowserActivity.class);
                startActivity(i);
                break;
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_PERMISSION_READ_CONTACT) {
            // Counts as granted only when no entry in grantResults is other than
            // PERMISSION_GRANTED.
            boolean isGranted = true;
            for (int i=0; i<grantResults.length; i++) {
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                }
            }

            if (isGranted) {
                requestContact();
            }
        }

        // Passed on to EasyPermissions for every request code, including
        // REQUEST_PERMISSION_GET_ACCOUNTS, which this method does not handle itself.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Switches the RSS form between two modes by presenter selection. Edit mode fills the fields
     * from the selected source, locks the URL, labels the button Edit and shows delete and print.
     * Add mode clears the fields, resets the interval to 0 and hides delete and print.
     */
    private void changeRssMode() {
        if (mPresenter.getSelectedRss() != null) {
            RssSource selectedRss = mPresenter.getSelectedRss();
            mEditRssName.setText(selectedRss.getName());
            mEditRssUrl.setText(selectedRss.getUrl());
            mEditRssUrl.setEnabled(false);
            mSpinnerRssInterval.setSelection(selectedRss.getInterval());
            // mRssInterval is set here as well, so addRss and updateRss get the right value
            // without depending on the spinner's listener.
            mRssInterval = selectedRss.getInterval();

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
        // Clearing the selection first makes changeRssMode take the add-mode branch.
        mPresenter.selectRss(null);
        changeRssMode();
    }

    private void startPrintTimer() {
        // Both print buttons share one lock, so printing a contact also blocks RSS printing for
        // the 5 seconds, and the reverse.
        mButtonRssPrint.setEnabled(false);
        mButtonContactPrint.setEnabled(false);

        // Observable.timer emits off the main thread by default, so activatePrintButton posts the
        // re-enable to the UI thread.
        Observable.timer(5L, TimeUnit.SECONDS).subscribe( (c) -> activatePrintButton());
    }

    /**
     * Handles only codes 33, 101, 102 and 103; any other code, including the code 1 events this
     * class publishes, passes through untouched.
     */
    private RxBus.EventListener<UiEvent> mRxUiEventListener = (uiEvent) -> {

        switch (uiEvent.getCode()) {
            // Contact data is ready.
            case 33: {
                String vcardString = mPresenter.getVcardString();
                // A null or blank vCard string leaves the current contact text as it is.
                if(vcardString != null && vcardString.trim().length() > 0) {
                    mEditContact.setText(vcardString);
                }
                break;
            }

            // Google Play services are not available.
            case 101: {
                // The status code carried by the event is what the Google Play services error
                // dialog uses to pick its message.
                int connectionStatusCode = uiEvent.getInt();
                if(!this.isDetached()) {
                    mActivity.runOnUiThread(() -> showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode));
                    activateCalendarPrintButton();
                }
                break;
            }

            // Google service needs authorization.
            case 102: {
                // Started under REQUEST_AUTHORIZATION; if it returns RESULT_OK, onActivityResult
                // calls getGoogleCalendarData again.
                Intent intent = (Intent)uiEvent.getObject();
                if(intent != null) {
                    resolveGoogleServiceAuthException(intent);
                    activateCalendarPrintButton();
                }
                break;
            }

            // Error message.
            case 103: {
                Object obj = uiEvent.getObject();
                if(obj != null) {
                    mErrorMsg = (String)obj;
                } else {
                    // A missing message falls back to the generic unknown-error string.
                    mErrorMsg = getString(R.string.error_unknown);
                }
                if (!this.isDetached()) {
                    mActivity.runOnUiThread(() -> showDialog(getString(R.string.error), mErrorMsg));
                    activateCalendarPrintButton();
                }
                break;
            }
        }
    };

    private void showGooglePlayServicesAvailabilityErrorDialog(final int connectionStatusCode) {
        Logs.d("##### showGooglePlayServicesAvailabilityErrorDialog() ");
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        // This dialog is not stored in mDialog, so dismissDialog never closes it; its result
        // arrives in onActivityResult as REQUEST_GOOGLE_PLAY_SERVICES.
        Dialog dialog = apiAvailability.getErrorDialog( mActivity,
                                                        connectionStatusCode,
                                                        REQUEST_GOOGLE_PLAY_SERVICES);
        dialog.show();
    }

    private void resolveGoogleServiceAuthException(Intent intent) {
        Logs.d("##### resolveGoogleServiceAuthException() ");
        startActivityForResult(intent, REQUEST_AUTHORIZATION);
    }

    private void startCalendarPrintTimer() {
        // Unlike startPrintTimer, this locks only the calendar button.
        mButtonCalendarPrint.setEnabled(false);

        Observable.timer(5L, TimeUnit.SECONDS).subscribe( (c) -> activateCalendarPrintButton());
    }

    private void requestContact() {
        // Picking from the phone data URI returns a row with both a display name and a number,
        // which onActivityResult reads under request code 51.
        Intent iContact = new Intent(Intent.ACTION_PICK);
        iContact.setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(iContact, 51);
    }

    /**
     * Relies on mActivity, the bound views and mPresenter from onCreateView. The spinner adapter
     * is set before resetRssInputField, which calls setSelection(0) on that spinner.
     */
    @Override
    public void setInitView() {

        // Init rss refresh interval spinner view.
        mRssIntervalStringArray = mActivity.getResources().getStringArray(R.array.rss_interval);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.layout_spinner, mRssIntervalStringArray);
        adapter.setDropDownViewResource(R.layout.layout_spinner_item);
        mSpinnerRssInterval.setAdapter(adapter);
        // Keeps mRssInterval in step with what the user picks.
        mSpinnerRssInterval.setOnItemSelectedListener((parent, view, position, id) -> {
            Logs.d("##### Rss interval item selected = " + position);
            mRssInterval = position;
        });

        // Init rss related ui.
        resetRssInputField();

        // Update city on weather interface.
        String cityName = mPresenter.getWeatherCityName();
        // A null city name leaves weather printing disabled.
        setWeatherCity(cityName);
    }

    // Show dialog
    public void showDialog(String title, String content) {
        // Only one dialog is kept at a time, so any open one is closed before the new one replaces
        // it in mDialog.
        dismissDialog();

        mDialog = new MaterialDialog.Builder(mActivity)
                .title(title)
                .content(content)
                .positiveText(R.string.ok)
                .onPositive((dialog, which) -> {
                })
                .show();
    }

    // Dismiss dialog
    public void dismissDialog() {
        // mDialog is cleared only when it was still showing; a dialog closed by other means stays
        // referenced until a later call finds it not showing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    // Confirm rss delete dialog
    public void confirmRssDelete() {
        // Show dialog
        dismissDialog();

        // Confirming deletes the selected source and returns the form to add mode; the result of
        // deleteRss is not checked.
        mDialog = new MaterialDialog.Builder(mActivity)
                .title(R.string.alert)
                .content(R.string.news_rss_del_desc)
                .positiveText(R.string.ok)
                .onPositive((dialog, which) -> {
                    // Try to delete rss.
                    mPresenter.deleteRss();
                    resetRssInputField();
                })
                .negativeText(R.string.cancel)
                .onNegative((dialog, which) -> {
                    dismissDialog();
                })
                .show();
    }

    // show rss result dialog
    public void showRssResult(final ArrayList<String> feedList) {
        // A null or empty feed list returns without opening a dialog.
        if (feedList == null || feedList.size() < 1) {
            return;
        }
        // show dialog
        dismissDialog();
        // Tapping an item does nothing; Print sends every feed line joined with newlines in one
        // job.
        mDialog = new MaterialDialog.Builder(getContext())
                .title(R.string.calendar_daily_events)
                .items(feedList)
                .itemsCallback((dialog, view, which, text) -> {

                })
                .positiveText(R.string.print)
                .onPositive((dialog, which) -> {
                    Bitmap imgBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_rss_feed_white_36dp);
                    imgBitmap = Bitmap.createScaledBitmap(imgBitmap, imgBitmap.getWidth() / 2, imgBitmap.getHeight() / 2, true);
                    StringBuilder sb = new StringBuilder();
                    for (String tString : feedList) {
                        sb.append(tString).append("\n");
                    }

                    boolean useSmallPaper = PreferenceUtil.getInstance(getContext()).getSettingsUse58mm();
                    boolean useLargeFont = PreferenceUtil.getInstance(getContext()).getSettingsUseLargeFont();
                    Bitmap textBitmap = GraphicUtil.createTextBoxBitmap(sb.toString(), (useLargeFont) ? 22.0F : 18.0F, useSmallPaper);

                    // When the feed-QR setting is on, a QR code of the selected source's URL is
                    // printed with the feed.
                    boolean addQr =  PreferenceUtil.getInstance(getContext()).getSettingsUseFeedQr();
                    Bitmap qrBitmap = null;
                    if(addQr) {
                        String url = mPresenter.getSelectedRss().getUrl();
                        qrBitmap = GraphicUtil.getQrCodeBitmap(getContext(), url, false);
                    }

                    // A print failure is published as a UiEvent with code 1, carrying the message
                    // on the UI subject, and no dialog is shown here.
                    boolean result = mPresenter.printFeedList(imgBitmap, textBitmap, qrBitmap);
                    if(!result) {
                        UiEvent uiEvent = new UiEvent(1);
                        uiEvent.setObject(getActivity().getString(R.string.error_cannot_print));
                        RxBus.publish(RxBus.SUBJECT_UI, uiEvent);
                    }

                    dismissDialog();
                })
                .negativeText(R.string.cancel)
                .onNegative((dialog, which) -> {
                    dismissDialog();
                }).show();
    }

    // show rss list dialog
    public void showRssList(final ArrayList<String> rssList) {
        if (rssList == null || rssList.size() < 1) {
            return;
        }
        // show dialog
        dismissDialog();
        // Tapping a row selects the source at that index and switches the form to edit mode.
        mDialog = new MaterialDialog.Builder(getContext())
                .title(R.string.news_rss_list)
                .items(rssList)
                .itemsCallback((dialog, view, which, text) -> {
                    mPresenter.selectRss(which);
                    changeRssMode();
                })
                .positiveText(R.string.close)
                .onPositive((dialog, which) -> {
                    dismissDialog();
                })
                .show();
    }


    /**
     * Called from the timer thread, so the checks happen there and the change is posted to the UI
     * thread. The null check skips the work once the views are unbound; only the RSS button's
     * state decides whether both buttons are re-enabled.
     */
    public void activatePrintButton() {
        if (mButtonRssPrint != null && !mButtonRssPrint.isEnabled()) {
            getActivity().runOnUiThread(() -> {
                mButtonRssPrint.setEnabled(true);
                mButtonContactPrint.setEnabled(true);
            });
        }
    }

    /**
     * Tapping one event prints only that event; Print sends every event separated by blank lines,
     * under a header icon.
     */
    public void showCalendarResult(final ArrayList<String> eventList) {
        if (eventList == null || eventList.size() < 1) {
            return;
        }

        // show dialog
        dismissDialog();
        mDialog = new MaterialDialog.Builder(getContext())
                .title(R.string.calendar_daily_events)
                .items(eventList)
                .itemsCallback((dialog, view, which, text) -> {
                    boolean useSmallPaper = PreferenceUtil.getInstance(getContext()).getSettingsUse58mm();
                    boolean useLargeFont = PreferenceUtil.getInstance(getContext()).getSettingsUseLargeFont();
                    // The tapped item text is a CharSequence, so it is converted before rendering.
                    Bitmap textBitmap = GraphicUtil.createTextBoxBitmap(String.valueOf(text), (useLargeFont) ? 22.0F : 18.0F, useSmallPaper);
                    boolean result = mPresenter.printCalendarEvent(textBitmap);

                    if(!result) {
                        UiEvent uiEvent = new UiEvent(1);
                        uiEvent.setObject(getActivity().getString(R.string.error_cannot_print));
                        RxBus.publish(RxBus.SUBJECT_UI, uiEvent);
                    }

                    dismissDialog();
                })
                .positiveText(R.string.print)
                .onPositive((dialog, which) -> {
                    Bitmap imgBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_event_available_white_36dp);
                    imgBitmap = Bitmap.createScaledBitmap(imgBitmap, imgBitmap.getWidth() / 2, imgBitmap.getHeight() / 2, true);
                    StringBuilder sb = new StringBuilder();
                    for (String tString : eventList) {
                        sb.append(tString).append("\n\n");
                    }
                    boolean useSmallPaper = PreferenceUtil.getInstance(getContext()).getSettingsUse58mm();
                    boolean useLargeFont = PreferenceUtil.getInstance(getContext()).getSettingsUseLargeFont();
                    Bitmap textBitmap = GraphicUtil.createTextBoxBitmap(sb.toString(), (useLargeFont) ? 22.0F : 18.0F, useSmallPaper);
                    boolean result = mPresenter.printCalendarEvents(imgBitmap, textBitmap);

                    if(!result) {
                        UiEvent uiEvent = new UiEvent(1);
                        uiEvent.setObject(getActivity().getString(R.string.error_cannot_print));
                        RxBus.publish(RxBus.SUBJECT_UI, uiEvent);
                    }

                    dismissDialog();
                })
                .negativeText(R.string.cancel)
                .onNegative((dialog, which) -> {
                    dismissDialog();
                }).show();

    }

    /**
     * With the GET_ACCOUNTS permission, a saved account name is reused to fetch calendar data
     * directly; otherwise the credential's chooser opens under REQUEST_ACCOUNT_PICKER. Without the
     * permission it is only requested, and nothing in this class calls this method again once the
     * permission is granted.
     */
    public void chooseGoogleAccount() {
        Logs.d("##### chooseGoogleAccount() ");
        if (EasyPermissions.hasPermissions(mActivity, Manifest.permission.GET_ACCOUNTS)) {
            String accountName = PreferenceUtil.getInstance(mActivity).getAccountName();
            Logs.d("##### account  name = " + accountName);
            if (accountName != null && accountName.trim().length() > 0) {
                Logs.d("##### chooseGoogleAccount() :: account name exist.");
                mPresenter.setGoogleAccountName(accountName);
                mPresenter.getGoogleCalendarData();
            } else {
                Logs.d("##### chooseGoogleAccount() :: account name is null !!");
                startActivityForResult(mPresenter.getGoogleCredential().newChooseAccountIntent(), REQUEST_ACCOUNT_PICKER);
            }
        } else {
            EasyPermissions.requestPermissions(this, "This app needs to access your Google account (via Contacts).",
                                                REQUEST_PERMISSION_GET_ACCOUNTS, Manifest.permission.GET_ACCOUNTS);
        }
    }

    public void activateCalendarPrintButton() {
        if (mButtonCalendarPrint != null && !mButtonCalendarPrint.isEnabled()) {
            // Posted to the UI thread because callers include the Rx timer thread.
            getActivity().runOnUiThread(() -> mButtonCalendarPrint.setEnabled(true));
        }
    }

    /**
     * A null city disables weather printing and keeps the current city text unchanged.
     */
    public void setWeatherCity(String cityName) {
        if (cityName != null) {
            mButtonWeatherPrint.setEnabled(true);
            mEditCity.setText(cityName);
        } else {
            mButtonWeatherPrint.setEnabled(false);
        }
    }

    /**
     * Tapping a city saves its index and refreshes the weather for it. A null or empty list shows
     * an error dialog instead.
     */
    public void showCityList(final List<String> cityList) {
        if (cityList != null && cityList.size() >= 1) {
            dismissDialog();
            mDialog = new MaterialDialog.Builder(getContext())
                    .title(R.string.weather_select_city)
                    .items(cityList)
                    .itemsCallback((dialog, view, which, text) -> {
                        mPresenter.saveCity(which);
                        mPresenter.refreshWeather(which);
                        dismissDialog();
                    })
                    .negativeText(R.string.cancel)
                    .onNegative((dialog, which) -> {
                        dismissDialog();
                    })
                    .show();
        } else {
            dismissDialog();
            showDialog(getContext().getString(R.string.error), getContext().getString(R.string.error_weather_no_city));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 51:
                // Reads the first row of the picked contact, then closes the cursor before
                // touching the view.
                if(resultCode == Activity.RESULT_OK && data.getData() != null)
                {
                    Cursor cursor = getActivity().getContentResolver().query(data.getData(), new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME , ContactsContract.CommonDataKinds.Phone.NUMBER },
                            null, null, null);

                    cursor.moveToFirst();
                    String sName = cursor.getString(0);
                    String sNumber = cursor.getString(1);
                    cursor.close();

                    StringBuilder sb = new StringBuilder();
                    // Builds two lines, for example "Name", then "Tel. 0123".
                    sb.append(sName).append("\n").append("Tel. ").append(sNumber);
                    mEditContact.setText(sb.toString());
                }
                break;

            case REQUEST_ACCOUNT_PICKER:
                // The account name is saved to preferences, so a later chooseGoogleAccount finds
                // it and skips the chooser.
                if (resultCode == Activity.RESULT_OK && data != null &&
                        data.getExtras() != null) {
                    String accountName =
                            data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);

                    if (accountName != null) {
                        PreferenceUtil.getInstance(getContext()).setAccountName(accountName);
                        mPresenter.setGoogleAccountName(accountName);
                        mPresenter.getGoogleCalendarData();
                    }
                }
                break;

            case REQUEST_AUTHORIZATION:
                if (resultCode == Activity.RESULT_OK) {
                    mPresenter.getGoogleCalendarData();
                }
                break;

            case REQUEST_GOOGLE_PLAY_SERVICES:
                // A result other than RESULT_OK shows an install-services error; RESULT_OK retries
                // the calendar fetch.
                if (resultCode != Activity.RESULT_OK) {
                    showDialog(getString(R.string.error),
                            getString(R.string.error_install_google_play_service));
                } else {
                    mPresenter.getGoogleCalendarData();
                }
                break;
        }
    }


}
