/*
 * Fetches Google Calendar events on a button press and lets the user print them, one at a time or
 * all at once, from a list dialog. The fragment creates a MainSchedulePresenter, which does the
 * fetching and calls back into chooseGoogleAccount, showDialog, showCalendarResult and
 * activateCalendarPrintButton. Google failures come back as UI bus events 101, 102 and 103, which
 * open the Play Services error dialog, the authorization screen or an error message. After an
 * account pick, an authorization or a Play Services fix, onActivityResult retries the fetch. The
 * button is disabled while a request runs, and mDialog holds the one dialog on screen.
 */
package com.solrara.printerlab.ui.fragment.maintab.temp;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.solrara.printerlab.ui.activity.base.BaseFragment;
import com.solrara.printerlab.utils.GraphicUtil;
import com.solrara.printerlab.utils.Logs;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.EasyPermissions;

import rx.Observable;

public class MainScheduleFragment extends BaseFragment
{
    /**
     * Key for the UI-event listener on RxBus; onDestroy unregisters by this same key, so it must
     * not clash with any other subscriber's key.
     */
    private static final String RX_BUS_ID = "MainScheduleFragment";

    /**
     * Bound in onCreateView and cleared by unbind in onDestroy; it is disabled while a calendar
     * request runs and re-enabled by activateCalendarPrintButton.
     */
    @BindView(R.id.button_calendar)   BootstrapButton       mButtonCalendarPrint;

    private Activity                                        mActivity;
    private Unbinder                                        mUnbinder;
    private MainSchedulePresenter                           mPresenter;
    /**
     * The only dialog this fragment keeps a handle on; showDialog and showCalendarResult dismiss
     * it before they build a new one, so at most one of their dialogs is open at a time.
     */
    private MaterialDialog                                  mDialog;


    /**
     * Request codes for startActivityForResult, the Play Services error dialog and the permission
     * request; onActivityResult tells results apart by them, so they must stay distinct.
     */
    static final int REQUEST_ACCOUNT_PICKER = 1000;
    static final int REQUEST_AUTHORIZATION = 1001;
    static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;
    static final int REQUEST_PERMISSION_GET_ACCOUNTS = 1003;

    /**
     * Kept in a field so the runOnUiThread lambda for event 103 reads the message that was set
     * just before it runs.
     */
    private String                                          mErrorMsg = null;


    public static MainScheduleFragment newInstance()
    {
        return new MainScheduleFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_main_schedule, container, false);
        // Binding must happen right after inflation and before anything touches
        // mButtonCalendarPrint; the Unbinder is kept for onDestroy.
        mUnbinder = ButterKnife.bind(this, v);

        // Cached because the bus listener and the presenter callbacks run later and need an
        // Activity for runOnUiThread and dialogs.
        mActivity = getActivity();

        /** Event Subscription **/
        RxBus.subscribe(RxBus.SUBJECT_UI, RX_BUS_ID, mRxUiEventListener, RxBus.THREAD_MAIN);

        // The presenter is made after this fragment subscribes to the UI bus; attachFragment then
        // subscribes the presenter to the controller bus and calls back setInitView.
        mPresenter = new MainSchedulePresenter();
        mPresenter.attachFragment(mActivity, this);

        /** Tracking **/
        reportTrackingEvent(RX_BUS_ID, "Fragment", "FM0205");

        return v;
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The dialog is closed first so it does not outlive the fragment.
        dismissDialog();

        // After this, UI events no longer reach mRxUiEventListener.
        RxBus.unregister(RX_BUS_ID);

        // Lets the presenter drop its own controller-bus subscription.
        mPresenter.detachFragment();

