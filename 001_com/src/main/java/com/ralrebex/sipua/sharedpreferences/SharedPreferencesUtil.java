/*
 * Reads and writes the app's settings through two SharedPreferences files: "Setting" for the
 * location and satellite thresholds, and the PREFERENCES file for everything else, including the
 * identifiers CmsLogin saves under the same name. Every getter opens its file through SipUAApp's
 * application context and returns the stored value or a fixed default. Every setter writes one key
 * and calls commit(), so the write finishes before the method returns. Stored credentials and the
 * server address pass through decrypt. The nested CallerAnswer and WelcomeLanguage classes are
 * reached through the shared static instances CA and WL.
 */
package com.ralrebex.sipua.sharedpreferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ralrebex.sipua.LocalConfigSettings;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.utils.CryptAES;

public class SharedPreferencesUtil {
	
	/**
	 * Keys written under this file name cannot be read through PREFERENCES, and the reverse holds
	 * too, so each getter and its setter must name the same file.
	 */
	private static final String SETTING = "Setting";
	/**
	 * CmsLogin opens a file by this same literal name, so its saved device identifiers sit beside
	 * the keys written here.
	 */
	private static String PREFERENCES = "com.ralrebex.sipua_preferences";
	
	private static String SLEEPMODE = "SleepMode";
	/**
	 * TestPackageReceiver.start maps these values to actions: SLEEP_MODE_1 (0) stops test packets,
	 * SLEEP_MODE_2 (1) sends one every 5 s, and SLEEP_MODE_3 (2) sends one every 2 s.
	 */
	public static final int SLEEP_MODE_1 = 0;
	public static final int SLEEP_MODE_2 = 1;
	public static final int SLEEP_MODE_3 = 2;
	/**
	 * Both outcomes of the version check give SLEEP_MODE_2, so the default is 1 in every build.
	 */
	private static final int DEFAULT_SLEEP_MODE = (LocalConfigSettings.isZhVersion() ? SLEEP_MODE_2 : SLEEP_MODE_2);
	
	public static final String SATELLITE_VALIDATE = "SatelliteValidate";
	public static final String POSITION_INTERVAL = "position_interval";	
	public static final String NETWORK_LOCATION = "network_location";	
	public static final String NETWORK_LOCATION_ACC = "network_location_acc";	
	public static final String SNR_VALIDATE = "SNRValidate";
	
	public static final String EXPENSES_SYSTEM_NUMBER = "EXPENSES_SYSTEM_NUMBER";    	
	public static final String REQUESTEDCMS = "requestedcms";  
	
	/**
	 * No range check is made, so any int is stored as given; TestPackageReceiver.start writes its
	 * mode here before it acts on it.
	 */
	public static void setSleepMode(int sleepMode){
		Context context = SipUAApp.getAppContext();
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
		Editor edit = preferences.edit();
		edit.putInt(SLEEPMODE, sleepMode);
		edit.commit();
	}
	
