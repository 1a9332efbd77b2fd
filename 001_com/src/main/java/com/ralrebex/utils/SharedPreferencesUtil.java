/*
 * Reads and writes a handful of location and satellite settings, all kept in the one private
 * preferences file named by SETTING. Each getter opens that file and returns the stored value, or
 * its fixed default when the key is absent. Each setter writes one key and commits synchronously,
 * so the next getter sees the new value. Getters and setters are paired only through the key they
 * share, so changing a key string leaves values already saved unreachable.
 */
package com.ralrebex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ralrebex.sipua.SipUAApp;

public class SharedPreferencesUtil {
	/**
	 * Name of the preferences file shared by every method here; a different name starts from an
	 * empty file, so every getter returns its default.
	 */
	private static final String SETTING = "Setting";
	public static final String SATELLITE_VALIDATE = "SatelliteValidate";
	public static final String SNR_VALIDATE = "SNRValidate";
	public static final String POSITION_INTERVAL = "position_interval";
	public static final String NETWORK_LOCATION = "network_location";
	public static final String NETWORK_LOCATION_ACC = "network_location_acc";

	public static int getSatelliteValidate() {
		SharedPreferences saSharedPreferences = SipUAApp.getAppContext()
				.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		// Returns 5 until setSatelliteValidate stores a value.
		int validate = saSharedPreferences.getInt(SATELLITE_VALIDATE, 5);
		return validate;
	}

	public static void setSatelliteValidate(int validate) {
		SharedPreferences saSharedPreferences = SipUAApp.getAppContext()
				.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		Editor edit = saSharedPreferences.edit();
		edit.putInt(SATELLITE_VALIDATE, validate);
		// commit writes before returning; its boolean result is ignored here.
		edit.commit();
	}

	public static int getSNRValidate() {
		SharedPreferences snrSharedPreferences = SipUAApp.getAppContext()
				.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		// Returns 18 until setSNRValidate stores a value.
		int validate = snrSharedPreferences.getInt(SNR_VALIDATE, 18);
		return validate;
	}

	public static void setSNRValidate(int validate) {
		SharedPreferences snrSharedPreferences = SipUAApp.getAppContext()
				.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		Editor edit = snrSharedPreferences.edit();
		edit.putInt(SNR_VALIDATE, validate);
		edit.commit();
	}

	public static int getGoogleLocationReportInterval() {
		SharedPreferences snrSharedPreferences = SipUAApp.getAppContext()
				.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		// Returns 30 when no interval has been saved.
		int validate = snrSharedPreferences.getInt(POSITION_INTERVAL, 30);
		return validate;
	}

	public static void setGoogleLocationReportInterval(int interval) {
		SharedPreferences snrSharedPreferences = SipUAApp.getAppContext()
				.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		Editor edit = snrSharedPreferences.edit();
		edit.putInt(POSITION_INTERVAL, interval);
		edit.commit();
	}

	public static boolean isSupportNetworkLocation() {
		SharedPreferences snrSharedPreferences = SipUAApp.getAppContext()
				.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		// Network location counts as supported until it is explicitly set to false.
		boolean isSupport = snrSharedPreferences.getBoolean(NETWORK_LOCATION,
				true);
		return isSupport;
	}

	public static void setSupportNetworkLocation(boolean isSupport) {
		SharedPreferences snrSharedPreferences = SipUAApp.getAppContext()
				.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		Editor edit = snrSharedPreferences.edit();
		edit.putBoolean(NETWORK_LOCATION, isSupport);
		edit.commit();
	}

	public static int getNetworkLocationAcc() {
		SharedPreferences snrSharedPreferences = SipUAApp.getAppContext()
				.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		// Returns 90 until setNetworkLocationAcc stores a value.
		int acc = snrSharedPreferences.getInt(NETWORK_LOCATION_ACC, 90);
		return acc;
	}

	public static void setNetworkLocationAcc(int acc) {
		SharedPreferences snrSharedPreferences = SipUAApp.getAppContext()
				.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		Editor edit = snrSharedPreferences.edit();
		edit.putInt(NETWORK_LOCATION_ACC, acc);
		edit.commit();
	}

	public static boolean getfalg() {
		SharedPreferences snrSharedPreferences = SipUAApp.getAppContext()
				.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		// Uses the literal key "setfalg" rather than a constant, so setfalg must write exactly the
		// same string.
		return snrSharedPreferences.getBoolean("setfalg", false);
	}

	public static void setfalg(boolean flag) {
		SharedPreferences snrSharedPreferences = SipUAApp.getAppContext()
				.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		Editor edit = snrSharedPreferences.edit();
		// Same literal key as getfalg, which reads false before any write.
		edit.putBoolean("setfalg", flag);
		edit.commit();
	}
}
