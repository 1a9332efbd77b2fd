package com.ralrebex.sipua.welcome;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ralrebex.sipua.AplicaitonsServers;
import com.ralrebex.sipua.SipUAApp;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Login data kept across starts in the default preferences: the base URLs of the business
 * servers the CMS sent at login ("servers" of its answer: aif, attendance, meeting, meetms,
 * meeturl, securelnspection, signal, web, type, sms, and the token), the server address chosen for
 * manual login, the upload (FTP) address, the company and user name, and a few counters.
 */
public class AutoLoginService {

	private static final AutoLoginService sInstance = new AutoLoginService();

	private static final String SERVER_MODE = "serverMode";
	private static final String TOKEN_MODE = "tokenMode";
	private static final String LOGIN_IP = "loginIp";
	private static final String UPLOAD_IP = "uploadIp";
	private static final String COMPANY_NAME = "companyname";
	private static final String USER_NAME = "loginUsername";
	private static final String PROCESS_OF_THINKING = "processofthinking";

	public static AutoLoginService getDefault() {
		return sInstance;
	}

	public SharedPreferences getDefaultSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(SipUAApp.mContext);
	}

	/** Stores each entry of the CMS's "servers" object; "token" is the request token. */
	public void saveServers(JSONObject servers) {
		SharedPreferences.Editor editor = getDefaultSharedPreferences().edit();
		Iterator<String> keys = servers.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			editor.putString("token".equals(key) ? TOKEN_MODE : key + SERVER_MODE, servers.optString(key));
		}
		editor.commit();
	}

	private String getServerMode(String name) {
		return getDefaultSharedPreferences().getString(name + SERVER_MODE, "");
	}

	public String getAifserverMode() {
		return getServerMode("aif");
	}

	public String getAttendanceserverMode() {
		return getServerMode("attendance");
	}

	public String getMeetingserverMode() {
		return getServerMode("meeting");
	}

	public String getMeetmsserverMode() {
		return getServerMode("meetms");
	}

	public String getMeeturlserverMode() {
		return getServerMode("meeturl");
	}

	public String getSecurelnspectionserverMode() {
		return getServerMode("securelnspection");
	}

	public String getSignalserverMode() {
		return getServerMode("signal");
	}

	public String getWebserverMode() {
		return getServerMode("web");
	}

	public String gettypeserverMode() {
		return getServerMode("type");
	}

	/** SMS verification service (password change); the CMS may send it as "sms". */
	public String getSmsserverMode() {
		return getDefaultSharedPreferences().getString("sms" + SERVER_MODE, AplicaitonsServers.loginurl.trim());
	}

	public String getTokenMode() {
		return getDefaultSharedPreferences().getString(TOKEN_MODE, "");
	}

	/** Server address ("host" or "host:port") chosen for manual login; "" = the CMS host. */
	public String getLoginIp() {
		return getDefaultSharedPreferences().getString(LOGIN_IP, "");
	}

	public void saveLoginIp(String ip) {
		getDefaultSharedPreferences().edit().putString(LOGIN_IP, ip).commit();
	}

	public String getUploadIp() {
		return getDefaultSharedPreferences().getString(UPLOAD_IP, "");
	}

	public void saveUploadIp(String ip) {
		getDefaultSharedPreferences().edit().putString(UPLOAD_IP, ip).commit();
	}

	public String getCompanyname() {
		return getDefaultSharedPreferences().getString(COMPANY_NAME, "");
	}

	public void saveCompanyname(String name) {
		getDefaultSharedPreferences().edit().putString(COMPANY_NAME, name).commit();
	}

	/** The user's own name, as the CMS sent it at login. */
	public String getUsername() {
		return getDefaultSharedPreferences().getString(USER_NAME, "");
	}

	public void saveUsername(String name) {
		getDefaultSharedPreferences().edit().putString(USER_NAME, name).commit();
	}

	/** Whether the AI answer hides its reasoning. */
	public boolean getProcessofthinking() {
		return getDefaultSharedPreferences().getBoolean(PROCESS_OF_THINKING, false);
	}

	public void saveProcessofthinking(boolean hide) {
		getDefaultSharedPreferences().edit().putBoolean(PROCESS_OF_THINKING, hide).commit();
	}

	public int getInt(String key) {
		return getDefaultSharedPreferences().getInt(key, -1);
	}

	public void saveInt(String key, int value) {
		getDefaultSharedPreferences().edit().putInt(key, value).commit();
	}
}
