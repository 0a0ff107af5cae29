/*
 * Fetches Google Calendar data for MainScheduleFragment and forwards print jobs. attachFragment
 * casts the fragment, subscribes to the controller bus, takes the credential from the shared
 * GoogleServiceManager and then calls setInitView; the other methods use these fields, so it must
 * run first. getGoogleCalendarData checks the network and starts a query. The fragment is called
 * back right away when there is no account or an error status; otherwise the results come later as
 * controller event 1301, which this class hands to the fragment on the UI thread. Both print
 * methods pass bitmaps to PrinterService.
 */
package com.solrara.printerlab.ui.fragment.maintab.temp;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.solrara.printerlab.R;
import com.solrara.printerlab.controller.GoogleServiceManager;
import com.solrara.printerlab.controller.RxBus;
import com.solrara.printerlab.controller.event.ControllerEvent;
import com.solrara.printerlab.controller.printer.PrinterService;
import com.solrara.printerlab.ui.activity.base.BaseFragment;
import com.solrara.printerlab.ui.activity.base.BasePresenter;
import com.solrara.printerlab.utils.Logs;

import java.util.ArrayList;
import java.util.List;

public class MainSchedulePresenter extends BasePresenter
{
    /**
     * Key for the controller-bus listener; detachFragment unregisters by the same key.
     */
    private static final String RX_BUS_ID = "MainSchedulePresenter";

    private MainScheduleFragment                    mFragment;
    private GoogleServiceManager                    mGoogleServiceManager;
    private GoogleAccountCredential                 mGoogleCredential;


    @Override
    public void attachFragment(Context c, BaseFragment fragment)
    {
        super.attachFragment(c, fragment);
        mFragment = (MainScheduleFragment) fragment;

        RxBus.subscribe(RxBus.SUBJECT_CONTROLLER, RX_BUS_ID, mRxControllerEventListener, RxBus.THREAD_MAIN);

        // The manager is shared; its credential is also what the fragment uses to build the
        // account-picker intent.
        mGoogleServiceManager = GoogleServiceManager.getInstance(getContext());
        mGoogleCredential = mGoogleServiceManager.getCredential();

        // Called last, so the fragment's setup runs after the presenter fields are ready.
        mFragment.setInitView();
    }


    @Override
    public void detachFragment()
    {
        super.detachFragment();

        RxBus.unregister(RX_BUS_ID);
    }


    /**
     * Check whether the device has a connected network.
     */
    private boolean isDeviceOnline()
    {
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        ConnectivityManager connMgr =
                (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }


    public GoogleAccountCredential getGoogleCredential()
    {
        return mGoogleCredential;
    }


    public void setGoogleAccountName(String name)
    {
        // Sets the account on the service only; the fragment saves it to preferences itself.
        mGoogleServiceManager.setSelectedAccountName(name);
    }


    /**
     * Returns true only when the query has started; the events then arrive as event 1301. When
     * offline it returns false and shows nothing.
     */
    public boolean getGoogleCalendarData()
    {
        boolean result = false;
        if (isDeviceOnline()) {
            int status = mGoogleServiceManager.getResultsFromApi();
            // No account: the fragment picks or restores one and then calls this method again.
            if (status == GoogleServiceManager.GOOGLE_CALENDAR_FAIL_NO_ACCOUNT_NAME) {
                Logs.d("##### getGoogleCalendarData() :: No account name !!");
                mFragment.chooseGoogleAccount();
            } else if (status != GoogleServiceManager.GOOGLE_CALENDAR_QUERY_STARTED) {
                Logs.d("##### getGoogleCalendarData() :: Unknown error !! code = " + status);
                String errMsg = getContext().getString(R.string.error_google_service_acquire)
                        + "\nError code = " + status;
                mFragment.showDialog(getContext().getString(R.string.error), errMsg);
            } else {
                result = true;
            }
        }
        return result;
    }


    /***********************************************************************************************
     * Print Service Methods
     ***********************************************************************************************/
    public boolean printCalendarEvent(Bitmap bWords)
    {
        // A null title means only the text box is printed.
        return PrinterService.getInstance(null).printFeedList(null, bWords);
    }


    public boolean printCalendarEvents(Bitmap bTitle, Bitmap bWords)
    {
        return PrinterService.getInstance(null).printFeedList(bTitle, bWords);
    }


    /***********************************************************************************************
     * #1. Event Listener
     ***********************************************************************************************/
    private RxBus.EventListener<ControllerEvent> mRxControllerEventListener = event ->
    {
        // Only code 1301 is handled; its object is the list of event strings.
        switch (event.getCode())
        {
            case 1301:
                Object eventObj = event.getObject();
                // A null object shows nothing, but the button is still re-enabled below.
                if( eventObj != null ) {
                    // The object must be a List<String>, and it must be an ArrayList as well,
                    // because showCalendarResult takes an ArrayList.
                    List<String> list = (List<String>) eventObj;
                    if( list.size() > 0 ) {
                        // 결과 보여주기
                        if( mFragment.isDetached() == false ) {
                            mFragment.getActivity()
                                    .runOnUiThread(() -> mFragment.showCalendarResult((ArrayList<String>) list));
                        }
                    } else {
                        // 일정 없다고 보여주기
                        if( mFragment.isDetached() == false ) {
                            mFragment.getActivity().runOnUiThread(() -> mFragment
                                    .showDialog(getContext().getString(R.string.noti), getContext().getString(R.string.calendar_no_event)));
                        }
                    }
                }
                // Runs for every 1301 event, whatever the list held, so the button comes back
                // without waiting for the fragment's timer.
                mFragment.activateCalendarPrintButton();
                break;
        }
    };
}
