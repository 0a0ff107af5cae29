/*
 * Registers one LocationListener with each enabled location provider: GPS, network and passive. It
 * removes that listener from all of them on stop. The caller supplies the listener, receives the
 * updates through it, and calls startSearch before stopSearch.
 */
package com.solrara.printerlab.utils;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Log;

public class LocationSearch {
	/**
	 * Updates are requested at intervals of at least 10000 ms and 50 m of movement.
	 */
	private static final long MIN_TIME_BW_UPDATES = 1000 * 10, MIN_DISTANCE = 50;
	private static final String TAG = LocationSearch.class.getSimpleName();
	private Context mContext = null;
	private LocationListener mLocationListener = null;
	private LocationManager mLocationManager = null;
	
	/**
	 * 생성자
	 * @param context
	 * @param locationListener
	 */
	public LocationSearch(Context context, LocationListener locationListener) {
		this.mContext = context;
		this.mLocationListener = locationListener;
	}
	
	/**
	 * 위치 정보를 검색한다.
	 */
	public void startSearch() {
		try {
			mLocationManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
			// Each provider is checked separately, so whichever of the three are enabled all feed
			// the same listener.
			if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
				mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE, mLocationListener);
			
			if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
				mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE, mLocationListener);
			
			if (mLocationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER))
				mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE, mLocationListener);
		} catch (SecurityException e) {
			Log.d(TAG, "SecurityException");
		}
	}
	
	/**
	 * 위치 정보 검색을 중지한다.
	 */
	public void stopSearch() {
		// Before startSearch the manager is null, so this call does nothing.
		if (mLocationManager != null) {
			try {
				mLocationManager.removeUpdates(mLocationListener);
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}
	
}
