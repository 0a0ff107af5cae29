/*
 * Keeps one shared instance that reads and writes app settings and timestamps through the get and
 * put methods inherited from PrefBase. Each getter and setter pair works on its own string key
 * constant, so changing a key's text makes values saved under the old key unreachable. Getters
 * with a second argument pass it to get as the fallback value. getAutoPrintInterval stores one of
 * the RssSource interval ids, and getSettingsAlignment stores one of the PrinterConst alignment
 * values.
 */
package com.solrara.printerlab.framework;

import android.content.Context;

import com.solrara.printerlab.controller.printer.PrinterConst;
import com.solrara.printerlab.model.RssSource;
import com.solrara.printerlab.utils.PrefBase;

public class PreferenceUtil extends PrefBase {

	/**
	 * Created on the first getInstance call with a non-null context, and reused for every later
	 * call.
	 */
	private static PreferenceUtil mInstance = null;
	
	private Context mContext;
	
	public final static String PREF_GOOGLE_ACCOUNT_NAME     = "PREF_GOOGLE_ACCOUNT_NAME";
	public final static String PREF_DEVICE_MAC              = "PREF_DEVICE_MAC";
	public final static String PREF_LAST_CALENDAR_UPDATE    = "PREF_LAST_CALENDAR_UPDATE";
	public final static String PREF_LAST_FEED_PRINT_TIME    = "PREF_LAST_FEED_PRINT_TIME";
	public final static String PREF_USE_AUTO_CONN           = "PREF_USE_AUTO_CONN";
	public final static String PREF_PIN_PASS                = "PREF_PIN_PASS";
	public final static String PREF_USE_AUTO_PRINT          = "PREF_USE_AUTO_PRINT";
	public final static String PREF_AUTO_PRINT_INTERVAL     = "PREF_AUTO_PRINT_INTERVAL";
	public final static String PREF_FEED_LIMIT              = "PREF_FEED_LIMIT";
	public final static String PREF_SETTINGS_USE_58MM       = "PREF_SETTINGS_USE_58MM";
	public final static String PREF_SETTINGS_USE_LARGE_QR   = "PREF_SETTINGS_USE_LARGE_QR";
	public final static String PREF_SETTINGS_USE_LARGE_FONT = "PREF_SETTINGS_USE_LARGE_FONT";
	public final static String PREF_SETTINGS_ALIGNMENT      = "PREF_SETTINGS_ALIGNMENT";
	public final static String PREF_SETTINGS_USE_FEED_QR    = "PREF_SETTINGS_USE_FEED_QR";
	public final static String PREF_WEATHER_CITY_NAME       = "PREF_WEATHER_CITY_NAME";
	public final static String PREF_WEATHER_CITY_ID         = "PREF_WEATHER_CITY_ID";
	public final static String PREF_LAST_WEATHER_UPDATE     = "PREF_LAST_WEATHER_UPDATE";
	public final static String PREF_LAST_FORTUNE_UPDATE     = "PREF_LAST_FORTUNE_UPDATE";
	
	/**
	 * Synchronized so that two threads calling this together cannot each create an instance. A
	 * null context gives null only while no instance exists. After the first instance is made, the
	 * context argument is ignored, including a null one: getInstance(ctxA) then getInstance(null)
	 * returns the instance built from ctxA.
	 */
	public static synchronized PreferenceUtil getInstance(Context context) {
		if (mInstance == null) {
			if (context == null) return null;
			mInstance = new PreferenceUtil(context);
		}
		
		return mInstance;
	}
	
	/**
	 * Protected rather than public, so other code is meant to get the shared instance through
	 * getInstance.
	 */
	protected PreferenceUtil(Context context) {
		super(context);
	}
	
	
	public void setAccountName(String name) {
		put(PREF_GOOGLE_ACCOUNT_NAME, name);
	}
	
	public String getAccountName() {
		return get(PREF_GOOGLE_ACCOUNT_NAME);
	}
	
	public void setDeviceMacAddress(String addr) {
		put(PREF_DEVICE_MAC, addr);
	}
	
	public String getDeviceMacAddress() {
		return get(PREF_DEVICE_MAC);
	}
	
	/**
	 * Stores a raw long chosen by the caller. The same key holds whatever unit the caller uses.
	 */
	public void setLastCalendarUpdateTime(long time) {
		put(PREF_LAST_CALENDAR_UPDATE, time);
	}
	
	public long getLastCalendarUpdateTime() {
		// Falls back to 0L, as do the other three update-time getters below.
		return get(PREF_LAST_CALENDAR_UPDATE, 0L);
	}
	
