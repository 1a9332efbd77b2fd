package com.belritia.arrow.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences of the IM core (file "arrowim").
 */
public class SharePrefUtil {

	private static final String PREF_NAME = "arrowim";
	private SharedPreferences sp;

	public SharePrefUtil(Context context) {
		sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void saveString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}
