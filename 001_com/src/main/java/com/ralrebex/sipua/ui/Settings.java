package com.ralrebex.sipua.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.utils.CryptAES;

/**
 * Account and call settings shared by the screens. The account lives in the package's default
 * preferences "com.ralrebex.sipua_preferences" (user name and password stored encrypted by
 * AutoConfigManager); the user name and password are cached here until log-out clears
 * mUserName / mPassword.
 */
public class Settings {

	public static final String sharedPrefsFile = "com.ralrebex.sipua_preferences";

	public static final String PREF_USERNAME = "username";
	public static final String PREF_PASSWORD = "password";
	public static final String PREF_SERVER = "server";
	public static final String PREF_PORT = "port";
	public static final String PREF_DISPLAYNAME = "displayname";

	public static final String DEFAULT_USERNAME = "";
	public static final String DEFAULT_PASSWORD = "";
	/** Default of the per-user alarm floating window switch ("<user>isSwitch"). */
	public static final boolean DEFAULT_SWITCH = true;
	/** Default heartbeat report interval, seconds ("heartbeat_report"). */
	public static final int DEFAULT_NUM = 60;
	public static final String DEFAULT_AMR_MODE = "4.75";
	/** Alarm reports: group message, plain message, and with a sound. */
	public static final boolean DEFAULT_AlARM_MODE = true;
	public static final boolean DEFAULT_AlARM_MESSAGE_MODE = true;
	public static final boolean DEFAULT_AlARM_AUDIO_MODE = true;

	public static SharedPreferences mSharedPreferences;
	public static String mUserName;
	public static String mPassword;

	/** Set at log-out; the first screens after a login reload their data and clear it. */
	public static boolean ISFIRST_LOGIN = true;
	public static boolean SAFETY_LOGIN = true;
	/** Side PTT keys of the Z506TF switched off in its settings. */
	public static boolean IS_CLOSE_Z506TF_LEFTPTT = false;
	public static boolean IS_CLOSE_Z506TF_RIGHTPTT = false;
	public static boolean IS_CLOSE_Z506TF_ALLPTT = false;
	public static boolean mNeedBlueTooth = false;
	public static boolean needVideoCall = true;

	static {
		if (SipUAApp.mContext != null) {
			getPreferences();
		}
	}

	private static SharedPreferences getPreferences() {
		mSharedPreferences = SipUAApp.mContext.getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE);
		return mSharedPreferences;
	}

	public static String getUserName() {
		if (mUserName == null) {
			mUserName = CryptAES.AES_Decrypt(CryptAES.keyStr, getPreferences().getString(PREF_USERNAME, DEFAULT_USERNAME));
		}
		return mUserName;
	}

	public static String getPassword() {
		if (mPassword == null) {
			mPassword = CryptAES.AES_Decrypt(CryptAES.keyStr, getPreferences().getString(PREF_PASSWORD, DEFAULT_PASSWORD));
		}
		return mPassword;
	}

	/** The local number is the account's user name. */
	public static String getLocalNumber() {
		return getUserName();
	}
}
