package com.solrara.printerlab.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.solrara.printerlab.R;
import com.solrara.printerlab.controller.event.ControllerEvent;
import com.solrara.printerlab.controller.printer.PrinterService;
import com.solrara.printerlab.framework.PreferenceUtil;
import com.solrara.printerlab.model.Feed;
import com.solrara.printerlab.model.RssSource;
import com.solrara.printerlab.model.db.DBUtil;
import com.solrara.printerlab.utils.GraphicUtil;
import com.solrara.printerlab.utils.Logs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Singleton holding what is shared into the app (image, vCard) and the stored feeds of the
 * timeline. It stores the feeds published on RxBus, and its content thread refreshes them and
 * prints them on the auto print interval.
 */
public class ContentManager {
	
	private static final String RX_BUS_ID = "ContentManager";
	
	private static final long CONTENT_THREAD_INTERVAL	= 60 * 1000;			// 1 minute
	private static final long WEATHER_CALENDAR_INTERVAL	= 60 * 60 * 1000;		// 1 hour
	private static final long FORTUNE_INTERVAL			= 24 * 60 * 60 * 1000;	// 1 day
	
	private static ContentManager mInstance = null;
	private Context		mContext;
	private DBUtil		mDbUtil;
	private Random		mRandom = new Random();
	private Subscription mContentThread = null;
	
	private Uri		mImageUri;
	private Bitmap	mImageCache;
	private Uri		mVcardUri;
	
	/**
	 * 1401: RSS feeds of one URL, 1311: calendar feeds, 1502: weather text and icon.
	 */
	private RxBus.EventListener<ControllerEvent> mRxControllerEventListener = (event) -> {
		
		switch (event.getCode()) {
			case 1401:
				// The new feeds take the place of every stored feed of the same URL
				mDbUtil.deleteFeed(event.getString(), 0);
				mDbUtil.insertFeed((ArrayList<Feed>) event.getObject());
				break;
				
			case 1311:
				mDbUtil.insertFeed((ArrayList<Feed>) event.getObject());
				break;
				
			case 1502: {
				// TimelineAdapter reads the icon resource of a weather feed from intVar1
				Feed feed = new Feed(0, event.getString(), Feed.TYPE_WEATHER, System.currentTimeMillis());
				feed.setIntVar1(event.getInt());
				mDbUtil.insertFeed(feed);
				break;
			}
		}
	};
	
	public static synchronized ContentManager getInstance(Context context) {
		
		if(mInstance == null) {
			
			if(context == null) {
				return null;
			}
			mInstance = new ContentManager(context);
		}
		return mInstance;
	}
	
	private ContentManager(Context context) {
		
		mContext = context;
		initialize();
	}
	
	private void initialize() {
		
		mDbUtil = DBUtil.getInstance(mContext);
		RxBus.subscribe(RxBus.SUBJECT_CONTROLLER, RX_BUS_ID, mRxControllerEventListener, RxBus.THREAD_MAIN);
	}
	
	/**
	 * Stops the content thread and the bus listener. The next getInstance builds a new instance.
	 */
	public void destroy() {
		
		if(mContentThread != null) {
			mContentThread.unsubscribe();
			mContentThread = null;
		}
		RxBus.unregister(RX_BUS_ID);
		mInstance = null;
	}
	
	// ====================================================================================== //
	// Shared image and vCard
	// ====================================================================================== //
	public void setImageUri(Uri uri) {
		mImageUri = uri;
	}
	
	public Uri getImageUri() {
		return mImageUri;
	}
	
	public void setImageCache(Bitmap bitmap) {
		mImageCache = bitmap;
	}
	
	public Bitmap getImageCache() {
		return mImageCache;
	}
	
	public void setVcardUri(Uri uri) {
		mVcardUri = uri;
	}
	
