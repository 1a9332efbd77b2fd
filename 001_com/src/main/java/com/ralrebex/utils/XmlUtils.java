package com.ralrebex.utils;

import android.os.Environment;
import android.util.Xml;

import com.ralrebex.sipua.welcome.AutoLogin;
import com.ralrebex.sipua.welcome.Loginconfig;
import com.ralrebex.sipua.welcome.ManualLogin;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Reads the login configuration file, login_config.xml on the storage beside debug_config.ini:
 * {@code <login_config><autologin enable="1" url="…"/><manuallogin enable="1" url="…"/></login_config>}.
 */
public class XmlUtils {
	public static final String LOGIN_CONFIG_FILE = "login_config.xml";

	/** The auto and manual login entries of the file; null when there is no file or it can't be read. */
	public static Loginconfig loadLoginconfig() {
		File file = new File(Environment.getExternalStorageDirectory(), LOGIN_CONFIG_FILE);
		if (!file.exists()) {
			return null;
		}
		try (InputStream in = new FileInputStream(file)) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			Loginconfig config = new Loginconfig();
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String enable = parser.getAttributeValue(null, "enable");
				String url = parser.getAttributeValue(null, "url");
				if ("autologin".equals(parser.getName())) {
					config.setAutoLogin(new AutoLogin(enable, url));
				} else if ("manuallogin".equals(parser.getName())) {
					config.setManualLogin(new ManualLogin(enable, url));
				}
			}
			return config;
		} catch (Exception e) {
			return null;
		}
	}
}
