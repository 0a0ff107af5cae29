/*
 * Presenter for the main toolbox tab. It connects a MainToolboxFragment to the RSS, Google
 * Calendar, weather, vCard and printer controllers. attachFragment must run first: it stores the
 * fragment, subscribes to controller events on the RxBus and fetches the manager singletons that
 * the other methods use. The fragment's actions arrive as direct method calls. Results that come
 * back later arrive through mRxControllerEventListener, which updates the fragment or starts a
 * weather print. The selected RSS source and the last city search results are kept as state, so
 * later index-based calls refer to them.
 */
package com.solrara.printerlab.ui.fragment.maintab;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.solrara.printerlab.R;
import com.solrara.printerlab.controller.ContentManager;
import com.solrara.printerlab.controller.GoogleServiceManager;
import com.solrara.printerlab.controller.RssManager;
import com.solrara.printerlab.controller.RxBus;
import com.solrara.printerlab.controller.WeatherContext;
import com.solrara.printerlab.controller.event.ControllerEvent;
import com.solrara.printerlab.controller.event.UiEvent;
import com.solrara.printerlab.controller.printer.PrinterService;
import com.solrara.printerlab.framework.PreferenceUtil;
import com.solrara.printerlab.model.Feed;
import com.solrara.printerlab.model.RssSource;
import com.solrara.printerlab.ui.activity.base.BaseFragment;
import com.solrara.printerlab.ui.activity.base.BasePresenter;
import com.solrara.printerlab.utils.GraphicUtil;
import com.solrara.printerlab.utils.Logs;
import com.solrara.printerlab.utils.NetworkUtil;
import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.ArrayList;
import java.util.List;

public class MainToolboxPresenter extends BasePresenter {

    /**
     * Key for this presenter's subscription. detachFragment unregisters by the same key, so it
     * must stay stable and distinct from other presenters' keys.
     */
    private static final String RX_BUS_ID = "MainToolboxPresenter";

    /**
     * Assigned in attachFragment. The event handlers and callbacks dereference it without a null
     * check, so they assume attachFragment has run.
     */
    private MainToolboxFragment mFragment;

    // Service Controllers
    private GoogleServiceManager mGoogleServiceManager;
    private GoogleAccountCredential mGoogleCredential;
    private RssManager mRssManager;
    private WeatherContext mWeatherContext;

    // vars
    private RssSource mRssSelected;
    /**
     * Results of the most recent non-empty city search. saveCity and refreshWeather treat their
     * choice argument as an index into this list.
     */
    private List<City> mCityList;


    @Override
    public void attachFragment(Context context, BaseFragment fragment) {
        // The base class is set up first because getContext(), used by the manager lookups below,
        // depends on what super stores.
        super.attachFragment(context, fragment);

        mFragment = (MainToolboxFragment) fragment;

        // Events are delivered on the main thread (THREAD_MAIN), so handlers may touch views
        // directly, though several still post through runOnUiThread.
        RxBus.subscribe(RxBus.SUBJECT_CONTROLLER, RX_BUS_ID, mRxControllerEventListener, RxBus.THREAD_MAIN);

        mGoogleServiceManager = GoogleServiceManager.getInstance(getContext());
        mGoogleCredential = mGoogleServiceManager.getCredential();
        mRssManager = RssManager.getInstance(getContext());
        mWeatherContext = WeatherContext.getInstance(getContext());

        // setInitView runs last, after every manager field is assigned, so any presenter call the
        // view makes during setup finds them set.
        mFragment.setInitView();
    }

    @Override
    public void detachFragment() {
        super.detachFragment();
        // Removes the controller listener so events published after the fragment goes away no
        // longer reach it.
        RxBus.unregister(RX_BUS_ID);
    }


