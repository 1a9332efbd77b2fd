package com.ralrebex.sipua.adaptation;

import android.util.Log;

import com.ralrebex.sipua.commom.adapter.DeviceAdapter;

/**
 * Access to the device adapter of the running handset: the one DeviceAdapter chose for Build.MODEL,
 * else the default behaviour.
 */
public final class Adapter {

	private static final DefaultAdapter sDefault = new DefaultAdapter();

	public static DefaultAdapter getAdapter() {
		try {
			return DeviceAdapter.get();
		} catch (DeviceAdapter.DeviceAdapterNotFoundException e) {
			return sDefault;
		} catch (NullPointerException e) {
			// DeviceAdapter.onAppReady() has not run yet
			Log.i("deviceAdapterTrace", "adapters not loaded yet, default adapter used");
			return sDefault;
		}
	}
}
