/*
 * Reports the active network as -1 when there is none and 1 when it is connected over Wi-Fi or
 * mobile. Any other case returns -100, such as a network that is still connecting or another
 * transport type. USIM_ABSENT is not produced by this method.
 */
package com.solrara.printerlab.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
  public static final int TYPE_NOT_CONNECTED = -1;
  public static final int TYPE_UNSPECIFIED = -100;
  public static final int TYPE_CONNECTED = 1;
	public static final int USIM_ABSENT = -101;

  public static int getConnectivityStatus(Context context) {
      int status=TYPE_UNSPECIFIED;
    final ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		if (activeNetwork == null) {
			status = TYPE_NOT_CONNECTED;
		} else if (activeNetwork.isConnected()) {
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI
					|| activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
				status = TYPE_CONNECTED;
			}
		}


    return status;
  }
}
