package com.ralrebex.net.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.ralrebex.sipua.R;

/**
 * Whether the handset has a working data connection.
 */
public class NetChecker {

	/**
	 * True when a network is connected; otherwise, with showTip, the user is told so.
	 */
	public static boolean check(Context context, boolean showTip) {
		NetworkInfo info = activeNetwork(context);
		boolean connected = info != null && info.isConnected();
		if (!connected && showTip) {
			Toast.makeText(context, R.string.network_cant_connected, Toast.LENGTH_SHORT).show();
		}
		return connected;
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
