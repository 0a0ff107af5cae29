/*
 * Fetches the next 24 hours of events from the user's primary Google Calendar and hands them to
 * the rest of the app over RxBus. A lazily created OAuth2 credential with read-only calendar scope
 * is shared by two entry points: getResultsFromApi for interactive use and
 * getResultsFromApiForTask for background use. Both check Google Play Services and the selected
 * account name before calling requestCalendarData. That method builds a Calendar client into
 * mCalendarService and runs getCalendarDataFromApi on an RxJava io thread, which formats each
 * event, publishes the events as Feed objects and returns display strings. getCredential must be
 * called before either entry point, because both read mCredential directly.
 */
package com.solrara.printerlab.controller;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.CalendarScopes;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.Events;
import com.solrara.printerlab.controller.event.ControllerEvent;
import com.solrara.printerlab.controller.event.UiEvent;
import com.solrara.printerlab.model.Feed;
import com.solrara.printerlab.utils.Logs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

public class GoogleServiceManager {
	
	private static GoogleServiceManager mInstance = null;
	private Context mContext							= null;
	
	/**
	 * GOOGLE_SERVICE_ACQUIRE_SUCCESS and GOOGLE_CALENDAR_QUERY_STARTED share -1, so a -1 from
	 * getResultsFromApi can mean the query started or that Play Services is unavailable with an
	 * error the user cannot resolve.
	 */
	public static int GOOGLE_SERVICE_ACQUIRE_SUCCESS = -1;
	public static int GOOGLE_CALENDAR_QUERY_STARTED  = -1;
	public static int GOOGLE_CALENDAR_FAIL_NO_ACCOUNT_NAME  = -2;
	
	// Google Accounts
	private static final String[] SCOPES		= { CalendarScopes.CALENDAR_READONLY };
	/**
	 * Created on the first getCredential call and never replaced afterwards;
	 * setSelectedAccountName and both entry points rely on it already existing.
	 */
	private GoogleAccountCredential mCredential = null;
	/**
	 * Rebuilt by every requestCalendarData call and read by getCalendarDataFromApi on the io
	 * thread, so it holds the client of the most recent request.
	 */
	private com.google.api.services.calendar.Calendar mCalendarService = null;
			
	/**
	 * Creates the singleton lazily; a null context yields null only while no instance exists, and
	 * later calls ignore their argument and keep the first context.
	 */
	public static synchronized GoogleServiceManager getInstance(Context context) {
		
		if(mInstance == null) {
			
			if(context == null) {
				return null;
			}			
			mInstance = new GoogleServiceManager(context);
		}		
		return mInstance;
	}
	
	private GoogleServiceManager(Context context) {
		
		mContext = context;		
		initialize();
	}
	
	private void initialize() {
	}
	
	public void destroy() {
	
	}
	
