package com.ralrebex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/** The kind of network the phone is on. */
public class NetWorkUtil {
	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_MOBILE = 2;

	/** NETWORK_NONE, NETWORK_WIFI or NETWORK_MOBILE (also logged, for the heartbeat trace). */
	public static int getNetWorkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		int status;
		if (info == null || !info.isConnected()) {
			status = NETWORK_NONE;
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			status = NETWORK_WIFI;
		} else {
			status = NETWORK_MOBILE;
		}
		Log.i("NetWorkUtil", "network status = " + status);
		return status;
	}
}
