package com.solrara.printerlab.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value storage in the app's SharedPreferences file. A String read returns null and the other
 * reads return their default until a value is put under the key.
 */
public class PrefBase {
	private static final String PREF_NAME = "printerlab_pref";

	private SharedPreferences mPref;

	protected PrefBase(Context context) {
		mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	protected void put(String key, String value) {
		mPref.edit().putString(key, value).apply();
	}

	protected void put(String key, boolean value) {
		mPref.edit().putBoolean(key, value).apply();
	}

	protected void put(String key, int value) {
		mPref.edit().putInt(key, value).apply();
	}

	protected void put(String key, long value) {
		mPref.edit().putLong(key, value).apply();
	}

	protected String get(String key) {
		return mPref.getString(key, null);
	}

	protected boolean get(String key, boolean defValue) {
		return mPref.getBoolean(key, defValue);
	}

	protected int get(String key, int defValue) {
		return mPref.getInt(key, defValue);
	}

	protected long get(String key, long defValue) {
		return mPref.getLong(key, defValue);
	}

	/**
	 * Removes every stored value.
	 */
	public void clear() {
		mPref.edit().clear().apply();
	}
}