	public static int getSleepMode(){
		Context context = SipUAApp.getAppContext();
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
		return preferences.getInt(SLEEPMODE, DEFAULT_SLEEP_MODE);
	}
	/**
	 * Returns 5 until a value has been stored in the "Setting" file.
	 */
	public static int getSatelliteValidate() {
		Context context = SipUAApp.getAppContext();
		SharedPreferences preferences = context.getSharedPreferences(SETTING,
				Activity.MODE_PRIVATE);
		// The boxed rounding of the default is not involved; getInt returns the stored int or 5.
		return preferences.getInt(SATELLITE_VALIDATE, 5);
	}
	public static void setSatelliteValidate(int sum) {
		Context context = SipUAApp.getAppContext();
		SharedPreferences preferences = context.getSharedPreferences(SETTING,
				Activity.MODE_PRIVATE);
		Editor edit = preferences.edit();
		edit.putInt(SATELLITE_VALIDATE, sum);
		edit.commit();
	}
	/**
	 * Returns 21 until setSNRValidate has stored a value.
	 */
	public static int getSNRValidate() {
		Context context = SipUAApp.getAppContext();
		SharedPreferences preferences = context.getSharedPreferences(SETTING,
				Activity.MODE_PRIVATE);
		return preferences.getInt(SNR_VALIDATE, 21);
	}
	public static void setSNRValidate(int snr) {
		Context context = SipUAApp.getAppContext();
		SharedPreferences preferences = context.getSharedPreferences(SETTING,
				Activity.MODE_PRIVATE);
		Editor edit = preferences.edit();
		edit.putInt(SNR_VALIDATE, snr);
		edit.commit();
	}
	/**
	 * 
	 * @return 返回google提供的定位服务 上报经纬度的时间间隔
	 */
	public static int getGoogleLocationReportInterval() {
		Context context = SipUAApp.getAppContext();
		SharedPreferences preferences = context.getSharedPreferences(SETTING,
				Activity.MODE_PRIVATE);
		// Until a value has been stored, the upload interval of the phone UI's settings (15 until
		// they change it). The unit is set by whoever reads it, not here.
		return preferences.getInt(POSITION_INTERVAL, com.ralrebex.location.MemoryMg.getInstance().GpsUploadTimeModel);
	}
	/**
	 * 设置google提供的定位服务 上报经纬度的时间间隔
	 */
	public static void setGoogleLocationReportInterval(int sum) {
		Context context = SipUAApp.getAppContext();
		SharedPreferences preferences = context.getSharedPreferences(SETTING,
				Activity.MODE_PRIVATE);
		Editor edit = preferences.edit();
		edit.putInt(POSITION_INTERVAL, sum);
		edit.commit();
	}
	/**
	 * 是否支持网络定位
	 * @return true 支持 false 不支持
	 */
	public static boolean isSupportNetworkLocation() {
		Context context = SipUAApp.getAppContext();
		SharedPreferences preferences = context.getSharedPreferences(SETTING,
				Activity.MODE_PRIVATE);
		// Network location counts as supported (true) until setSupportNetworkLocation(false) is
		// stored.
		return preferences.getBoolean(NETWORK_LOCATION, true);
	}
	
	public static void setSupportNetworkLocation(boolean isOpen) {
		Context context = SipUAApp.getAppContext();
		SharedPreferences preferences = context.getSharedPreferences(SETTING,
				Activity.MODE_PRIVATE);
		Editor edit = preferences.edit();
		edit.putBoolean(NETWORK_LOCATION, isOpen);
		edit.commit();
	}
	/**
	 * 
	 * @return 获取网络定位的 精度
	 */
	public static int getNetworkLocationAcc() {
		Context context = SipUAApp.getAppContext();
		SharedPreferences preferences = context.getSharedPreferences(SETTING,
				Activity.MODE_PRIVATE);
		// Returns 90 until setNetworkLocationAcc has stored a value.
		return preferences.getInt(NETWORK_LOCATION_ACC, 90);
	}
	/**
	 * 设置 网络定位 精度
	 */
	public static void setNetworkLocationAcc(int acc) {
		Context context = SipUAApp.getAppContext();
		SharedPreferences preferences = context.getSharedPreferences(SETTING,
				Activity.MODE_PRIVATE);
		Editor edit = preferences.edit();
		edit.putInt(NETWORK_LOCATION_ACC, acc);
		edit.commit();
	}

	public static String getUsername() {
		Context context = SipUAApp.getAppContext();
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
		// Stored encrypted by AutoConfigManager. An absent key gives "", never null.
		return decrypt(preferences.getString("username", ""));
	}
	
	public static String getPassword() {
		Context context = SipUAApp.getAppContext();
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
		return decrypt(preferences.getString("password", ""));
	}
	/**
	 * Reads the "server" key from the same file as the credentials and decrypts it the same way.
	 */
	public static String getServerIp() {
		Context context = SipUAApp.getAppContext();
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
		return decrypt(preferences.getString("server", ""));
	}
	/**
	 * An empty string is returned unchanged, so a missing key never reaches AES_Decrypt; any
	 * non-empty value is decrypted with CryptAES.keyStr.
	 */
	private static String decrypt(String value) {
		return value.length() == 0 ? value : CryptAES.AES_Decrypt(CryptAES.keyStr, value);
	}
	public static void setExpensesSystemNumber(String sysNumber) {
    	Context context = SipUAApp.getAppContext();
    	SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
		Editor edit = preferences.edit();
		edit.putString(EXPENSES_SYSTEM_NUMBER, sysNumber);
		edit.commit();
    }
    