    /**
     * A null name or url returns false without adding anything. On success the new source becomes
     * the selection and its feeds are requested at once, and the result of that request is
     * returned.
     */
    public boolean addRss(String name, String url, int interval) {
        if( name == null || url == null ) return false;

        // The source is built with this interval and fixed values for its remaining fields.
        RssSource newRss = new RssSource(name, url, interval, 0L, true);

        boolean result = mRssManager.addRss(newRss);
        if( result ) {
            selectRss(newRss);
            return requestRssFeeds(newRss);
        }

        return false;
    }

    /**
     * Edits the selected RssSource object in place and then asks the manager to persist it. With
     * no selection it returns false and changes nothing.
     */
    public boolean updateRss(String name, int interval) {
        boolean result = false;
        RssSource rss = getSelectedRss();
        if( rss != null ) {
            rss.setName(name);
            rss.setInterval(interval);
            result = mRssManager.updateRss(rss);
        }

        return result;
    }

    public boolean deleteRss() {
        boolean result = false;

        RssSource rss = getSelectedRss();
        if( rss != null ) {
            result = mRssManager.deleteRss(rss);
            if( result ) {
                // The selection is cleared only after a successful delete, so a failed delete
                // keeps the source selected.
                selectRss(null);
            }
        }

        return result;
    }

    public boolean printFeedList(Bitmap iconImage, Bitmap textData, Bitmap qrCodeImage) {
        return PrinterService.getInstance(null).printFeedListWithQr(iconImage, textData, qrCodeImage);
    }

    public void selectRss(RssSource rss) {
        mRssSelected = rss;
    }

    /**
     * Selects by position in the manager's current list. The list is not cached here, so the index
     * must match the list the caller is showing.
     */
    public void selectRss(int index) {
        ArrayList<RssSource> list = mRssManager.getRssList();
        if( list != null ) {
            mRssSelected = list.get(index);
        }
    }

    public ArrayList<RssSource> getCachedRssList() {
        return mRssManager.getRssList();
    }

    public RssSource getSelectedRss() {
        return mRssSelected;
    }

    public boolean requestRssFeeds(RssSource rss) {
        return mRssManager.requestRssFeeds(rss, true);
    }

    public GoogleAccountCredential getGoogleCredential() {
        return mGoogleCredential;
    }

    public void setGoogleAccountName(String accountName) {
        mGoogleServiceManager.setSelectedAccountName(accountName);
    }

