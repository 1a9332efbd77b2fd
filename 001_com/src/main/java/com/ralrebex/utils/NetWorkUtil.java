package com.ralrebex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetWorkUtil {

	public static final int NETWORK_NONE = -1;

	/**
	 * The type of the active network (ConnectivityManager.TYPE_*), NETWORK_NONE when offline.
	 */
	public static int getNetWorkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		int status = info != null && info.isConnected() ? info.getType() : NETWORK_NONE;
		Log.i("NetWorkUtil", "network status = " + status);
		return status;
	}
}