	// Query Google Calendar Events
    private List<String> getCalendarDataFromApi() throws IOException {

        // Events of the primary calendar for the next 24 hours
    	DateTime now	= new DateTime(System.currentTimeMillis());
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, so the query window runs from now to exactly one
        // day later.
        DateTime next1day	= new DateTime(now.getValue() + ((24 * 60) * 60 * 1000));

        List<String> eventStrings = new ArrayList<String>();
        List<Feed> feedList = new ArrayList<>();
        // Lists primary-calendar events that overlap the window; execute blocks on the network,
        // which is why this runs inside the io-thread Observable rather than on the caller's
        // thread.
        Events events = mCalendarService.events().list("primary")
                    .setPrettyPrint(true)
                    .setTimeMin(now)
                    .setTimeMax(next1day)
                    .execute();

        List<Event> items = events.getItems();

        for (Event event : items) {

        	// For all-day events getDateTime is null and only getDate is set, which is what the
        	// branches below test.
        	DateTime start	= event.getStart().getDateTime();
            DateTime end	= event.getEnd().getDateTime();
            
        	String when = null;
            if (start == null) {
                // All-day events don't have start times, so just use the start date.
            	when = event.getStart().getDate().toString();
            	
            } else {
            	
            	String strStart = null;
            	String strEnd	= null;
            	
            	if(start != null) {
            		strStart = start.toString();
            		strStart = strStart.replace("T", " ");
            		// DateTime.toString gives an RFC 3339 string of the form yyyy-MM-ddTHH:mm:ss
            		// plus fraction and zone; after the T becomes a space, the first 16 characters
            		// keep yyyy-MM-dd HH:mm and drop the rest.
            		strStart = strStart.substring(0, 16);
            		
            	} else {
            		strStart = event.getStart().getDate().toString();
            	}
            	
            	if(end != null) {
            		
            		// When start and end share their first ten characters (the date), only the
            		// end's HH:mm, characters 11 to 15, is shown. Otherwise the end gets the same
            		// full date-time form as the start.
            		if(start != null && start.toString().substring(0, 10).equals(end.toString().substring(0, 10))) {
            			strEnd = end.toString();
            			strEnd = strEnd.substring(11, 16);
            			
            		} else {
            			strEnd = end.toString();
                		strEnd = strEnd.replace("T", " ");
                		strEnd = strEnd.substring(0, 16);
            		}            		
            	} else {
            		// An end that has no time falls back to its bare date string.
            		strEnd = event.getEnd().getDate().toString();
            	}
            	
            	// Example: a same-day event from 09:30 to 10:45 yields "yyyy-MM-dd 09:30 ~ 10:45",
            	// while one that crosses midnight shows both full date-times.
            	when = String.format("%s ~ %s", strStart, strEnd);
            }

            // Each entry is the time line, a newline, then the event summary; the same text
            // becomes the Feed content.
            String tString = String.format("%s\n%s", when, event.getSummary());
            eventStrings.add(tString);

            Feed feed = new Feed(0, tString, Feed.TYPE_CALENDAR, System.currentTimeMillis());
            feedList.add(feed);
        }

        // Feeds go out as 1311 only when at least one event exists, and regardless of needUiNoti,
        // so the background path delivers them too; the string list is returned even when empty.
        if(feedList.size() > 0) {

            ControllerEvent rxEvent = new ControllerEvent(1311);
            rxEvent.setObject(feedList);

            RxBus.publish(RxBus.SUBJECT_CONTROLLER, rxEvent);
        }

        return eventStrings;
    }
	
	/**
	 * Builds a fresh Calendar client for the given credential, then runs the blocking query on an
	 * io thread. needUiNoti decides whether the list and any errors are published, while the feed
	 * publication inside getCalendarDataFromApi happens either way.
	 */
	private void requestCalendarData(GoogleAccountCredential credential, boolean needUiNoti) {
		
		Logs.d("##### requestCalendarData()");
		
		HttpTransport transport = AndroidHttp.newCompatibleTransport();
		JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
		
		mCalendarService = new com.google.api.services.calendar.Calendar.Builder(
			    transport, jsonFactory, credential)
			    .setApplicationName("Printer Lab")
			    .build();
				
		// Any exception, checked or not, goes to onError, and the return skips onNext, so the
		// subscriber gets either one list followed by completion or a single error.
		Observable<List<String>> observableGoogleCalendar = Observable.create(subscriber -> {
            List<String> eventStrings = null;

            try {
				eventStrings = getCalendarDataFromApi();
			} catch (Exception e) {
				e.printStackTrace();
				subscriber.onError(e);
				return;
			}
            
            subscriber.onNext(eventStrings);
            subscriber.onCompleted();
        });
		
		// Both subscription and delivery stay on io threads, so the handlers below run off the
		// main thread.
		observableGoogleCalendar.subscribeOn(Schedulers.io())
			.observeOn(Schedulers.io())
            .subscribe(list -> {
            	
            	if(needUiNoti) {
            		
            		// Code 1301 carries the formatted string list to controller subscribers.
            		ControllerEvent rxEvent = new ControllerEvent(1301);
            		rxEvent.setObject(list);
            		
            		RxBus.publish(RxBus.SUBJECT_CONTROLLER, rxEvent);
            	}
            },
            
            error -> {
            	
            	if(needUiNoti) {
            		
            		// This check must precede the UserRecoverableAuthIOException branch because
            		// GooglePlayServicesAvailabilityIOException extends it; with the order
            		// reversed, Play Services problems would take the authorization path.
            		if(error instanceof GooglePlayServicesAvailabilityIOException) {
                		
                		Logs.d("##### requestCalendarData() :: error = GooglePlayServicesAvailabilityIOException");
                		
                		UiEvent uiEvent = new UiEvent(101);
                		uiEvent.setInt(((GooglePlayServicesAvailabilityIOException)error).getConnectionStatusCode());
                		RxBus.publish(RxBus.SUBJECT_UI, uiEvent);
                		
                	} else if(error instanceof UserRecoverableAuthIOException) {
                		
                		Logs.d("##### requestCalendarData() :: error = UserRecoverableAuthIOException");
                		
                		UiEvent uiEvent = new UiEvent(102);
                		// The exception's Intent is what lets the user resolve the authorization
                		// problem before the credential can read the calendar.
                		uiEvent.setObject(((UserRecoverableAuthIOException)error).getIntent());
                		RxBus.publish(RxBus.SUBJECT_UI, uiEvent);
                		
                	} else {
                		
                		Logs.d("##### requestCalendarData() :: error = CODE_GOOGLE_SERVICE_UNKNOWN_EXCEPTION");
                		
                		UiEvent uiEvent = new UiEvent(103);
                		uiEvent.setObject(error.getMessage());
                		RxBus.publish(RxBus.SUBJECT_UI, uiEvent);
                	}
            	}            	
            });
	}
	