    /**
     * Returns false without querying when the connectivity status is not TYPE_CONNECTED. A
     * missing account name opens the account chooser instead of showing an error dialog.
     */
    public boolean getGoogleCalendarData() {
        boolean result = false;

        if( NetworkUtil.getConnectivityStatus(getContext()) == NetworkUtil.TYPE_CONNECTED ) {
            // A return code of GOOGLE_CALENDAR_QUERY_STARTED counts as success, so a true result
            // only means the query began, not that data arrived.
            int code = mGoogleServiceManager.getResultsFromApi();

            if ( code == GoogleServiceManager.GOOGLE_CALENDAR_FAIL_NO_ACCOUNT_NAME ) {
                Logs.d("##### getGoogleCalendarData() :: No account name !!");
                mFragment.chooseGoogleAccount();
            } else if ( code != GoogleServiceManager.GOOGLE_CALENDAR_QUERY_STARTED ) {
                Logs.d("##### getGoogleCalendarData() :: Unknown error !! code = " + code);

                String message = getContext().getString(R.string.error_google_service_acquire);
                message += "\nError code = " + code;

                mFragment.showDialog(getContext().getString(R.string.error), message);
            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * Prints the text image alone, with no icon.
     */
    public boolean printCalendarEvent(Bitmap textImage) {
        return PrinterService.getInstance(null).printFeedList(null, textImage);
    }

    public boolean printCalendarEvents(Bitmap iconImage, Bitmap textImage) {
        return PrinterService.getInstance(null).printFeedList(iconImage, textImage);
    }

    public boolean printText(Bitmap iconImage, Bitmap textImage) {
        return PrinterService.getInstance(null).printTextBox(iconImage, textImage);
    }

    public String getVcardString() {
        return ContentManager.getInstance(getContext()).getVcardString();
    }

    public void searchCity(String cityName) {
        // The weather library's callbacks do not touch views directly. Each one posts its fragment
        // update through runOnUiThread.
        mWeatherContext.searchCity(cityName, new WeatherClient.CityEventListener() {
            @Override
            public void onCityListRetrieved(List<City> list) {
                if( list != null && list.size() > 0 ) {
                    // The list is replaced only when a search finds cities. An empty or null
                    // result shows an empty chooser and leaves the previous list, and its indices,
                    // in place.
                    mCityList = list;

                    final ArrayList<String> cityStringList = new ArrayList<>();
                    for( City city : list ) {
                        cityStringList.add(city.getName() + ", " + city.getCountry());
                    }

                    mFragment.getActivity().runOnUiThread(() -> mFragment.showCityList(cityStringList));
                } else {
                    mFragment.getActivity().runOnUiThread(() -> mFragment.showCityList(null));
                }
            }

            @Override
            public void onWeatherError(WeatherLibException e) {
                mFragment.getActivity().runOnUiThread(() -> mFragment.showDialog(getContext().getString(R.string.error), getContext().getString(R.string.error_weather_error)));
            }

            @Override
            public void onConnectionError(Throwable throwable) {
                mFragment.getActivity().runOnUiThread(() -> mFragment.showDialog(getContext().getString(R.string.error), getContext().getString(R.string.error_request_error)));
            }
        });
    }

    public void saveCity(int choice) {
        // Out-of-range choices and cities without an id are ignored, so nothing is saved and the
        // view is not updated.
        if( mCityList != null && choice >= 0 && choice < mCityList.size() ) {
            City city = mCityList.get(choice);
            String cityId = city.getId();
            if( cityId != null ) {
                mWeatherContext.setCity(city.getName(), city.getId());

                mFragment.setWeatherCity(city.getName());
            }
        }
    }

    public String getWeatherCityName() {
        return mWeatherContext.getWeatherCityName();
    }

    public String getWeatherCityId() {
        return mWeatherContext.getWeatherCityId();
    }

    /**
     * A negative choice, for example -1, means "use the saved city", and the id comes from
     * getWeatherCityId(). A non-negative choice outside mCityList returns with no refresh instead
     * of falling back. If no id is found either way, nothing is requested.
     */
    public void refreshWeather(int choice) {
        String cityId = null;
        if( choice >= 0 ) {
            if( mCityList != null && choice < mCityList.size() ) {
                City city = mCityList.get(choice);
                cityId = city.getId();
            } else {
                return;
            }
        }

        if( cityId == null ) {
            cityId = getWeatherCityId();
        }
        if( cityId != null ) {
            mWeatherContext.refreshWeather(cityId, true);
        }
    }

    /**
     * weatherId is passed to decodeResource as a resource id. A value of 0 or less prints text
     * with no icon.
     */
    public void printWeather(int weatherId, String weatherInfo) {
        boolean printResult = false;

        if( weatherInfo != null ) {
            Bitmap iconBmp = null;
            if( weatherId > 0 ) {
                iconBmp = BitmapFactory.decodeResource(getContext().getResources(), weatherId);
                // The icon is scaled to one sixteenth of each side. For example, a 512x512
                // drawable becomes 32x32.
                int reducedWid = iconBmp.getWidth() / 16;
                int reducedHei = iconBmp.getHeight() / 16;
                iconBmp = Bitmap.createScaledBitmap(iconBmp, reducedWid, reducedHei, true);
            }

            boolean is58mm = PreferenceUtil.getInstance(getContext()).getSettingsUse58mm();
            boolean isLargeFont = PreferenceUtil.getInstance(getContext()).getSettingsUseLargeFont();
            // Text is drawn at 22 when the large-font setting is on and 18 otherwise, laid out for
            // the 58mm setting if it is enabled.
            Bitmap textBmp = GraphicUtil.createTextBoxBitmap(weatherInfo, isLargeFont?22f:18f, is58mm);

            printResult = printText(iconBmp, textBmp);
        }

        // A null weatherInfo also reaches this branch, so both a missing text and a failed print
        // publish the cannot-print message on the UI subject.
        if( printResult == false ) {
            UiEvent event = new UiEvent(1);
            event.setObject(getContext().getString(R.string.error_cannot_print));
            RxBus.publish(RxBus.SUBJECT_UI, event);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    ////    EVENT PROCESSING                                               ///
    //////////////////////////////////////////////////////////////////////////
    private RxBus.EventListener<ControllerEvent> mRxControllerEventListener = (event) -> {
        switch (event.getCode()) {
            // The list is shown when it has entries and a notice is shown when it is empty.
            // activateCalendarPrintButton runs after both, and also when the event carries no
            // object.
            case 1301: {
                Object obj = event.getObject();
                if ( obj != null ) {
                    List<String> list = (List<String>) obj;
                    if ( list.size() > 0 ) {
                        if ( mFragment.isDetached() == false ) {
                            Activity act = mFragment.getActivity();
                            act.runOnUiThread(() -> mFragment.showCalendarResult((ArrayList<String>)list));
                        }
                    } else {
                        if ( mFragment.isDetached() == false ) {
                            Activity act = mFragment.getActivity();
                            act.runOnUiThread(() -> mFragment.showDialog(getContext().getString(R.string.noti), getContext().getString(R.string.calendar_no_event)));
                        }
                    }
                }

                mFragment.activateCalendarPrintButton();
                break;
            }
            case 1402: {
                if ( mFragment.isDetached() == false ) {
                    Object obj = event.getObject();
                    if ( obj != null ) {
                        ArrayList<Feed> resultList = (ArrayList<Feed>) obj;
                        ArrayList<String> result = new ArrayList<>();
                        // Only each feed's title is passed to the view.
                        for( Feed feed : resultList ) {
                            String data = feed.getTitle();
                            result.add(data);
                        }

                        // With no titles the handler returns early, so activatePrintButton is
                        // skipped for this event.
                        if( result.size() < 1 ) return;

                        mFragment.showRssResult(result);
                    }
                    // Reached when the event has no object or after the titles are shown,
                    // re-enabling printing.
                    mFragment.activatePrintButton();
                }
                break;
            }
            case 1411: {
                if ( mFragment.isDetached() == false ) {
                    Activity act = mFragment.getActivity();
                    act.runOnUiThread(() -> mFragment.showDialog(mFragment.getString(R.string.error),
                            mFragment.getString(R.string.news_rss_no_result)));
                    mFragment.activatePrintButton();
                }
                break;
            }
            case 1421: {
                if ( mFragment.isDetached() == false ) {
                    Activity act = mFragment.getActivity();
                    act.runOnUiThread(() -> mFragment.showDialog(mFragment.getString(R.string.error),
                            mFragment.getString(R.string.news_rss_request_failed)));
                    mFragment.activatePrintButton();
                }
                break;
            }
            case 1501: {
                // The event's int is used as the icon resource id and its string as the text to
                // print, so this event triggers a print with no user action.
                int weatherId = event.getInt();
                String weatherInfo = event.getString();
                printWeather(weatherId, weatherInfo);
                break;
            }
            case 1511: {
                mFragment.getActivity().runOnUiThread(() -> mFragment.showDialog(getContext().getString(R.string.error), getContext().getString(R.string.error_weather_error)));
                break;
            }
            case 1521: {
                mFragment.getActivity().runOnUiThread(() -> mFragment.showDialog(getContext().getString(R.string.error), getContext().getString(R.string.error_request_error)));
                break;
            }
        }
    };
}
