/*
 * Reads and writes satellite, signal-to-noise, position-interval and network-location settings in
 * the private "Setting" preferences file, reached through SipUAApp.getAppContext(). Each getter
 * opens the file anew and falls back to a fixed default when its key is absent. Each setter writes
 * one key and saves it with commit().
 */
package com.ralrebex.sipua.z106w;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrebex.sipua.SipUAApp;

public class SharedPreferencesUtil {
	/** SharedPrefences 存储区 */
	private static final String SETTING = "Setting";

	/** 卫星有效值SatelliteValidate */
	public static final String  SATELLITE_VALIDATE = "SatelliteValidate";

	/** SNR（信噪比） */
	public static final String SNR_VALIDATE = "SNRValidate";

	/** 位置上传时间间隔 */
	public static final String POSITION_INTERVAL = "position_interval";

	/**Description： network_location是否被允许使用作为gps 补充*/
	public static final String NETWORK_LOCATION = "network_location";

	/**  network_location 精度*/
	public static final String NETWORK_LOCATION_ACC = "network_location_acc";


	/**
	 *Description :获取卫星有效值,默认值为5
	 * @return
	 */
	public static int getSatelliteValidate() {
		// Returns 5 until setSatelliteValidate stores a value. The other getters follow the same
		// pattern, with defaults of 18, 30, true and 90.
		SharedPreferences sp = SipUAApp.getAppContext().getSharedPreferences(SETTING,Context.MODE_PRIVATE);
		return sp.getInt(SATELLITE_VALIDATE, 5);
	}

	/**
	 *Description :设置卫星有效值
	 */
	public static void setSatelliteValidate(int sum) {
		SharedPreferences.Editor sp = SipUAApp.getAppContext().getSharedPreferences(SETTING,Context.MODE_PRIVATE).edit();
		sp.putInt(SATELLITE_VALIDATE,sum);
		// commit() writes to disk synchronously on the calling thread, and its boolean result is
		// not read here.
		sp.commit();
	}

	/**
	 *Description :获取SNR(信噪比)有效值,默认值为18
	 * @return
	 */
	public static int getSNRValidate() {
		SharedPreferences sp = SipUAApp.getAppContext().getSharedPreferences(SETTING,Context.MODE_PRIVATE);
		// An SNR value that was never saved reads as 18.
		return sp.getInt(SNR_VALIDATE, 18);
	}

	/**
	 *Description :设置SNR(信噪比)有效值
	 */
	public static void setSNRValidate(int snr) {
		SharedPreferences.Editor sp = SipUAApp.getAppContext().getSharedPreferences(SETTING,Context.MODE_PRIVATE).edit();
		sp.putInt(SNR_VALIDATE,snr );
		sp.commit();
	}

	/**
	 * Description : 获取位置上传间隔时间
	 * @return
	 */
	public static int getGoogleLocationReportInterval() {
		SharedPreferences sp = SipUAApp.getAppContext().getSharedPreferences(SETTING,Context.MODE_PRIVATE);
		// Stored under "position_interval". The number is returned exactly as a caller stored it,
		// with no unit conversion or range check.
		return sp.getInt(POSITION_INTERVAL, 30);
	}
	/**
	 * Description : 设置位置上传间隔时间
	 */
	public static void setGoogleLocationReportInterval(int sum) {
		SharedPreferences.Editor sp = SipUAApp.getAppContext().getSharedPreferences(SETTING,Context.MODE_PRIVATE).edit();
		sp.putInt(POSITION_INTERVAL,sum);
		sp.commit();
	}
	
	/**
	 * Description : 是否允许使用NetworkLocation ,默认允许
	 * @return
	 */
	public static boolean isSupportNetworkLocation() {
		SharedPreferences sp = SipUAApp.getAppContext().getSharedPreferences(SETTING,Context.MODE_PRIVATE);
		// Defaults to true, so network location stays allowed until
		// setSupportNetworkLocation(false) is called.
		return sp.getBoolean(NETWORK_LOCATION, true);
	}
	/**
	 * Description : 设置是否允许使用NetworkLocation
	 */
	public static void setSupportNetworkLocation(boolean isOpen) {
		SharedPreferences.Editor sp = SipUAApp.getAppContext().getSharedPreferences(SETTING,Context.MODE_PRIVATE).edit();
		sp.putBoolean(NETWORK_LOCATION,isOpen);
		sp.commit();
	}
	
	/**
	 * Description : 获取 network_location 精度
	 * @return
	 */
	public static int getNetworkLocationAcc() {
		SharedPreferences sp = SipUAApp.getAppContext().getSharedPreferences(SETTING,Context.MODE_PRIVATE);
		// Returns 90 when no accuracy has been saved. Like the other values, it is stored and
		// returned unchanged, with no range check.
		return sp.getInt(NETWORK_LOCATION_ACC, 90);
	}
	/**
	 * Description : 设置 network_location 精度
	 */
	public static void setNetworkLocationAcc(int acc) {
		SharedPreferences.Editor sp = SipUAApp.getAppContext().getSharedPreferences(SETTING,Context.MODE_PRIVATE).edit();
		sp.putInt(NETWORK_LOCATION_ACC, acc);
		sp.commit();
	}
	
}