	/**
	 * Builds the OAuth2 credential for the read-only calendar scope on first use, with exponential
	 * back-off for retried token requests; every later call returns the same instance.
	 */
	public GoogleAccountCredential getCredential() {
		
		if(mCredential == null) {
			mCredential = 
				GoogleAccountCredential.usingOAuth2(mContext, Arrays.asList(SCOPES))
					.setBackOff(new ExponentialBackOff());
		}
			
		return mCredential;
	}
	
	/**
	 * Does nothing until getCredential has created the credential, so that call must come first.
	 */
	public void setSelectedAccountName(String accountName) {
		
		if(mCredential != null) {
			mCredential.setSelectedAccountName(accountName);
		}
	}
	
	/**
	 * Returns -1 once the asynchronous query is started, -2 when no account name is set, or
	 * acquireGooglePlayServices' result when Play Services is unavailable; the calendar data
	 * itself arrives later through RxBus.
	 */
	public int getResultsFromApi() {
		
		Logs.d("##### getResultsFromApi() ");
		
		int result = GOOGLE_CALENDAR_QUERY_STARTED;
		
        if (!isGooglePlayServicesAvailable()) {

            Logs.d("##### isGooglePlayServicesAvailable() = false");
            result = acquireGooglePlayServices();

        } else {
        	
        	Logs.d("##### isGooglePlayServicesAvailable() = true");
        	
        	// A name of only spaces counts as missing, because it is trimmed before the length
        	// check.
        	if (mCredential.getSelectedAccountName() == null || mCredential.getSelectedAccountName().trim().length() < 1) {
        		
        		Logs.d("##### getResultsFromApi() :: mCredential.getSelectedAccountName() == null");
        		result = GOOGLE_CALENDAR_FAIL_NO_ACCOUNT_NAME;
        		
        	} else {
        		
        		// Request calendar data
        		requestCalendarData(mCredential, true);
        	}
        }
        
        return result;
    }
	
	/**
	 * Runs the same checks as getResultsFromApi without any result. Failures are only logged, and
	 * with needUiNoti false only the 1311 feed event can reach subscribers.
	 */
	public void getResultsFromApiForTask() {
		
		Logs.d("##### getResultsFromApiForTask() ");
		
        if (!isGooglePlayServicesAvailable()) {

            Logs.d("##### isGooglePlayServicesAvailable() = false");

        } else {
        	
        	if (mCredential.getSelectedAccountName() == null || mCredential.getSelectedAccountName().trim().length() < 1) {
        		
        		Logs.d("##### getResultsFromApi() :: mCredential.getSelectedAccountName() == null");
        		
        	} else {
        		
        		// Request calendar data
        		requestCalendarData(mCredential, false);
        	}
        }
	}
	
	/**
	 * True only for ConnectionResult.SUCCESS; any other status, including ones the user could fix,
	 * yields false.
	 */
	public boolean isGooglePlayServicesAvailable() {
		
		final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		final int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(mContext);
		
		if(connectionStatusCode == ConnectionResult.SUCCESS)
			return true;
		else 
			return false;
	}
	
	/**
	 * Re-queries the status and returns it when the user can resolve it; otherwise it returns
	 * GOOGLE_SERVICE_ACQUIRE_SUCCESS (-1), which includes the case where Play Services is
	 * available.
	 */
	public int acquireGooglePlayServices() {
		
		int result = -1;
		
		final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		final int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(mContext);
		
		if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
			
			result = connectionStatusCode;
			Logs.d("##### acquireGooglePlayServices() :: error code = " + result);
			
        } else {
        	        	
        	Logs.d("##### acquireGooglePlayServices() :: GOOGLE_SERVICE_ACQUIRE_SUCCESS");
        	result = GOOGLE_SERVICE_ACQUIRE_SUCCESS;
        }
		
		return result;
	}
}
