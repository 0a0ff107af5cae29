// Stands in for the network under the Calendar client: AndroidHttp's transport hands its requests to CalendarServer.
package com.solrara.printerlab.host;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpTransport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric shadow, registered in robolectric.properties.
 */
@Implements(value = AndroidHttp.class, isInAndroidSdk = false)
public class ShadowAndroidHttp {

	@Implementation
	protected static HttpTransport newCompatibleTransport() {
		return new CalendarServer();
	}
}
