package com.ralrebex.location;

import android.content.Context;

import com.ralrebex.sipua.SipUAApp;

/**
 * How the handset finds its position, as chosen in the location settings and kept as
 * "locateModle" in com.ralrebex.sipua_preferences: 0 GPS, 1 Baidu network, 3 none, 4 Google.
 */
public class LocationSettings {

	private static LocationSettings sInstance;

	public int locateMode;

	public static synchronized LocationSettings getInstance() {
		if (sInstance == null) {
			sInstance = new LocationSettings();
		}
		return sInstance;
	}

	private LocationSettings() {
		locateMode = SipUAApp.getAppContext().getSharedPreferences("com.ralrebex.sipua_preferences",
				Context.MODE_PRIVATE).getInt("locateModle", 3);
	}
}
