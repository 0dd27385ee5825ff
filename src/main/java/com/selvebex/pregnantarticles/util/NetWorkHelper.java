package com.selvebex.pregnantarticles.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the state of the active network.
 */
public class NetWorkHelper {

	public static boolean isNetworkConnected(Context context) {
		// True for any connected network, Wi-Fi or otherwise.
		return getNetworkType(context) != 0;
	}

	/**
	 * 0 no connection, 1 Wi-Fi (ConnectivityManager.TYPE_WIFI), 2 any other connected network.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network (for example in airplane mode) the info is null, which counts as
		// no connection.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// 2 covers mobile data and every other non-Wi-Fi network type.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}
}