	/**
	 * Reads the shared vCard and returns "name\nTel. number", the form the contact picker fills in.
	 * The name comes from FN (or N), the number from the first TEL line; a missing part is left
	 * out. Returns null without a vCard or when it cannot be read.
	 */
	public String getVcardString() {
		
		if(mVcardUri == null)
			return null;
		
		String name	= null;
		String tel	= null;
		
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					mContext.getContentResolver().openInputStream(mVcardUri), "UTF-8"));
			String line;
			
			while((line = reader.readLine()) != null) {
				
				int colon = line.indexOf(':');
				if(colon < 1)
					continue;
				
				// "TEL;TYPE=CELL:010..." is property TEL with value "010..."
				String property = line.substring(0, colon).split(";")[0].trim().toUpperCase();
				String value = line.substring(colon + 1).trim();
				
				if(property.equals("FN")) {
					name = value;
				} else if(property.equals("N") && name == null) {
					// N is "family;given;additional;prefix;suffix"
					String[] n = value.split(";");
					name = ((n.length > 1 ? n[1] + " " : "") + n[0]).trim();
				} else if(property.equals("TEL") && tel == null) {
					tel = value;
				} else if(property.equals("END")) {
					break;
				}
			}
			reader.close();
			
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		StringBuilder sb = new StringBuilder();
		if(name != null)
			sb.append(name);
		if(tel != null) {
			if(sb.length() > 0)
				sb.append("\n");
			sb.append("Tel. ").append(tel);
		}
		
		return sb.toString();
	}
	
	// ====================================================================================== //
	// Fortune and wise saying
	// ====================================================================================== //
	public String getFortuneMessage() {
		return getRandomLine(R.array.array_fortune);
	}
	
	public String getWiseSaying() {
		return getRandomLine(R.array.array_wise_saying);
	}
	
	private String getRandomLine(int arrayId) {
		
		String[] lines = mContext.getResources().getStringArray(arrayId);
		return lines[mRandom.nextInt(lines.length)];
	}
	
	// ====================================================================================== //
	// Timeline feeds
	// ====================================================================================== //
	/**
	 * Newest first.
	 */
	public ArrayList<Feed> getFeedList() {
		return mDbUtil.selectFeed();
	}
	
	public void deleteFeedAll() {
		mDbUtil.deleteFeedAll();
	}
	
	/**
	 * Prints the feeds registered after the last feed print time as one text box under the RSS
	 * icon: the title of RSS feeds, the content of the others. The print time moves only when the
	 * job went to the printer. False when there is nothing new or the printer takes no job.
	 */
	public boolean printFeedList() {
		
		PreferenceUtil pref = PreferenceUtil.getInstance(mContext);
		// Taken before the query, so a feed stored while printing stays unprinted
		long printTime = System.currentTimeMillis();
		
		ArrayList<Feed> feedList = mDbUtil.selectFeed(null, pref.getLastFeedPrintTime());
		if(feedList.size() < 1)
			return false;
		
		StringBuilder sb = new StringBuilder();
		for(Feed feed : feedList) {
			String text = (feed.getType() == Feed.TYPE_RSS) ? feed.getTitle() : feed.getContent();
			if(text != null)
				sb.append(text).append("\n\n");
		}
		
		boolean use58mm = pref.getSettingsUse58mm();
		boolean useLargeFont = pref.getSettingsUseLargeFont();
		
		Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_rss_feed_white_36dp);
		icon = Bitmap.createScaledBitmap(icon, icon.getWidth() / 2, icon.getHeight() / 2, true);
		Bitmap textBitmap = GraphicUtil.createTextBoxBitmap(sb.toString(), useLargeFont ? 22.0F : 18.0F, use58mm);
		
		boolean result = PrinterService.getInstance(mContext).printTextBox(icon, textBitmap);
		if(result)
			pref.setLastFeedPrintTime(printTime);
		
		return result;
	}
	
	// ====================================================================================== //
	// Content thread
	// ====================================================================================== //
	/**
	 * Starts the content thread once: a tick on the main thread now and every minute.
	 */
	public void startContentThread() {
		
		if(mContentThread != null)
			return;
		
		mContentThread = Observable.interval(0, CONTENT_THREAD_INTERVAL, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
				.subscribe(tick -> checkContents());
	}
	
	/**
	 * Requests what is due; the results come back on RxBus and are stored by the listener.
	 */
	private void checkContents() {
		
		long now = System.currentTimeMillis();
		PreferenceUtil pref = PreferenceUtil.getInstance(mContext);
		
		// RSS sources whose own interval has passed since their last update
		RssManager rssManager = RssManager.getInstance(mContext);
		for(RssSource rss : rssManager.getRssList()) {
			
			if(now - rss.getLastUpdate() >= rss.convertIntervalToMilliTime(rss.getInterval())) {
				
				Logs.d("##### checkContents() :: request RSS " + rss.getUrl());
				rssManager.requestRssFeeds(rss, false);
				// The cached source is a copy, so it gets the new time along with the database
				rss.setLastUpdate(now);
				mDbUtil.updateRssQueryTime(rss.getUrl(), now);
			}
		}
		
		// Weather of the saved city and the calendar, at most once an hour
		WeatherContext weatherContext = WeatherContext.getInstance(mContext);
		if(weatherContext.getWeatherCityId() != null
				&& now - pref.getLastWeatherUpdateTime() >= WEATHER_CALENDAR_INTERVAL) {
			
			weatherContext.refreshWeather(null, false);
			pref.setLastWeatherUpdateTime(now);
		}
		
		if(now - pref.getLastCalendarUpdateTime() >= WEATHER_CALENDAR_INTERVAL) {
			
			GoogleServiceManager googleServiceManager = GoogleServiceManager.getInstance(mContext);
			// The task call reads the credential, which is built on first use
			googleServiceManager.getCredential();
			googleServiceManager.getResultsFromApiForTask();
			pref.setLastCalendarUpdateTime(now);
		}
		
		// A fortune feed once a day
		if(now - pref.getLastFortuneUpdateTime() >= FORTUNE_INTERVAL) {
			
			mDbUtil.insertFeed(new Feed(0, getFortuneMessage(), Feed.TYPE_FORTUNE, now));
			pref.setLastFortuneUpdateTime(now);
		}
		
		// Auto print: the interval is an index of the rss_interval array
		if(pref.getUseAutoPrint()
				&& now - pref.getLastFeedPrintTime() >= new RssSource().convertIntervalToMilliTime(pref.getAutoPrintInterval())) {
			
			printFeedList();
		}
	}
}
