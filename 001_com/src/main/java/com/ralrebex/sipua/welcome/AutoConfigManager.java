package com.ralrebex.sipua.welcome;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ralrebex.net.HttpManage;
import com.ralrebex.sipua.LocalConfigSettings;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.sharedpreferences.SharedPreferencesUtil;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.utils.CryptAES;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Fetches the account configuration from the CMS and keeps it.
 * <p>
 * Automatic login asks DeviceInfo.CONFIG_CONFIG_URL (ptt_http_terminal.php) with the device
 * identity (InfoManager's JSON in the "info" parameter); manual login posts the user name and
 * password to the server's ptt_http_gqt_manual.php. The CMS answers with a JSON object: "result" 0 = configured,
 * 1 = unknown device or account, 2 = account disabled; an HTTP 403 means refused. On 0 the
 * answer fills DeviceInfo and the listener's ParseConfigOK() follows; the listener then calls
 * saveSetting() and saveLocalconfig() to store the account. Requests run on their own thread.
 */
public class AutoConfigManager {

	private static final String TAG = "AutoConfigManager";
	public static final String PREFERENCES = "com.ralrebex.sipua_preferences";
	public static final String TERMINAL_SCRIPT = "ptt_http_terminal.php";
	public static final String MANUAL_SCRIPT = "ptt_http_gqt_manual.php";
	public static final String QUERY_ADDRESS_SCRIPT = "ptt_http_queryaddress.php";

	public static final int RESULT_OK = 0;
	public static final int RESULT_UNKNOWN = 1;
	public static final int RESULT_DISABLED = 2;

	private static final String KEY_CMS_FAILURE = "cmsfailure";
	private static final String KEY_HTTP_CONFIG = "httpconfig";
	private static final String KEY_MAPLINE = "mapline";
	private static final String KEY_USB_AUTO_ANSWER = "usb_auto_answer";
	private static final String KEY_ANSWER_TYPE = "answertype";
	/** The handset identity saved at login (the LC_* keys). */
	private static final String LC_PHONENUM = "localphoneNum";
	private static final String LC_SIMNUM = "localsimnum";
	private static final String LC_IMSI = "localimsi";
	private static final String LC_IMEI = "localimei";
	private static final String LC_MACADDRESS = "localmacaddress";

	private final Context mContext;
	private final SharedPreferences mPrefs;
	private IAutoConfigListener mListener;
	/** The last configuration the CMS sent. */
	private JSONObject mConfig;
	private boolean mManual;

	public AutoConfigManager() {
		this(SipUAApp.mContext);
	}

	public AutoConfigManager(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mPrefs = mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public void setOnFetchListener(IAutoConfigListener listener) {
		mListener = listener;
	}

	// ------------------------------------------------------------ requests

	/** Automatic login with the device identity at DeviceInfo.CONFIG_CONFIG_URL. */
	public void fetchConfig() {
		fetchConfig(1, false);
	}

	/**
	 * @param type 0 asks the CMS over the private APN (DeviceInfo.CONFIG_PRIVATE_URL), any other
	 *             value the configured DeviceInfo.CONFIG_CONFIG_URL, at the server chosen on the
	 *             server setting screen (AutoLoginService login IP) when one is set
	 * @param unused kept for the callers, it has no effect
	 */
	public void fetchConfig(int type, boolean unused) {
		String url = (type == 0 ? DeviceInfo.CONFIG_PRIVATE_URL : DeviceInfo.CONFIG_CONFIG_URL).trim();
		String loginIp = AutoLoginService.getDefault().getLoginIp();
		if (type != 0 && !TextUtils.isEmpty(loginIp)) {
			// "host" keeps the config URL's port, "host:port" sets both
			Uri uri = Uri.parse(url);
			url = uri.buildUpon().encodedAuthority(loginIp.contains(":") || uri.getPort() < 0 ? loginIp
					: loginIp + ":" + uri.getPort()).build().toString();
		}
		mManual = false;
		try {
			url = url + (url.contains("?") ? "&" : "?") + "info="
					+ URLEncoder.encode(InfoManager.getInstance().getInfoRequestJson(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		request(url, null);
	}

	/**
	 * Manual login with the saved user name and password at the server's manual script.
	 * @param type 0 asks over the private APN, any other value the chosen server
	 */
	public void getConfig(int type, boolean unused) {
		String template = type == 0 ? ConstantUrl.GZAPN_URL_PRIVATE : getManualUrlTemplate();
		DeviceInfo.APN_PUBLIC_MURL = template;
		DeviceInfo.APN_PUBLIC_MURL_CHANGE = template;
		String body;
		try {
			JSONObject json = new JSONObject(InfoManager.getInstance().getInfoRequestJson());
			json.put("username", fetchLocalUserName());
			json.put("password", decrypt(mPrefs.getString(Settings.PREF_PASSWORD, "")));
			body = json.toString();
		} catch (JSONException e) {
			body = "{}";
		}
		mManual = true;
		request(template.replace("port", getManualPort()), body);
	}

	/**
	 * "http://host:port/ptt_http_gqt_manual.php": the host is the server chosen on the server
	 * setting screen (AutoLoginService login IP), else the CMS host; "port" is left for the
	 * caller to fill.
	 */
	private String getManualUrlTemplate() {
		String host = AutoLoginService.getDefault().getLoginIp();
		if (TextUtils.isEmpty(host)) {
			host = fetchLocalConfigIP();
		} else if (host.contains(":")) {
			host = host.substring(0, host.indexOf(':'));
		}
		DeviceInfo.APN_PUBLIC_MURL_NEW = host;
		return getHttpConfig() + host + ":port/" + MANUAL_SCRIPT;
	}

	private String getManualPort() {
		String loginIp = AutoLoginService.getDefault().getLoginIp();
		if (!TextUtils.isEmpty(loginIp) && loginIp.contains(":")) {
			return loginIp.substring(loginIp.indexOf(':') + 1);
		}
		int port = Uri.parse(DeviceInfo.CONFIG_CONFIG_URL.trim()).getPort();
		return String.valueOf(port > 0 ? port : 80);
	}

	/** GET (automatic) or POST of the JSON body (manual), on its own thread. */
	private void request(final String url, final String body) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				doRequest(url, body);
			}
		});
		t.setName("T_cms_fetch");
		t.start();
	}

	private void doRequest(String url, String body) {
		Log.i(TAG, "fetch config url = " + url);
		IAutoConfigListener listener = mListener;
		boolean https = "https://".equalsIgnoreCase(getHttpConfig());
		String answer;
		try {
			if (body == null) {
				answer = https ? HttpManage.HttpsClientCMS(url) : HttpManage.HttpClientCMS(url);
			} else {
				answer = https ? HttpManage.HttpsRequest(url, body) : HttpManage.HttpPostRequest(url, body);
			}
		} catch (IOException e) {
			Log.i(TAG, "fetch config failed " + e);
			if (listener != null) listener.TimeOut();
			return;
		} catch (Exception e) {
			// the POST requests report an HTTP error as an exception with the status code
			answer = e.getMessage();
		}
		if (listener == null) {
			return;
		}
		if (String.valueOf(HttpStatus.SC_FORBIDDEN).equals(answer)) {
			listener.FetchConfigFailed403();
			return;
		}
		if (answer == null || answer.matches("\\d{3}")) {
			listener.FetchConfigFailed();
			return;
		}
		JSONObject config;
		try {
			config = new JSONObject(answer);
		} catch (JSONException e) {
			listener.parseFailed();
			return;
		}
		int result = config.optInt("result", -1);
		if (result == RESULT_UNKNOWN) {
			listener.FetchConfigFailed();
		} else if (result == RESULT_DISABLED) {
			listener.AccountDisabled();
		} else if (result != RESULT_OK || TextUtils.isEmpty(config.optString("server"))
				|| TextUtils.isEmpty(config.optString("username"))) {
			listener.parseFailed();
		} else {
			mConfig = config;
			applyConfig(config);
			listener.ParseConfigOK();
		}
	}

	/** Copies the server's answer into DeviceInfo and AutoLoginService. */
	private void applyConfig(JSONObject c) {
		DeviceInfo.CMS_LOGIN_CONFIG = mManual ? "0" : "1";
		DeviceInfo.http_port = c.optString("http_port", DeviceInfo.http_port);
		DeviceInfo.https_port = c.optString("https_port", DeviceInfo.https_port);
		DeviceInfo.IP_FTP = c.optString("ftp_ip", DeviceInfo.IP_FTP);
		DeviceInfo.PORT_FTP = c.optInt("ftp_port", DeviceInfo.PORT_FTP);
		DeviceInfo.CONFIG_EFS_SERVER = c.optString("efs_server", DeviceInfo.CONFIG_EFS_SERVER);
		DeviceInfo.CONFIG_EFS_PORT = c.optString("efs_port", DeviceInfo.CONFIG_EFS_PORT);
		DeviceInfo.CONFIG_UPDATE_URL = c.optString("update_dir", DeviceInfo.CONFIG_UPDATE_URL);
		DeviceInfo.svpnumber = c.optString("svpnumber", DeviceInfo.svpnumber);
		DeviceInfo.defaultrecnum = c.optString("defaultrecnum", DeviceInfo.defaultrecnum);
		DeviceInfo.AutoVNoName = c.optString("vname", DeviceInfo.AutoVNoName);
		DeviceInfo.autoanswer = c.optString("autoanswer", DeviceInfo.autoanswer);
		DeviceInfo.ETYPE_IS_GQTTY = c.optString("etype", DeviceInfo.ETYPE_IS_GQTTY);
		DeviceInfo.Port_aggregation = c.optInt("port_aggregation", DeviceInfo.Port_aggregation);
		DeviceInfo.CONFIG_AUDIO_MODE = c.optInt("audio_mode", DeviceInfo.CONFIG_AUDIO_MODE);
		DeviceInfo.CONFIG_MAP_TYPE = c.optInt("map_type", DeviceInfo.CONFIG_MAP_TYPE);
		DeviceInfo.GPS_REMOTE = c.optInt("gps_remote", DeviceInfo.GPS_REMOTE);
		DeviceInfo.CONFIG_SUPPORT_AUDIO = flag(c, "audio", DeviceInfo.CONFIG_SUPPORT_AUDIO);
		DeviceInfo.CONFIG_SUPPORT_VIDEO = flag(c, "video", DeviceInfo.CONFIG_SUPPORT_VIDEO);
		DeviceInfo.CONFIG_SUPPORT_IM = flag(c, "im", DeviceInfo.CONFIG_SUPPORT_IM);
		DeviceInfo.CONFIG_SUPPORT_PICTURE_UPLOAD = flag(c, "picture_upload", DeviceInfo.CONFIG_SUPPORT_PICTURE_UPLOAD);
		DeviceInfo.CONFIG_SUPPORT_PTTMAP = flag(c, "pttmap", DeviceInfo.CONFIG_SUPPORT_PTTMAP);
		DeviceInfo.CONFIG_SUPPORT_ENCRYPT = flag(c, "encrypt", DeviceInfo.CONFIG_SUPPORT_ENCRYPT);
		DeviceInfo.ENCRYPT_REMOTE = flag(c, "encrypt_remote", DeviceInfo.ENCRYPT_REMOTE);
		DeviceInfo.iscompanyAES = flag(c, "company_aes", DeviceInfo.iscompanyAES);
		DeviceInfo.CONFIG_CHECK_UPGRADE = flag(c, "check_upgrade", DeviceInfo.CONFIG_CHECK_UPGRADE);
		DeviceInfo.CONFIG_KEEPWATCH = flag(c, "keepwatch", DeviceInfo.CONFIG_KEEPWATCH);
		DeviceInfo.CONFIG_ATTENDANCE = flag(c, "attendance", DeviceInfo.CONFIG_ATTENDANCE);
		DeviceInfo.AttendanceSMSType = flag(c, "attendance_sms_type", DeviceInfo.AttendanceSMSType);
		DeviceInfo.CONFIG_AIVOICEASSISTANT = flag(c, "aivoiceassistant", DeviceInfo.CONFIG_AIVOICEASSISTANT);
		DeviceInfo.CONFIG_IS_ENABLE_LOCAL_RECORDING = flag(c, "local_recording", DeviceInfo.CONFIG_IS_ENABLE_LOCAL_RECORDING);
		DeviceInfo.CONFIG_EVIDENCESERVER = flag(c, "evidenceserver", DeviceInfo.CONFIG_EVIDENCESERVER);
		DeviceInfo.CONFIG_IM_SERVER = flag(c, "im_server", DeviceInfo.CONFIG_IM_SERVER);
		DeviceInfo.CONFIG_ISLOADED = true;

		AutoLoginService service = AutoLoginService.getDefault();
		JSONObject servers = c.optJSONObject("servers");
		if (servers != null) {
			service.saveServers(servers);
		}
		service.saveCompanyname(c.optString("companyname", service.getCompanyname()));
		service.saveUsername(c.optString("displayname", service.getUsername()));
		service.saveUploadIp(DeviceInfo.IP_FTP);
	}

	private static boolean flag(JSONObject c, String key, boolean def) {
		if (!c.has(key)) {
			return def;
		}
		String value = c.optString(key);
		return "1".equals(value) || "true".equalsIgnoreCase(value);
	}

	// ------------------------------------------------------------ storing the account

	/** Stores the account of the last answer: server, SIP port, user, password, name. */
	public void saveSetting() {
		if (mConfig == null) {
			return;
		}
		String server = mConfig.optString("server");
		String port = mConfig.optString("port", "5060");
		String username = mConfig.optString("username");
		mPrefs.edit()
				.putString(Settings.PREF_SERVER, CryptAES.AES_Encrypt(CryptAES.keyStr, server))
				.putString(Settings.PREF_PORT, port)
				.putString(Settings.PREF_USERNAME, CryptAES.AES_Encrypt(CryptAES.keyStr, username))
				.putString(Settings.PREF_PASSWORD, CryptAES.AES_Encrypt(CryptAES.keyStr, mConfig.optString("password")))
				.putString(Settings.PREF_DISPLAYNAME, mConfig.optString("displayname", username))
				.putInt("mapType", DeviceInfo.CONFIG_MAP_TYPE)
				.commit();
		mContext.getSharedPreferences("ServerSet", Context.MODE_PRIVATE).edit()
				.putString("IP", server).putString("Port", port).putString("UserName", username).commit();
		Settings.mUserName = null;
		Settings.mPassword = null;
		SharedPreferencesUtil.putCMSRequestResult(true);
	}

	/** Saves this handset's identity, so the next start can tell whether SIM or handset changed. */
	public void saveLocalconfig() {
		mPrefs.edit()
				.putString(LC_PHONENUM, DeviceInfo.PHONENUM)
				.putString(LC_SIMNUM, DeviceInfo.SIMNUM)
				.putString(LC_IMSI, DeviceInfo.IMSI)
				.putString(LC_IMEI, DeviceInfo.IMEI)
				.putString(LC_MACADDRESS, DeviceInfo.MACADDRESS)
				.commit();
	}

	/**
	 * Compares the identity just read with the saved one and sets DeviceInfo.isSameSimCard /
	 * isSameHandset. Returns true when either changed, so a new login is needed.
	 */
	public boolean checkLocalInfo() {
		DeviceInfo.isSameSimCard = isTheSameSimCard(DeviceInfo.SIMNUM, DeviceInfo.IMSI);
		DeviceInfo.isSameHandset = isTheSameHandset();
		return !(DeviceInfo.isSameSimCard && DeviceInfo.isSameHandset);
	}

	public boolean isTheSameSimCard(String simNum, String imsi) {
		return same(simNum, mPrefs.getString(LC_SIMNUM, ""))
				|| same(imsi, mPrefs.getString(LC_IMSI, ""));
	}

	public boolean isTheSameHandset() {
		return same(DeviceInfo.IMEI, mPrefs.getString(LC_IMEI, ""))
				|| same(DeviceInfo.MACADDRESS, mPrefs.getString(LC_MACADDRESS, ""));
	}

	private static boolean same(String current, String saved) {
		return !TextUtils.isEmpty(saved) && !"null".equalsIgnoreCase(saved) && saved.equals(current);
	}

	// ------------------------------------------------------------ the saved account

	public String fetchLocalServer() {
		return decrypt(mPrefs.getString(Settings.PREF_SERVER, ""));
	}

	public String fetchLocalPort() {
		return mPrefs.getString(Settings.PREF_PORT, "5060");
	}

	public String fetchLocalUserName() {
		return decrypt(mPrefs.getString(Settings.PREF_USERNAME, ""));
	}

	/** Host of the CMS config URL. */
	public String fetchLocalConfigIP() {
		String host = Uri.parse(DeviceInfo.CONFIG_CONFIG_URL.trim()).getHost();
		return host == null ? "" : host;
	}

	private static String decrypt(String value) {
		return TextUtils.isEmpty(value) ? "" : CryptAES.AES_Decrypt(CryptAES.keyStr, value);
	}

	// ------------------------------------------------------------ login state flags

	/** Whether the CMS is asked for this SIM (RegisterUtil). */
	public void putCMSRequested(boolean requested) {
		mContext.getSharedPreferences("requested", Context.MODE_PRIVATE).edit()
				.putBoolean(SharedPreferencesUtil.REQUESTEDCMS, requested).commit();
	}

	public boolean getCMSRequested() {
		return mContext.getSharedPreferences("requested", Context.MODE_PRIVATE)
				.getBoolean(SharedPreferencesUtil.REQUESTEDCMS, false);
	}

	/** Whether the last CMS request failed; true until one succeeded. */
	public void putCMSFailure(boolean failure) {
		mPrefs.edit().putBoolean(KEY_CMS_FAILURE, failure).commit();
	}

	public boolean getCMSFailure() {
		return mPrefs.getBoolean(KEY_CMS_FAILURE, true);
	}

	/** false at log-out: the next start asks the CMS again. */
	public void saveCMS(boolean requested) {
		SharedPreferencesUtil.putCMSRequestResult(requested);
	}

	// ------------------------------------------------------------ other settings

	/** "http://" or "https://", for the web services of the server. */
	public String getHttpConfig() {
		return mPrefs.getString(KEY_HTTP_CONFIG, "http://");
	}

	public void saveHttpConfig(String http) {
		mPrefs.edit().putString(KEY_HTTP_CONFIG, http).commit();
	}

	/** Map filter: "1" all, "2" online, "3" offline members. */
	public String getMapOnline(String key) {
		return mPrefs.getString(key, "1");
	}

	public void saveMapOnline(String value) {
		mPrefs.edit().putString(KEY_MAPLINE, value).commit();
	}

	/** Auto-answer mode of a user: 0 off, 1 voice, 2 video, 3 all, -1 not chosen. */
	public int getAnswerType(String user) {
		return mPrefs.getInt(user + KEY_ANSWER_TYPE, -1);
	}

	public void saveAnswerType(String user, int type) {
		mPrefs.edit().putInt(user + KEY_ANSWER_TYPE, type).commit();
	}

	public boolean getUSBAutoAnswer() {
		return mPrefs.getBoolean(KEY_USB_AUTO_ANSWER, false);
	}

	/** The chosen language ("locale" preference), else the system's. */
	public static String getLocale(Context context) {
		String locale = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString("locale", "");
		return TextUtils.isEmpty(locale) ? Locale.getDefault().getLanguage() : locale;
	}

	/**
	 * Applies the local start-up configuration: the language, auto or manual login, and the CMS
	 * URL, chosen from the debug file, else the auto-login URL setting, else the server address
	 * set on the change-server screen ("changeServer"), else the built-in default.
	 */
	public static void saveSdcardConfig(Context context, LocalConfigSettings.SdcardConfig config) {
		if (config == null) {
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		if (!TextUtils.isEmpty(config.mLocale)) {
			prefs.edit().putString("locale", config.mLocale).commit();
		}
		DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN = config.mAutoLogin;
		String url = config.mAutoLoginUrl;
		if (TextUtils.isEmpty(url)) {
			url = com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil.getAutoLoginUrl();
		}
		if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(prefs.getString("changeServer", ""))) {
			url = "http://" + prefs.getString("changeServer", "") + ":8000/" + TERMINAL_SCRIPT;
		}
		if (!TextUtils.isEmpty(url)) {
			DeviceInfo.CONFIG_CONFIG_URL = url.trim();
		}
		Log.i(TAG, "saveSdcardConfig CONFIG_CONFIG_URL = " + DeviceInfo.CONFIG_CONFIG_URL);
	}
}
