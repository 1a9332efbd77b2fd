package com.welbeno.smbsdk.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved values (the last speaker id the service gave).
 */
public class PrefsStore {
	private final SharedPreferences prefs;

	public PrefsStore(Context context) {
		prefs = context.getSharedPreferences("smbsdk", Context.MODE_PRIVATE);
	}

	public void save(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}
}