	public static String getExpensesSystemNumber() {
		Context context = SipUAApp.getAppContext();
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
		// "88888888" is returned until setExpensesSystemNumber stores a value; a stored null is
		// written as given.
		return preferences.getString(EXPENSES_SYSTEM_NUMBER, "88888888");
	}
	
	public static String getLanguage() {
		Context context = SipUAApp.getAppContext();
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
		// Returns "" when no locale has been saved, so callers must treat the empty string as "not
		// set".
		return preferences.getString("locale", "");
	}
	
	//CallerAnswer stores the caller and answer setting values
	public static class CallerAnswer {
		public static final int CA_CS = 1;
		public static final int CA_All_AUTOMATIC = 2;
		public static final int CA_CLOSE_AUTOMATIC = 3;
		public static final int CA_VOICE_CALL_AUTOMATIC = 4;
		public static final int CA_VIDEO_CALL_AUTOMATIC = 5;
		
		public static final String CA_CS_KEY = "CA_CS_KEY";
		public static final String CA_NON_CS_KEY = "CA_NON_CS_KEY";
		
		/**
		 * The string is stored as given; nothing here checks that it keeps the two-part form of
		 * the default.
		 */
		public void setCsValue(String value) {
			Context context = SipUAApp.getAppContext();
			SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
			Editor edit = preferences.edit();
			edit.putString(CA_CS_KEY, value);
			edit.commit();
		}
		public String getCsValue() {
			Context context = SipUAApp.getAppContext();
			SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
			// Returns the two-part string "0,0" until setCsValue stores one; parsing it is left to
			// the caller.
			return preferences.getString(CA_CS_KEY, "0,0");
		}
		
		public void setNonCsValue(String value) {
			Context context = SipUAApp.getAppContext();
			SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
			Editor edit = preferences.edit();
			edit.putString(CA_NON_CS_KEY, value);
			edit.commit();
		}
		public String getNonCsValue() {
			Context context = SipUAApp.getAppContext();
			SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
			// Same default as getCsValue, but kept under its own key, so the two settings change
			// independently.
			return preferences.getString(CA_NON_CS_KEY, "0,0");
		}
	
	}
	//WelcomeLanguage static class is used for building the welcome language text.
	public static class WelcomeLanguage{
		/**
		 * Kept in memory only and never written to preferences, so it is lost when the process
		 * ends and is shared by everyone using WL.
		 */
		private String customWlcmLng;
		
		public void setCustomWlcmLng(String value) {
			customWlcmLng = value;
		}
		public String getCustomWlcmLng() {
			return customWlcmLng;
		}
		/**
		 * With beginNetState true, returns only the text of speechResId; otherwise it appends " ,
		 * " and the logining string, so "Welcome" becomes "Welcome , " followed by that text.
		 */
		public String getWlcmLng(boolean beginNetState, int speechResId) {
			return beginNetState
					? SipUAApp.getResString(speechResId) :
						new StringBuilder(String.valueOf(SipUAApp.getResString(speechResId))).append(" , ")
						.append(SipUAApp.getResString(R.string.logining)).toString();
		}
	}
	
	/**
	 * Created once at class load and not final, so every caller shares these instances unless one
	 * is reassigned.
	 */
	public static CallerAnswer CA = new CallerAnswer();
	public static WelcomeLanguage WL = new WelcomeLanguage();
	
	/**
	 * CmsLogin reads this flag to choose between registering SIP directly and fetching
	 * configuration again.
	 */
	public static void putCMSRequestResult(boolean isRequested) {
		Context context = SipUAApp.getAppContext();
		SharedPreferences myPreference = context.getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
        SharedPreferences.Editor myEditor = myPreference.edit();
        myEditor.putBoolean(REQUESTEDCMS, isRequested);
        myEditor.commit();
    }
    public static boolean getCMSRequestedResult() {
		Context context = SipUAApp.getAppContext();
        SharedPreferences sharedata = context.getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
        // False until putCMSRequestResult(true) is stored, so a fresh install always goes through
        // the configuration fetch.
        return sharedata.getBoolean(REQUESTEDCMS, false);
    }
}
