// Stand-in for Crashlytics' com.crashlytics.android.answers.Answers, the analytics kit handed to
// Fabric.with: content-view events are written to the log.
package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Fabric;

public class Answers {

	private static final String TAG = "Answers";

	/**
	 * The kit kept by Fabric.with.
	 */
	public static Answers getInstance() {
		Answers answers = Fabric.getKit(Answers.class);
		if (answers == null) {
			throw new IllegalStateException("Fabric.with() was not given an Answers kit");
		}
		return answers;
	}

	public void logContentView(ContentViewEvent event) {
		Log.i(TAG, "content view: name = " + event.mContentName + ", type = " + event.mContentType
				+ ", id = " + event.mContentId);
	}
}
