package com.ralrebex.sipua.autoUpdate;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ralrebex.net.HttpManage;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.CryptAES;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

import java.io.StringReader;
import java.util.Properties;

/**
 * Checks the upgrade server for a newer version of the app. The server keeps, per build
 * (DeviceInfo.CONFIG_UPDATE_URL), the file
 * http://&lt;server&gt;:&lt;http port&gt;/pttUpgrade/android/&lt;dir&gt;/md5_pttLatest.ver with the
 * lines name= (package file), versionName=, versionCode= and md5=. A newer versionCode than the
 * installed one is offered through UpdateVersionHandler (dialog, download, install). Runs on a
 * worker thread.
 */
public class UpdateVersionService {

	private static final String TAG = "UpdateVersionService";
	public static final String VERSION_FILE = "md5_pttLatest.ver";

	private final UpdateVersionHandler mHandler;
	private final Context mContext;
	private final String mServer;

	public UpdateVersionService(UpdateVersionHandler handler, Context context, String server) {
		mHandler = handler;
		mContext = context;
		// callers pass the "server" preference as it is stored (encrypted) or already decrypted
		mServer = TextUtils.isEmpty(server) || server.contains(".") || server.contains(":") ? server
				: CryptAES.AES_Decrypt(CryptAES.keyStr, server);
	}

	public UpdateVersionService(Context context, String server) {
		this(new UpdateVersionHandler(context instanceof Activity ? (Activity) context : null), context, server);
	}

	/** Directory of this build on the upgrade server, with "port" left for the http(s) port. */
	private String getUpdateHost() {
		return new AutoConfigManager(mContext).getHttpConfig() + mServer + ":port/pttUpgrade/android/"
				+ DeviceInfo.CONFIG_UPDATE_URL + "/";
	}

	/**
	 * The server's version file, or null when it cannot be read.
	 */
	private Properties fetchVersionFile() {
		String url = getUpdateHost() + VERSION_FILE;
		try {
			HttpEntity entity;
			if ("https://".equalsIgnoreCase(new AutoConfigManager(mContext).getHttpConfig())) {
				entity = HttpManage.HttpsisUpdate(url.replace("port", HttpManage.https_port));
			} else {
				entity = HttpManage.HttpisUpdate(url.replace("port", HttpManage.http_port));
			}
			if (entity == null) {
				return null;
			}
			Properties version = new Properties();
			version.load(new StringReader(EntityUtils.toString(entity)));
			return version;
		} catch (Exception e) {
			Log.i(TAG, "version file " + url + " not read: " + e);
			return null;
		}
	}

	private int getInstalledVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * @return 1 = a newer version was offered, 0 = this is the latest version, -1 = the check failed
	 */
	private int check() {
		if (TextUtils.isEmpty(mServer)) {
			return -1;
		}
		Properties version = fetchVersionFile();
		if (version == null) {
			return -1;
		}
		int latest;
		try {
			latest = Integer.parseInt(version.getProperty("versionCode", "0").trim());
		} catch (NumberFormatException e) {
			return -1;
		}
		Log.i(TAG, "installed version " + getInstalledVersionCode() + ", latest " + latest);
		if (latest <= getInstalledVersionCode()) {
			return 0;
		}
		Message msg = mHandler.obtainMessage(UpdateVersionHandler.VERSION_HAS_UPDATE);
		Bundle data = new Bundle();
		data.putString("versionname", version.getProperty("versionName", String.valueOf(latest)));
		data.putString("pttname", version.getProperty("name", ""));
		data.putString("updatehost", getUpdateHost());
		msg.setData(data);
		mHandler.sendMessage(msg);
		return 1;
	}

	/**
	 * Check asked by the user.
	 * @return 0 when a newer version is offered, else the id of the text to show
	 */
	public int checkUpdate() {
		int result = check();
		if (result == 1) {
			return 0;
		}
		return result == 0 ? R.string.setting_update_no : R.string.network_exception;
	}

	/**
	 * Check after login; skipped when the user chose to update later.
	 * @return true when a newer version was offered
	 */
	public boolean checkUpdate(boolean manual) {
		if (!manual && SipUAApp.updateNextTime) {
			return false;
		}
		return check() == 1;
	}

	/**
	 * Check from the settings screen.
	 * @return true when the installed version is the latest
	 */
	public boolean checkUpdate1(boolean manual) {
		return check() == 0;
	}
}
