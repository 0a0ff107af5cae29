// Stand-in for Crashlytics' com.crashlytics.android.Crashlytics, the crash-report kit handed to
// Fabric.with: the user details the app sets are written to the log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

	private static final String TAG = "Crashlytics";

	public static void setUserIdentifier(String identifier) {
		Log.i(TAG, "user identifier = " + identifier);
	}

	public static void setUserEmail(String email) {
		Log.i(TAG, "user email = " + email);
	}

	public static void setUserName(String name) {
		Log.i(TAG, "user name = " + name);
	}
}
