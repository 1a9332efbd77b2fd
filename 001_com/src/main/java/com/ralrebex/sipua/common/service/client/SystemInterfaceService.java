package com.ralrebex.sipua.common.service.client;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.util.Locale;

/**
 * System settings the app changes on the handsets where it runs as a system app: language,
 * automatic brightness, factory reset and installing packages.
 */
public class SystemInterfaceService {

	private static final String TAG = "SystemInterfaceService";

	private final Context mContext;

	SystemInterfaceService(Context context) {
		mContext = context;
	}

	public void installAPP(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**
	 * The handset's language (LocalePicker, open to system apps).
	 */
	public void setLocale(Locale locale) {
		try {
			Class.forName("com.android.internal.app.LocalePicker").getMethod("updateLocale", Locale.class)
					.invoke(null, locale);
		} catch (Exception e) {
			Log.i(TAG, "setLocale " + e);
		}
	}

	public void restoreFactorySet() {
		Intent intent = new Intent("android.intent.action.FACTORY_RESET");
		intent.setPackage("android");
		mContext.sendBroadcast(intent);
	}

	public void enableAutoScreenBrightness() {
		setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	public void disableAutoScreenBrightness() {
		setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	private void setBrightnessMode(int mode) {
		try {
			Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
		} catch (SecurityException e) {
			Log.i(TAG, "setBrightnessMode " + e);
		}
	}
}
