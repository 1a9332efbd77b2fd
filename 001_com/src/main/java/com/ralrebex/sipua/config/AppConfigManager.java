package com.ralrebex.sipua.config;

import com.ralrebex.sipua.SipUAApp;

import java.io.InputStream;
import java.util.Properties;

/**
 * Per-build choices read from assets/app_config.properties when a build ships one:
 * "support_custom_input_method" (true: screens with a search box use the handset's own input
 * method app) and "sys_setting_pkg" (the handset's system settings app). Without the file the
 * system input method and com.ralrebex.setting are used.
 */
public class AppConfigManager {

	private static final String CONFIG_FILE = "app_config.properties";

	private static AppConfigManager sInstance;

	private final Properties mProperties = new Properties();

	public static synchronized AppConfigManager getInstance() {
		if (sInstance == null) {
			sInstance = new AppConfigManager();
		}
		return sInstance;
	}

	private AppConfigManager() {
		try {
			InputStream in = SipUAApp.getAppContext().getAssets().open(CONFIG_FILE);
			try {
				mProperties.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// no config file in this build: defaults apply
		}
	}

	public boolean isSupportCustomInputMethod() {
		return Boolean.parseBoolean(mProperties.getProperty("support_custom_input_method", "false"));
	}

	public String getSysSettingPkg() {
		return mProperties.getProperty("sys_setting_pkg", "com.ralrebex.setting");
	}
}
