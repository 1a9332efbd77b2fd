package com.ralrebex.sipua.common.dataprovider;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrebex.sipua.SipUAApp;

import java.util.HashMap;

/**
 * A named store of app state kept across restarts (a preferences file of the same name), e.g.
 * "PROVIDER_STATE" holds the flags the emergency call sets.
 */
public class DataProvider {
	private static HashMap<String, DataProvider> providers = new HashMap<String, DataProvider>();
	private final SharedPreferences mPreferences;

	private DataProvider(String name) {
		mPreferences = SipUAApp.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Created on first call for a name; later calls return the same provider. */
	public static synchronized DataProvider getDateProvider(String name) {
		DataProvider provider = providers.get(name);
		if (provider == null) {
			provider = new DataProvider(name);
			providers.put(name, provider);
		}
		return provider;
	}

	/** Puts the value; the caller commits the returned editor. */
	public SharedPreferences.Editor putBoolean(String key, boolean value) {
		return mPreferences.edit().putBoolean(key, value);
	}
}
