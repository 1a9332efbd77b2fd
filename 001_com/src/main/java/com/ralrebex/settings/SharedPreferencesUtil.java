/*
 * Keeps the current sleep mode as an int in the application context's private "Setting"
 * preferences. setSleepMode writes it with a synchronous commit. getSleepMode reads it back and
 * falls back to DEFAULT_MODE when nothing is stored. The constants define modes 0, 1 and 2.
 */
package com.ralrebex.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.z106w.fw.system.SystemService;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.util.Locale;

public class SharedPreferencesUtil {
	
	private static final String SETTING = "Setting";

	private static final String CURRENT_SLEEP_MODE = "currentsleepmode11";
	
	/**
	 * 普通模式
	*/
	public static final int SLEEP_MODE_1 = 0;
	
	/**
	 * 节能模式
	*/
	public static final int SLEEP_MODE_2 = 1;
	
	/**
	 * 待机模式
	*/
	public static final int SLEEP_MODE_3 = 2;

	/**
	 * 默认的待机模式
	*/
	public static int DEFAULT_MODE;

	public static void setSleepMode(int sleepmode) {
		SharedPreferences settings = SipUAApp.getAppContext().getSharedPreferences(
				SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(CURRENT_SLEEP_MODE, sleepmode);
		editor.commit();
	}

	public static int getSleepMode() {
		// DEFAULT_MODE is reassigned on every call, and either branch sets it to SLEEP_MODE_1, so
		// a missing stored value reads as 0.
		if(DeviceInfo.CONFIG_UPDATE_URL.toLowerCase(Locale.US).contains("vt")){
			DEFAULT_MODE = SLEEP_MODE_1;
		}
		else{
			DEFAULT_MODE = SLEEP_MODE_1;
		}
		SharedPreferences settings = SipUAApp.getAppContext().getSharedPreferences(
				SETTING, Context.MODE_PRIVATE);
		int mode = settings.getInt(CURRENT_SLEEP_MODE, DEFAULT_MODE);
		return mode;
	}
	
	/**
	 * 
	 * @return 移动网络为2G/3G时返回节能模式，否则返回普通模式
	 */
	private static int returnMode(){
		// Without an active mobile network the result is SLEEP_MODE_1 before any network class is
		// queried. Otherwise, classes 1 and 2 map to SLEEP_MODE_2 and every other class maps to
		// SLEEP_MODE_1.
		if(!SystemService
				.isMobileActiveNetwork(SipUAApp.getAppContext())){
			
				return SharedPreferencesUtil.SLEEP_MODE_1;
		}
				
	    int type = SystemService.getNetworkClass(SystemService
				.getMobileActiveNetworkType(SipUAApp.getAppContext()));
		
        if(type == 1
				|| type == 2) {
			return SharedPreferencesUtil.SLEEP_MODE_2;
		} else{
			return SharedPreferencesUtil.SLEEP_MODE_1;
		}		
	}

}
