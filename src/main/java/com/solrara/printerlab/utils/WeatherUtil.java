/*
 * Static weather display helpers with no shared state: a temperature lookup that first converts
 * non-metric readings to Celsius, a language-setting resolver, and a formatter that turns a Unix
 * timestamp in seconds into local HH:mm.
 */
package com.solrara.printerlab.utils;

import com.survivingwithandroid.weather.lib.WeatherConfig;
import com.survivingwithandroid.weather.lib.util.UnitUtility;
import com.survivingwithandroid.weather.lib.util.WeatherUtility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class WeatherUtil {
	@Deprecated
	public static int getResource(float val, WeatherConfig config) {
		float temp = val;
		
		if(!WeatherUtility.isMetric(config.unitSystem))
			temp = UnitUtility.toCelcius(val);
		
		int resId = 0;
		
		if(temp < 10)
			resId = 0;
		else if ( temp >= 10 && temp <= 24)
			resId = 0;
		else if ( temp > 25)
			resId = 0;
		return resId;
	}
	
	public static String getLanguage (String val) {
		// Null gives "en" and "system" in any case gives the device language; any other value
		// returns null.
		if(val == null) return "en";
		else if(val.equalsIgnoreCase("system"))
			return Locale.getDefault().getLanguage();
		else return null;
	}
	
	public static String convertDate(long unixTime) {
	
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		Calendar cal = Calendar.getInstance();
		// The input is seconds, so 3600 becomes 3,600,000 ms, and the 1000L keeps the product in
		// long arithmetic.
		cal.setTimeInMillis(unixTime * 1000L);
		sdf.setTimeZone(cal.getTimeZone());
		return sdf.format(cal.getTime());
	}
}
