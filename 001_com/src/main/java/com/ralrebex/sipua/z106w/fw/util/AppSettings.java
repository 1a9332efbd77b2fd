package com.ralrebex.sipua.z106w.fw.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrebex.sipua.SipUAApp;

/**
 * Settings of the small keypad UI, kept in com.ralrebex.sipua_preferences.
 */
public class AppSettings {

	private static SharedPreferences prefs() {
		return SipUAApp.getAppContext().getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
	}

	/** What the contacts entry opens: 0 the enterprise contacts, 1 the talk groups. */
	public static int getAddressBookSetting() {
		return prefs().getInt("address_book_setting", 0);
	}

	public static void setAddressBookSetting(int setting) {
		prefs().edit().putInt("address_book_setting", setting).apply();
	}

	public static int getAddressBookType() {
		return getAddressBookSetting();
	}

	/** How alarm notices sound: 0 silent, 1 with the alarm tone. */
	public static int getAlarmSetting() {
		return prefs().getInt("alarm_setting", 1);
	}

	public static void setAlarmSetting(int setting) {
		prefs().edit().putInt("alarm_setting", setting).apply();
	}

	public static int getNotifyMode() {
		return getAlarmSetting();
	}

	/** Customer build: 1 and 2 have no location entry in the "more" menu; 0 is the standard one. */
	public static int getCustomVersion() {
		return prefs().getInt("custom_version", 0);
	}

	/** The server chosen in the change-server screen: 1 domestic, 2 abroad. */
	public static int getServerPosition() {
		return prefs().getInt("server_position", 1);
	}

	public static void setServerPosition(int position) {
		prefs().edit().putInt("server_position", position).apply();
	}

	public static void setLanguageId(int languageId) {
		prefs().edit().putInt("languageId", languageId).apply();
	}
}
