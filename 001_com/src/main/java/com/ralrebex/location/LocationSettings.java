package com.ralrebex.location;

import android.content.Context;

import com.ralrebex.sipua.SipUAApp;

/**
 * How the handset finds its position, as chosen in the small keypad UI's location settings and kept as
 * "locateModle" in com.ralrebex.sipua_preferences, in that screen's own numbers: 0 Baidu GPS, 1 Baidu
 * smart, 2 GPS, 3 none, 4 Google (the phone UI stores other numbers under the same key, see MemoryMg).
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
