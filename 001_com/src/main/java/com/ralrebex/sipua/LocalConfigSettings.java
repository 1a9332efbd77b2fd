package com.ralrebex.sipua;

import android.os.Environment;
import android.text.TextUtils;

import com.ralrebex.sipua.welcome.SoftwareInfoManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * The handset's local start-up configuration. loadConfig() reads the debug file
 * "debug_config.ini" on the external storage (written by DebugModeActivity) when it is there, and
 * otherwise the vendor preset /proc/driver/software_info (SoftwareInfoManager). The values are
 * kept in the one pooled SdcardConfig.
 */
public class LocalConfigSettings {

	public static final String DEBUG_CONFIG_FILE = "debug_config.ini";

	/** Key code of the PTT key set on the PTT settings screen. */
	public static String keyDown = "";

	public static SdcardConfig loadConfig() throws IOException {
		File debugFile = new File(Environment.getExternalStorageDirectory(), DEBUG_CONFIG_FILE);
		if (!debugFile.exists()) {
			return SoftwareInfoManager.loadSoftwareInfo();
		}
		Properties properties = new Properties();
		InputStream is = new FileInputStream(debugFile);
		try {
			properties.load(is);
		} finally {
			is.close();
		}
		SdcardConfig config = SdcardConfig.obtain(properties.getProperty("locale", SdcardConfig.pool().mLocale),
				properties.getProperty("auto_login_url", ""), properties.getProperty("newver_heartbeat", "1"));
		config.mSpeakGps = Boolean.parseBoolean(properties.getProperty("speak_gps", "false").trim());
		config.mDebug = Boolean.parseBoolean(properties.getProperty("debug", "false").trim());
		return config;
	}

	/** True when the configured language is Chinese (the system language when none is set). */
	public static boolean isZhVersion() {
		String locale = SdcardConfig.pool().mLocale;
		if (TextUtils.isEmpty(locale)) {
			locale = Locale.getDefault().getLanguage();
		}
		return Locale.CHINA.getLanguage().equalsIgnoreCase(locale);
	}

	public static class SdcardConfig {
		private static final SdcardConfig sPool = new SdcardConfig();

		public String mLocale = "";
		public String mAutoLoginUrl = "";
		/** "1" = the server speaks the new heartbeat protocol. */
		public String mNewVersionHeartbeat = "1";
		public boolean mAutoLogin = true;
		public boolean mDebug = false;
		public boolean mSpeakGps = false;
		public float mSpeechRate = 0;
		public String mAudioAccount = null;
		public boolean mReleaseSound = false;
		public boolean mSendHeartBeat = true;
		public boolean mLoadGps = true;
		public boolean mOnlyLogin = false;
		public int mSendHeartBeatTime = -1;
		public int mSendGpsPkgTime = -1;
		public int mGpsLocationTime = -1;
		public int mNatSendTime = -1;
		public boolean mSupportCpuFreq = false;
		public boolean mSupportGpsHeartBeat = true;
		public int mRecognizerFreq = 0;
		public int mCallFreq = 0;
		public int mStandbyFreq = 0;
		public int mApplicationCreateFreq = 0;
		public boolean mSipTrace = false;
		public boolean mReceiveRtpToFile = false;
		/** Google location update intervals, milliseconds. */
		public int mGoogleLUI = 5000;
		public int mGoogleFastestLUI = 1000;
		public boolean mLimitGoogleLUI = true;
		public boolean mIsEnableSimpleSip = true;
		public String mDefaultAMRMode = "4.75";
		public boolean mPTT2GLimit = false;
		public boolean mTotalShutDown = false;
		public boolean mGoogleMap = true;
		public boolean mGoogleLocation = true;

		public static SdcardConfig pool() {
			return sPool;
		}

		public static SdcardConfig obtain(String locale, String autoLoginUrl) {
			sPool.mLocale = locale == null ? "" : locale;
			sPool.mAutoLoginUrl = autoLoginUrl == null ? "" : autoLoginUrl;
			return sPool;
		}

		public static SdcardConfig obtain(String locale, String autoLoginUrl, String newVersionHeartbeat) {
			obtain(locale, autoLoginUrl);
			sPool.mNewVersionHeartbeat = newVersionHeartbeat;
			return sPool;
		}

		public static boolean supportNewVersionHeartBeatProtocal() {
			return "1".equals(sPool.mNewVersionHeartbeat);
		}
	}
}
