package com.ralrebex.sipua.z106w.fw.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrebex.sipua.SipUAApp;

/**
 * Handset-wide choices kept in the app preferences: the address book shown from the contacts key
 * (0 contacts, 1 talk groups), the alarm notice (0 silent, 1 with the alarm sound), the server
 * chosen on the change-server screen (1 domestic, 2 abroad), the language and the custom version
 * (1 and 2 hide the location entry).
 */
public class AppSettings {

	private static final String KEY_ADDRESS_BOOK = "app_address_book_setting";
	private static final String KEY_ALARM = "app_alarm_setting";
	private static final String KEY_SERVER_POSITION = "app_server_position";
	private static final String KEY_LANGUAGE_ID = "app_language_id";
	private static final String KEY_CUSTOM_VERSION = "app_custom_version";

	private static SharedPreferences preferences() {
		return SipUAApp.getAppContext().getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
	}

	public static int getAddressBookSetting() {
		return preferences().getInt(KEY_ADDRESS_BOOK, 0);
	}

	public static void setAddressBookSetting(int setting) {
		preferences().edit().putInt(KEY_ADDRESS_BOOK, setting).apply();
	}

	public static int getAddressBookType() {
		return getAddressBookSetting();
	}

	public static int getAlarmSetting() {
		return preferences().getInt(KEY_ALARM, 1);
	}

	public static void setAlarmSetting(int setting) {
		preferences().edit().putInt(KEY_ALARM, setting).apply();
	}

	/** How an alarm or notice is announced: 1 with its sound, 0 silently (the alarm setting). */
	public static int getNotifyMode() {
		return getAlarmSetting();
	}

	public static int getServerPosition() {
		return preferences().getInt(KEY_SERVER_POSITION, 1);
	}

	public static void setServerPosition(int position) {
		preferences().edit().putInt(KEY_SERVER_POSITION, position).apply();
	}

	public static void setLanguageId(int languageId) {
		preferences().edit().putInt(KEY_LANGUAGE_ID, languageId).apply();
	}

	public static int getCustomVersion() {
		return preferences().getInt(KEY_CUSTOM_VERSION, 0);
	}
}
