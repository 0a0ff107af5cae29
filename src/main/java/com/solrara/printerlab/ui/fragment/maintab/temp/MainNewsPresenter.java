/*
 * Holds the currently selected RssSource, which the fragment reads to choose between add and edit
 * mode, and forwards add, update, delete and feed requests to the RssManager singleton. Feed
 * requests return at once, and their outcomes come back as ControllerEvents on the RxBus
 * controller subject, which the listener turns into fragment dialogs on the UI thread.
 * attachFragment must run first: it subscribes the listener, builds the fragment's initial view
 * and only then fetches the RssManager. detachFragment unregisters the listener under the same id.
 */
package com.solrara.printerlab.ui.fragment.maintab.temp;

import android.content.Context;
import android.graphics.Bitmap;

import com.solrara.printerlab.R;
import com.solrara.printerlab.controller.RssManager;
import com.solrara.printerlab.controller.RxBus;
import com.solrara.printerlab.controller.event.ControllerEvent;
import com.solrara.printerlab.controller.printer.PrinterService;
import com.solrara.printerlab.model.Feed;
import com.solrara.printerlab.model.RssSource;
import com.solrara.printerlab.ui.activity.base.BaseFragment;
import com.solrara.printerlab.ui.activity.base.BasePresenter;

import java.util.ArrayList;

public class MainNewsPresenter extends BasePresenter {
    /**
     * The same id subscribes the listener in attachFragment and unregisters it in detachFragment.
     */
    private final static String RX_BUS_ID = "MainNewsPresenter";
    private MainNewsFragment mFragment;
    private RssManager mRssManager;

    /**
     * Null means add mode in the fragment; it is set by addRss, by either selectRss overload, and
     * cleared by deleteRss.
     */
    private RssSource mRssSelected;

    @Override
    public void attachFragment(Context c, BaseFragment fragment) {
        super.attachFragment(c, fragment);
        mFragment = (MainNewsFragment) fragment;

        RxBus.subscribe(RxBus.SUBJECT_CONTROLLER, RX_BUS_ID, mRxControllerEventListener, RxBus.THREAD_MAIN);
        // setInitView runs before mRssManager is assigned; this works because the reset it
        // triggers only sets mRssSelected and redraws the form.
        mFragment.setInitView();
        mRssManager = RssManager.getInstance(getContext());
    }

    @Override
    public void detachFragment() {
        super.detachFragment();
        RxBus.unregister(RX_BUS_ID);
    }

    /***********************************************************************************************
     * RSS
     */
    public boolean addRss(String rssName, String rssUrl, int interval) {
        if(rssName != null && rssUrl != null) {
            RssSource newRss = new RssSource(rssName, rssUrl, interval, 0L, true);
            boolean result = mRssManager.addRss(newRss);
            // On success the new source becomes the selection and its feeds are requested at once,
            // so a false return can mean the source was stored but its feed request was not
            // accepted.
            if (result) {
                selectRss(newRss);
                return requestRssFeeds(newRss);
            }
        }
        return false;
    }

    public boolean updateRss(String rssName, int interval) {
        boolean result = false;
        RssSource targetRss = getSelectedRss();
        if(targetRss != null) {
            // The selected object itself is changed before the manager is asked to persist it.
            targetRss.setName(rssName);
            targetRss.setInterval(interval);
            result = mRssManager.updateRss(targetRss);
        }
        return result;
    }

    public boolean deleteRss() {
        RssSource targetRss = getSelectedRss();
        if(targetRss != null) {
            boolean result = mRssManager.deleteRss(targetRss);
            // The selection is cleared only when the manager reports a successful delete.
            if (result) {
                selectRss(null);
                return true;
            }
        }
        return false;
    }

    public boolean printFeedList(Bitmap rssIcon, Bitmap textBox) {
        // Print the result
        PrinterService printerService = PrinterService.getInstance(null);
        return printerService.printFeedList(rssIcon, textBox);
    }

    public void selectRss(RssSource rss) {
        mRssSelected = rss;
    }

    public void selectRss(int index) {
        // The position indexes the manager's current list, the same list the fragment builds its
        // dialog from through getCachedRssList.
        ArrayList<RssSource> rssList = mRssManager.getRssList();
        if(rssList != null) {
            mRssSelected = rssList.get(index);
        }
    }

    public ArrayList<RssSource> getCachedRssList() {
        return mRssManager.getRssList();
    }

    public RssSource getSelectedRss() {
        return mRssSelected;
    }

    public boolean requestRssFeeds(RssSource newRss) {
        // Results arrive later as controller events 1402, 1411 or 1421, which the listener below
        // handles.
        return mRssManager.requestRssFeeds(newRss, true);
    }

    /***********************************************************************************************
     * Event handlers
     */
    private RxBus.EventListener<ControllerEvent> mRxControllerEventListener = event -> {
        // Dispatched by event code; each handled case does nothing while the fragment is detached,
        // and otherwise re-enables the print button.
        switch (event.getCode()) {

            // Rss feeds received
            case 1402: {
                if(mFragment.isDetached() == false) {
                    Object object = event.getObject();
                    if (object != null) {
                        // Only each feed's title is kept for the result dialog.
                        ArrayList<Feed> feedList = (ArrayList<Feed>) object;
                        ArrayList<String> feedStringList = new ArrayList<String>();
                        for (Feed feed : feedList) {
                            feedStringList.add(feed.getTitle());
                        }

                        // An empty title list leaves the switch before activateRssPrintButton, so
                        // the print button stays disabled until the fragment's 5-second timer
                        // enables it.
                        if (feedStringList.size() < 1) {
                            break;
                        }
                        // showRssResult builds a dialog, so it is posted to the UI thread.
                        mFragment.getActivity().runOnUiThread(() -> {
                            mFragment.showRssResult(feedStringList);
                        });
                    }
                    mFragment.activateRssPrintButton();
                }
            }
            break;

            // Rss request has no results
            case 1411: {
                if(mFragment.isDetached() == false) {
                    // A request with no results shows an error dialog on the UI thread; code 1421
                    // below does the same for a failed request with its own message.
                    mFragment.getActivity().runOnUiThread(() -> {
                        mFragment.showDialog(mFragment.getString(R.string.error),
                                mFragment.getString(R.string.news_rss_no_result));
                    });
                    mFragment.activateRssPrintButton();
                }
            }
            break;

            // Rss request failed
            case 1421: {
                if(mFragment.isDetached() == false) {
                    mFragment.getActivity().runOnUiThread(() -> {
                        mFragment.showDialog(mFragment.getString(R.string.error),
                                mFragment.getString(R.string.news_rss_request_failed));
                    });
                    mFragment.activateRssPrintButton();
                }
            }
            break;

            default:
            break;
        }
    };
}
