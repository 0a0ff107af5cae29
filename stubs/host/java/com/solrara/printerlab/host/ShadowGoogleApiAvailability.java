// Stands in for Google Play services' availability check (GoogleApiAvailability): present, or missing when set so.
package com.solrara.printerlab.host;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric shadow, registered in robolectric.properties. The other checks (isUserResolvableError)
 * stay the library's own.
 */
@Implements(value = GoogleApiAvailability.class, isInAndroidSdk = false)
public class ShadowGoogleApiAvailability {

	private static volatile int sStatus = ConnectionResult.SUCCESS;

	public static void setAvailable(boolean available) {
		sStatus = available ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
	}

	@Implementation
	protected int isGooglePlayServicesAvailable(Context context) {
		return sStatus;
	}
}
