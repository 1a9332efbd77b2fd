package com.ralrebex.net.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.toast.MyToast;

/**
 * Network and registration checks before an action; with showTip a failed check is told to the
 * user.
 */
public class StateChecker {

	public static boolean check(Context context, boolean showTip) {
		boolean available = isNetworkAvailable(context);
		if (!available && showTip) {
			MyToast.showToast(true, context, R.string.network_exception);
		}
		return available;
	}

	/**
	 * The network is up and the app is registered with the PTT server.
	 */
	public static boolean checkRegister(Context context, boolean showTip) {
		if (!check(context, showTip)) {
			return false;
		}
		boolean registered = Receiver.mSipdroidEngine != null && Receiver.mSipdroidEngine.isRegistered(true);
		if (!registered && showTip) {
			MyToast.showToast(true, context, R.string.unlogin);
		}
		return registered;
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** The active network is the mobile one. */
	public static boolean is3G(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
