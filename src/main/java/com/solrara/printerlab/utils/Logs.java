package com.solrara.printerlab.utils;

import android.util.Log;

/**
 * Wraps android.util.Log. The one-argument calls log under the app's tag.
 */
public class Logs {
	private static final String TAG = "PrinterLab";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
