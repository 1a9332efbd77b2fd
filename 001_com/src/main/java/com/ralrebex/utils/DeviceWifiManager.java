package com.ralrebex.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

/**
 * Turns Wi-Fi on and off and joins a network by SSID, password and cipher type (debug intents).
 */
public class DeviceWifiManager {

	public static final String WIFICIPHER_NOPASS = "NOPASS";
	public static final String WIFICIPHER_WEP = "WEP";
	public static final String WIFICIPHER_WPA = "WPA";

	private final WifiManager mWifiManager;

	public DeviceWifiManager(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public boolean isenbale() {
		return mWifiManager.isWifiEnabled();
	}

	public boolean openWifi() {
		return mWifiManager.setWifiEnabled(true);
	}

	public boolean closeWifi() {
		return mWifiManager.setWifiEnabled(false);
	}

	/**
	 * Adds (or replaces) the network and connects to it. Returns whether the connection request
	 * was accepted.
	 */
	public boolean contect(String ssid, String password, String type) {
		if (!isenbale() || TextUtils.isEmpty(ssid)) {
			return false;
		}
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		if (WIFICIPHER_NOPASS.equals(type) || TextUtils.isEmpty(password)) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (WIFICIPHER_WEP.equals(type)) {
			config.wepKeys[0] = "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		int netId = mWifiManager.addNetwork(config);
		return netId != -1 && mWifiManager.enableNetwork(netId, true);
	}
}