        // Unbinding sets the bound button field to null, which is why activateCalendarPrintButton
        // checks it for null.
        mUnbinder.unbind();
    }


    @Override
    public void onBackPressed() { }


    @Override
    public void setInitView()
    {

    }


    /**
     * Replaces any open dialog with a plain title and message; the OK button only closes it.
     * Called by the presenter and by the event 103 handler.
     */
    public void showDialog(String title, String message)
    {
        dismissDialog();

        mDialog = new MaterialDialog.Builder(mActivity)
                .title(title)
                .content(message)
                .positiveText(R.string.ok)
                .onPositive((dialog, which) -> {

                })
                .show();
    }


    public void dismissDialog()
    {
        // If the user already closed the dialog, isShowing is false and the old reference is
        // simply overwritten by the next dialog.
        if( mDialog != null && mDialog.isShowing() ) {
            mDialog.dismiss();
            mDialog = null;
        }
    }


    /**
     * Shows the events as a list: tapping an item prints that event alone, Print prints all of
     * them under an icon, and Cancel closes the list.
     */
    public void showCalendarResult(ArrayList<String> eventList)
    {
        // A null or empty list shows nothing here; the presenter shows its own "no event" dialog
        // for an empty list.
        if( eventList == null || eventList.size() < 1 ) return;

        dismissDialog();

        mDialog = new MaterialDialog.Builder(getContext())
                .title(R.string.calendar_daily_events)
                .items(eventList)
                .itemsCallback((dialog, view, which, text) -> {
                    // Settings are read when the item is tapped, so changes made while the list is
                    // open still apply.
                    boolean is58mm = PreferenceUtil.getInstance(getContext()).getSettingsUse58mm();
                    // With these flags the text is drawn at size 22 when large font is on and 18
                    // when it is off; the 58mm flag is passed on to GraphicUtil.
                    boolean useLargeFont = PreferenceUtil.getInstance(getContext()).getSettingsUseLargeFont();

                    // 출력용 텍스트 상자 생성
                    Bitmap textBox = GraphicUtil
                            .createTextBoxBitmap(String.valueOf(text), useLargeFont ? 22 : 18, is58mm);

                    // A single event is printed with no title image; the result is false when the
                    // print fails.
                    boolean result = mPresenter.printCalendarEvent(textBox);
                    // On failure a UiEvent with code 1 and the error text goes out on the UI bus;
                    // this fragment's own listener does not handle code 1.
                    if( result == false ) {
                        UiEvent uiEvent = new UiEvent(1);
                        uiEvent.setObject(getActivity().getString(R.string.error_cannot_print));
                        RxBus.publish(RxBus.SUBJECT_UI, uiEvent);
                    }
                    // The list closes after each print attempt, whether or not it worked.
                    dismissDialog();
                })
                .positiveText(R.string.print)
                .onPositive((dialog, which) -> {
                    // Content Image 생성
                    Bitmap contentImage = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_event_available_white_36dp);
                    // The icon is scaled to half its width and height with integer division; a
                    // 72×72 bitmap becomes 36×36 and a 73-wide one becomes 36 wide.
                    Bitmap resizedContentImage = Bitmap.createScaledBitmap(contentImage, contentImage.getWidth()/2, contentImage.getHeight()/2, true);
                    // Each event is followed by a blank line, so the list ["A", "B"] becomes
                    // "A\n\nB\n\n" in a single text box.
                    StringBuilder sb = new StringBuilder();
                    for(String tString : eventList) {
                        sb.append(tString).append("\n\n");
                    }
                    boolean is58mm = PreferenceUtil.getInstance(getContext()).getSettingsUse58mm();
                    boolean useLargeFont = PreferenceUtil.getInstance(getContext()).getSettingsUseLargeFont();

                    // 출력용 텍스트 상자 생성
                    Bitmap textBox = GraphicUtil
                            .createTextBoxBitmap(sb.toString(), useLargeFont ? 22 : 18, is58mm);

                    // The scaled icon goes out as the title and all events as one text block.
                    boolean result = mPresenter.printCalendarEvents(resizedContentImage, textBox);
                    if( result == false ) {
                        UiEvent uiEvent = new UiEvent(1);
                        uiEvent.setObject(getActivity().getString(R.string.error_cannot_print));
                        RxBus.publish(RxBus.SUBJECT_UI, uiEvent);
                    }
                    dismissDialog();
                })
                .negativeText(R.string.cancel)
                .onNegative((dialog, which) -> {
                    // Cancel only closes the list; nothing is printed.
                    dismissDialog();
                })
                .show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes not listed here are ignored.
        switch (requestCode) {
            case REQUEST_GOOGLE_PLAY_SERVICES:
                Logs.d("##### onActivityResult() :: REQUEST_GOOGLE_PLAY_SERVICES");
                // A non-OK result from the Play Services fix shows an error; an OK result retries
                // the calendar fetch.
                if (resultCode != Activity.RESULT_OK) {
                    Logs.d("##### onActivityResult() :: Google Play Service is not installed !!");
                    showDialog(getString(R.string.error), getString(R.string.error_install_google_play_service));
                } else {
                    mPresenter.getGoogleCalendarData();
                }
                break;

            case REQUEST_ACCOUNT_PICKER:
                Logs.d("##### onActivityResult() :: REQUEST_ACCOUNT_PICKER");
                // The chosen name is saved to preferences so chooseGoogleAccount can reuse it
                // without the picker next time; it is also set on the service before the retry.
                if (resultCode == Activity.RESULT_OK && data != null &&
                        data.getExtras() != null) {
                    String accountName =
                            data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    // If the name is null, nothing is saved and no retry is made; the button comes
                    // back when its timer ends.
                    if (accountName != null) {
                        PreferenceUtil.getInstance(getContext()).setAccountName(accountName);
                        mPresenter.setGoogleAccountName(accountName);
                        mPresenter.getGoogleCalendarData();
                    }
                    Logs.d("##### onActivityResult() :: account name = " + accountName);
                }
                break;

            case REQUEST_AUTHORIZATION:
                Logs.d("##### onActivityResult() :: REQUEST_AUTHORIZATION");
                // Only a granted authorization retries the fetch; a refusal is just logged.
                if (resultCode == Activity.RESULT_OK) {
                    Logs.d("##### onActivityResult() :: REQUEST_AUTHORIZATION success !!");
                    mPresenter.getGoogleCalendarData();
                } else {
                    Logs.d("##### onActivityResult() :: REQUEST_AUTHORIZATION failed !!");
                }
                break;
        }
    }


    /**
     * The presenter calls this when the service has no account name. Without GET_ACCOUNTS it asks
     * for the permission; with a stored name it sets that name and fetches again; otherwise it
     * opens the account picker, whose result is handled under REQUEST_ACCOUNT_PICKER.
     */
    public void chooseGoogleAccount()
    {
        Logs.d("##### chooseGoogleAccount() ");
        if (EasyPermissions.hasPermissions(mActivity, Manifest.permission.GET_ACCOUNTS)) {
            String accountName = PreferenceUtil.getInstance(mActivity).getAccountName();
            Logs.d("##### account  name = " + accountName);

            // A blank or whitespace-only stored name counts as missing, and the picker is opened.
            if (accountName != null && accountName.trim().length() > 0) {
                Logs.d("##### chooseGoogleAccount() :: account name exist.");
                mPresenter.setGoogleAccountName(accountName);
                mPresenter.getGoogleCalendarData();
            } else {
                Logs.d("##### chooseGoogleAccount() :: account name is null !!");
                // Start a dialog from which the user can choose an account
                startActivityForResult(mPresenter.getGoogleCredential().newChooseAccountIntent(),
                        REQUEST_ACCOUNT_PICKER);
            }
        } else {
            // Request the GET_ACCOUNTS permission via a user dialog
            EasyPermissions.requestPermissions(this,
                    "This app needs to access your Google account (via Contacts).",
                    REQUEST_PERMISSION_GET_ACCOUNTS, Manifest.permission.GET_ACCOUNTS);
        }
    }


    /***********************************************************************************************
     * OnClick Methods
     ***********************************************************************************************/
    @OnClick(R.id.button_calendar)
    void onClickView(View v)
    {
        // A click starts the fetch and disables the button for up to 5 seconds, so repeated taps
        // do not start parallel requests.
        switch (v.getId()) {
            case R.id.button_calendar:
                mPresenter.getGoogleCalendarData();
                // The timer starts even when getGoogleCalendarData returns false, for example when
                // the device is offline.
                startCalendarPrintTimer();
                break;
        }
    }


    /***********************************************************************************************
     * Private Methods
     ***********************************************************************************************/
    private void showGooglePlayServicesAvailabilityErrorDialog(int connectionStatusCode)
    {
        Logs.d("##### showGooglePlayServicesAvailabilityErrorDialog() ");
        // Google's own resolution dialog; its outcome comes back to onActivityResult under
        // REQUEST_GOOGLE_PLAY_SERVICES.
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        Dialog dialog = apiAvailability.getErrorDialog(mActivity, connectionStatusCode, REQUEST_GOOGLE_PLAY_SERVICES);
        dialog.show();
    }


    private void resolveGoogleServiceAuthException(Intent intent)
    {
        Logs.d("##### resolveGoogleServiceAuthException() ");
        // The consent screen's outcome comes back under REQUEST_AUTHORIZATION, where an OK result
        // retries the fetch.
        startActivityForResult(intent, REQUEST_AUTHORIZATION);
    }


    private void startCalendarPrintTimer()
    {
        // Disabled at once; it comes back either after the timer or when a result or error event
        // arrives.
        mButtonCalendarPrint.setEnabled(false);
        // RxJava's timer emits once after 5 seconds on its computation scheduler by default, off
        // the main thread, so the callback cannot touch the view directly.
        Observable.timer(5, TimeUnit.SECONDS)
                .subscribe(aLong -> activateCalendarPrintButton());
    }


    /**
     * Safe to call from any thread: it does nothing once the button is unbound or already enabled,
     * and otherwise posts the change to the UI thread.
     */
    public void activateCalendarPrintButton()
    {
        if(mButtonCalendarPrint != null && mButtonCalendarPrint.isEnabled() == false) {
            getActivity().runOnUiThread(() -> mButtonCalendarPrint.setEnabled(true));
        }
    }


    /***********************************************************************************************
     * RxJava #1. Event Listener
     ***********************************************************************************************/
    private RxBus.EventListener<UiEvent> mRxUiEventListener = event -> {
        // 101 carries a Play Services status int, 102 an authorization Intent and 103 an error
        // message; other codes are ignored.
        switch (event.getCode())
        {
            case 101:
                int gpsStatusCode = event.getInt();
                // A detached fragment shows no dialog and leaves the button as it is.
                if( isDetached() == false ) {
                    mActivity.runOnUiThread(() -> showGooglePlayServicesAvailabilityErrorDialog(gpsStatusCode));
                    activateCalendarPrintButton();
                }
                break;

            case 102:
                Object authIntent = event.getObject();
                if( authIntent != null ) {
                    // Opens the consent screen and re-enables the button so the user can try again
                    // later.
                    resolveGoogleServiceAuthException((Intent) authIntent);
                    activateCalendarPrintButton();
                }
                break;

            case 103:
                Object googleError = event.getObject();
                if( googleError != null ) {
                    // The event object must be a String here; other types fail the cast.
                    mErrorMsg = (String) googleError;
                } else {
                    // A null object falls back to the generic unknown-error text.
                    mErrorMsg = getString(R.string.error_unknown);
                }
                if( isDetached() == false ) {
                    // The lambda reads mErrorMsg when it runs on the UI thread, after the
                    // assignment above.
                    mActivity.runOnUiThread(() -> showDialog(getString(R.string.error), mErrorMsg));
                    activateCalendarPrintButton();
                }
                break;
        }
    };

}
