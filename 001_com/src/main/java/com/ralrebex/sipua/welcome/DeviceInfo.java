package com.ralrebex.sipua.welcome;

import java.util.Locale;

/**
 * Process-wide device identity, login configuration and feature switches. The identity comes
 * from the handset (CmsLogin, RegisterUtil, DevinfoReceiver), the model profile from
 * ButtonBroadcastConfig, and the server configuration from AutoConfigManager once the CMS has
 * answered. Until then the defaults below apply.
 */
public class DeviceInfo {

	// ---- handset identity ----
	public static String DEVICEMODEL = "";
	public static String COMPANY = "";
	public static String IMEI = "";
	public static String IMSI = "";
	public static String SIMNUM = "";
	public static String PHONENUM = "";
	public static String MACADDRESS = "";
	public static String UDID = "";
	/** Set at login: the SIM / handset is the one saved under the CmsLogin.LC_* keys. */
	public static boolean isSameSimCard = false;
	public static boolean isSameHandset = false;

	// ---- CMS / servers ----
	/** The CMS config script asked by AutoConfigManager.fetchConfig(). */
	public static String CONFIG_CONFIG_URL = "http://n1.ptt.example:8000/ptt_http_terminal.php";
	/** On APN builds: CMS over Wi-Fi (public) and over the private APN. */
	public static String CONFIG_PUBLIC_URL = "http://n21.ptt.example:8000/ptt_http_terminal.php";
	public static String CONFIG_PRIVATE_URL = "http://" + ConstantUrl.GZAPN_IP + ":8000/ptt_http_terminal.php";
	/** The manual-login script of the server, "port" is replaced by the http(s) port. */
	public static String APN_PUBLIC_MURL = "";
	public static String APN_PUBLIC_MURL_CHANGE = "";
	public static String APN_PUBLIC_MURL_NEW = "";
	/** Upgrade directory of this build on the upgrade server ("?" in the adapters' update URL). */
	public static String CONFIG_UPDATE_URL = "GQT_Standard_Auto";
	/** Web service ports of the server; empty until the CMS has sent them (and after log-out). */
	public static String http_port = "";
	public static String https_port = "";
	public static String IP_FTP = "";
	public static int PORT_FTP = 21;
	public static String CONFIG_EFS_SERVER = "";
	public static String CONFIG_EFS_PORT = "";
	/** Video aggregation port of the media server, 0 = not used. */
	public static int Port_aggregation = 0;
	/** "1" when the account was configured by the CMS login. */
	public static String CMS_LOGIN_CONFIG = "";
	public static boolean CONFIG_ISLOADED = false;
	public static boolean CONFIG_ADDRESSBOOK_ISLOADED = false;
	public static boolean UPDATA_CONTACTNEW = false;
	public static boolean LOGIN_HEARTBEAT_TIMEOUT = false;
	public static boolean LOGIN_UNENCRYPTED_FLAG = false;

	// ---- account ----
	/** Number that emergency calls and alarms go to. */
	public static String svpnumber = "";
	/** Name shown for the account instead of the saved display name, when set. */
	public static String AutoVNoName = "";
	/** Default receiver of uploaded photos and videos. */
	public static String defaultrecnum = "";
	/** "1" lets the user choose the auto-answer mode. */
	public static String autoanswer = "1";
	/** "1" for a trial (try-login) account. */
	public static String ETYPE_IS_GQTTY = "0";
	public static String maxNum = "99";

