/*
 * Asks the control service to build a WifiConfiguration from an SSID, password and security
 * settings, and returns it. As in the other control classes, the service reference is captured at
 * construction. A null reference makes the call throw IllegalStateException, and RemoteException
 * is rethrown unchecked.
 */
package com.dallalix.controlsdk;

import android.net.wifi.WifiConfiguration;
import android.os.RemoteException;
import android.util.Log;

import com.dallalix.controlsdk.aidl.IControlService;

/**
 * Builds Wifi configurations through the control service
 */
public class WifiBTConfigControl {

	private static final String TAG = "WifiConfigControl";

	/**
	 * DEBUG is a compile-time true, so the error log before the exception is always written.
	 */
	private static final boolean DEBUG = true;

	private volatile IControlService mControlService;

	public WifiBTConfigControl(ControlSdkService systemService) {
		if (systemService == null)
			throw new NullPointerException("service must not be null");
		mControlService = systemService.mControlService;
	}

	public WifiConfiguration getWifiConfiguration(boolean isHidden, String ssid, String password,
			String keyMgmt, String eapMethod, String phase2Auth) {
		if (mControlService == null) {
			if (DEBUG)
				loge("getWifiConfiguration(): throw IllegalStateException");
			throw new IllegalStateException("service not connected to system");
		}

		try {
			// All six arguments go to the service unchanged; none is validated here, so how
			// keyMgmt, eapMethod and phase2Auth are interpreted is up to the service.
			return mControlService.getWifiConfiguration(isHidden, ssid, password,
					keyMgmt, eapMethod, phase2Auth);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Logs at error level under TAG; its only caller is the DEBUG-guarded branch above.
	 */
	private void loge(Object e) {
		Log.e(TAG, "" + e);
	}

}
