package com.solrara.printerlab.utils;

import android.app.Activity;
import android.os.Process;

/**
 * Ends the app.
 */
public class ActivityManager {

	/**
	 * With killSafely the activities of the task are finished first, so each one is closed before
	 * the process is killed.
	 */
	public static void killApp(Activity activity, boolean killSafely) {
		if(killSafely) {
			activity.finishAffinity();
		}
		Process.killProcess(Process.myPid());
	}
}
