package com.ralrebex.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

/**
 * Logs the network coming and going while registered; the home screens arm their own network
 * monitor only when this receiver is not registered.
 */
public class NetChangedReceiver extends BroadcastReceiver {

	private static NetChangedReceiver sInstance;

	public static synchronized void register(Context context) {
		if (sInstance == null) {
			sInstance = new NetChangedReceiver();
			context.getApplicationContext().registerReceiver(sInstance,
					new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	public static synchronized void unregister(Context context) {
		if (sInstance != null) {
			context.getApplicationContext().unregisterReceiver(sInstance);
			sInstance = null;
		}
	}

	public static synchronized boolean isRegistered() {
		return sInstance != null;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("loginTrace", "network changed, available = " + (NetWorkUtil.getNetWorkStatus(context) != NetWorkUtil.NETWORK_NONE));
	}
}