	// ---- features ----
	public static boolean CONFIG_SUPPORT_AUTOLOGIN = true;
	public static boolean CONFIG_SUPPORT_AUDIO = true;
	public static boolean CONFIG_SUPPORT_VIDEO = true;
	public static boolean CONFIG_SUPPORT_IM = true;
	public static boolean CONFIG_SUPPORT_PICTURE_UPLOAD = true;
	public static boolean CONFIG_SUPPORT_PTTMAP = true;
	public static boolean CONFIG_SUPPORT_ENCRYPT = true;
	public static boolean CONFIG_SUPPORT_UNICOM_PASSWORD = false;
	public static boolean CONFIG_SUPPORT_UNICOM_FLOWSTATISTICS = false;
	public static boolean CONFIG_CHECK_UPGRADE = true;
	public static boolean CONFIG_BAOHUO = false;
	public static boolean CONFIG_KEEPWATCH = true;
	public static boolean CONFIG_ATTENDANCE = true;
	public static boolean CONFIG_AIVOICEASSISTANT = true;
	public static boolean CONFIG_IS_ENABLE_LOCAL_RECORDING = true;
	public static boolean CONFIG_EVIDENCESERVER = true;
	public static boolean CONFIG_IM_SERVER = true;
	public static boolean IS_SYSTEM_MESSAGESUPPORTED = true;
	public static boolean IS_SYSTEM_ADDRESSBOOKSUPPORTED = true;
	public static boolean ENCRYPT_REMOTE = false;
	public static boolean iscompanyAES = false;
	public static boolean AttendanceSMSType = false;
	public static boolean OPTIMIZATION_NUM = false;
	/** 1 = calls go through the PTT server, otherwise the system dialer. */
	public static int CONFIG_AUDIO_MODE = 1;
	/** 0 = Baidu map, 1 = Google map. */
	public static int CONFIG_MAP_TYPE = 0;
	/** 1 = English build texts. */
	public static int CONFIG_VERSION_TYPE = 0;
	/** 0 = location off, 1 = set by the server, 2 = chosen on the handset. */
	public static int GPS_REMOTE = 2;
	/** 0 = light skin, 1 = dark (blue) skin; preference "skinId". */
	public static int CONFIG_SKIN_TYPE = 0;

	// ---- preference keys (prefixed with the user name) and their defaults ----
	public static String CONFIG_SOAP_KEY = "soap_encrypt";
	public static boolean CONFIG_SOAP_DEV = false;
	public static String CONFIG_MESSAGE_KEY = "message_encrypt";
	public static boolean CONFIG_MESSAGE_DEV = false;
	public static String CONFIG_KEY = "file_encrypt_key";
	public static String CONFIG_DEV = "";
	public static String COORDINATE_SELECTION = "coordinate_selection";
	public static String COORDINATE_SELECTION_DEFAULT = "1";

	// ---- handset profile (ButtonBroadcastConfig) ----
	public static boolean isSupportTTS = true;
	public static boolean isSupportChangeLanguage = true;
	public static boolean isSupportSilentUpgrade = false;
	public static boolean isSupportPTTSoundOPT = false;
	public static boolean isSupportStreamVoiceCallForTerminal = false;
	public static boolean isSupportHWChange = false;
	public static String SYSTEMTOOL_PKGNAME = "";

	// ---- runtime state ----
	public static boolean ISAlarmShowing = false;
	public static boolean isEmergency = false;

	// ---- audio processing levels (software_info) ----
	public static int LEVEL_TX_NOISE = 0;
	public static int LEVEL_TX_VAD = 0;
	public static int LEVEL_RX_VAD = 0;
	public static int ANTIHOWLING_LOGTOGGLE = 0;

	// ---- upload limits of a video file, for platform 3.2 and later ----
	public static long VIDEO_SIZE = 7 * 1024 * 1024;
	public static long VIDEO_SIZE_3_4 = 15 * 1024 * 1024;

	/** Which audio route talks half duplex on this handset. */
	public static class VoipDuplexConfig {
		public static boolean isSpeakerHalfDuplex = false;
		public static boolean isReceiverHalfDuplex = false;
		public static boolean isHeadsetHalfDuplex = false;
	}

	public static class LocaleInfo {
		public static final Locale SPANISH_LOCALE = new Locale("es", "ES");
	}
}