	public void setLastFeedPrintTime(long time) {
		put(PREF_LAST_FEED_PRINT_TIME, time);
	}
	
	public long getLastFeedPrintTime() {
		return get(PREF_LAST_FEED_PRINT_TIME, 0L);
	}
	
	public void setUseAutoConn(boolean bAutoConn) {
		put(PREF_USE_AUTO_CONN, bAutoConn);
	}
	
	public boolean getUseAutoConn() {
		return get(PREF_USE_AUTO_CONN, false);
	}
	
	/**
	 * The PIN goes into the same store as the other settings under PREF_PIN_PASS. It is written
	 * exactly as given.
	 */
	public void setPinPassword(String pin) {
		put(PREF_PIN_PASS, pin);
	}
	
	public String getPinPassword() {
		return get(PREF_PIN_PASS);
	}
	
	public void setUseAutoPrint(boolean bAutoPrint) {
		put(PREF_USE_AUTO_PRINT, bAutoPrint);
	}
	
	public boolean getUseAutoPrint() {
		return get(PREF_USE_AUTO_PRINT, false);
	}
	
	/**
	 * Expects an id such as RssSource.RSS_INTERVAL_2_HOUR (value 1), not a duration.
	 * RssSource.convertIntervalToMilliTime turns the id into milliseconds, for example 1 into
	 * 7,200,000.
	 */
	public void setAutoPrintInterval(int val) {
		put(PREF_AUTO_PRINT_INTERVAL, val);
	}
	
	public int getAutoPrintInterval() {
		// Without a saved value the interval is RSS_INTERVAL_2_HOUR.
		return get(PREF_AUTO_PRINT_INTERVAL, RssSource.RSS_INTERVAL_2_HOUR);
	}
	
	public void setFeedLimit(int count) {
		put(PREF_FEED_LIMIT, count);
	}
	
	/**
	 * With no saved limit, 10 is passed as the fallback.
	 */
	public int getFeedLimit() {
		return get(PREF_FEED_LIMIT, 10);
	}
	
	public void setSettingsUse58mm(boolean setting) {
		put(PREF_SETTINGS_USE_58MM, setting);
	}
	
	/**
	 * Unlike the other boolean settings here, this one falls back to true.
	 */
	public boolean getSettingsUse58mm() {
		return get(PREF_SETTINGS_USE_58MM, true);
	}
	
	public void setSettingsUseLargeQr(boolean setting) {
		put(PREF_SETTINGS_USE_LARGE_QR, setting);
	}
	
	public boolean getSettingsUseLargeQr() {
		return get(PREF_SETTINGS_USE_LARGE_QR, false);
	}
	
	public void setSettingsUseLargeFont(boolean setting) {
		put(PREF_SETTINGS_USE_LARGE_FONT, setting);
	}
	
	public boolean getSettingsUseLargeFont() {
		return get(PREF_SETTINGS_USE_LARGE_FONT, false);
	}
	
	public void setSettingsAlignment(int align) {
		put(PREF_SETTINGS_ALIGNMENT, align);
	}
	
	public int getSettingsAlignment() {
		// ALIGN_LEFT is returned until an alignment is saved.
		return get(PREF_SETTINGS_ALIGNMENT, PrinterConst.ALIGN_LEFT);
	}

	public void setSettingsUseFeedQr(boolean setting) {
		put(PREF_SETTINGS_USE_FEED_QR, setting);
	}
	
	public boolean getSettingsUseFeedQr() {
		return get(PREF_SETTINGS_USE_FEED_QR, false);
	}
	
	public void setWeatherCityName(String name) {
		put(PREF_WEATHER_CITY_NAME, name);
	}
	
	public String getWeatherCityName() {
		return get(PREF_WEATHER_CITY_NAME);
	}
	
	public void setWeatherCityId(String id) {
		put(PREF_WEATHER_CITY_ID, id);
	}
	
	public String getWeatherCityId() {
		return get(PREF_WEATHER_CITY_ID);
	}
	
	public void setLastWeatherUpdateTime(long time) {
		put(PREF_LAST_WEATHER_UPDATE, time);
	}
	
	public long getLastWeatherUpdateTime() {
		return get(PREF_LAST_WEATHER_UPDATE, 0L);
	}
	
	public void setLastFortuneUpdateTime(long time) {
		put(PREF_LAST_FORTUNE_UPDATE, time);
	}
	
	public long getLastFortuneUpdateTime() {
		return get(PREF_LAST_FORTUNE_UPDATE, 0L);
	}
	
	/**
	 * Adds nothing to PrefBase.clear and only delegates to it.
	 */
	@Override
	public void clear() {
		super.clear();
	}
}
