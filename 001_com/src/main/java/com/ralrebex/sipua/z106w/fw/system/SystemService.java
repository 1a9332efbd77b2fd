package com.ralrebex.sipua.z106w.fw.system;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.z106w.service.RegisterUtil;
import com.ralrebex.sipua.z106w.ui.Z106WLockScreenActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The handset as the app sees it: screen and lock, network, SIM, location, audio, packages and
 * the process. Static members; getDefault() holds the proximity sensor.
 */
public class SystemService {

	private static final String TAG = "SystemService";

	/** Fewer free bytes than this on the storage make checkSDCardSpace warn. */
	private static final long MIN_FREE_SPACE = 50L * 1024 * 1024;

	/*
	 * GPS switching of the handset, filled from its key profile by ButtonBroadcastConfig: the
	 * value fields that count are those of the profile's return type (int, boolean or String).
	 */
	public static String ACTION_OPEN_GPS = "";
	public static String ACTION_CLOSE_GPS = "";
	public static String OPEN_GPS_EXTRAL_NAME = "";
	public static String CLOSE_GPS_EXTRAL_NAME = "";
	public static int OPEN_GPS_EXTRAL_VALUE;
	public static int CLOSE_GPS_EXTRAL_VALUE;
	public static boolean B_OPEN_GPS_EXTRAL_VALUE;
	public static boolean B_CLOSE_GPS_EXTRAL_VALUE;
	public static String S_OPEN_GPS_EXTRAL_VALUE = "";
	public static String S_CLOSE_GPS_EXTRAL_VALUE = "";

	/** The HTTP proxy of the private APN; the app's proxy and the system's. */
	public static final String APN_PROXY_IP = "127.0.0.1";
	public static final String SYSTEM_APN_PROXY_IP = "127.0.0.1";
	public static final int APN_PROXY_PORT = 80;

	/** Battery levels already announced (LED and tone), cleared when USB is connected. */
	public static final HashMap<Integer, Boolean> recordBatteryMap = new HashMap<Integer, Boolean>();

	private static boolean sLockScreen = false;

	private static boolean sLocationServiceRunning = false;

	private static final SystemService sDefault = new SystemService();

	private SensorEventListener mProximityListener;

	public static SystemService getDefault() {
		return sDefault;
	}

	private static Context context() {
		return SipUAApp.getAppContext();
	}

	// ---------------------------------------------------------------- screen and lock

	public static boolean isScreenOn() {
		PowerManager pm = (PowerManager) context().getSystemService(Context.POWER_SERVICE);
		return pm != null && pm.isInteractive();
	}

	/**
	 * Lights the screen for a few seconds; the screen timeout then applies.
	 */
	@SuppressWarnings("deprecation")
	public static void setScreenOn() {
		PowerManager pm = (PowerManager) context().getSystemService(Context.POWER_SERVICE);
		if (pm == null) {
			return;
		}
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG + ":screenOn");
		wakeLock.acquire(3000);
	}

	/**
	 * Turns the screen off (PowerManager.goToSleep, open to the handset's system apps).
	 */
	public static void setScreenOff() {
		PowerManager pm = (PowerManager) context().getSystemService(Context.POWER_SERVICE);
		try {
			PowerManager.class.getMethod("goToSleep", long.class).invoke(pm, android.os.SystemClock.uptimeMillis());
		} catch (Exception e) {
			Log.i(TAG, "setScreenOff " + e);
		}
	}

	public static int getScreenOffTime() {
		return Settings.System.getInt(context().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
	}

	/** millis */
	public static void setScreenOffTime(int millis) {
		try {
			Settings.System.putInt(context().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, millis);
		} catch (SecurityException e) {
			Log.i(TAG, "setScreenOffTime " + e);
		}
	}

	/**
	 * Shows the app's lock screen.
	 */
	public static void lockScreen() {
		sLockScreen = true;
		Intent intent = new Intent(context(), Z106WLockScreenActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context().startActivity(intent);
	}

	public static void unLockScreen() {
		sLockScreen = false;
	}

	public static boolean isLockScreen() {
		return sLockScreen;
	}

	/** Asks the handset's status bar to hide its clock (on the home screen, which shows one). */
	public static void goneStatusBarTimeView() {
		context().sendBroadcast(new Intent("com.ralrebex.action.STATUSBAR_TIME_GONE"));
	}

	public static void visibleStatusBarTimeView() {
		context().sendBroadcast(new Intent("com.ralrebex.action.STATUSBAR_TIME_VISIBLE"));
	}

	@SuppressWarnings("deprecation")
	public static void closeSystemDialogs() {
		context().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	/**
	 * During a call the screen follows the proximity sensor: the broadcasts
	 * com.ralrebex.ACTION_PROXIMITY_NEAR / _FAR tell the call screen.
	 */
	public void enableProximitySensor() {
		SensorManager sm = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
		final Sensor sensor = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		if (sensor == null || mProximityListener != null) {
			return;
		}
		mProximityListener = new SensorEventListener() {
			@Override
			public void onSensorChanged(SensorEvent event) {
				boolean near = event.values[0] < Math.min(5.0f, sensor.getMaximumRange());
				context().sendBroadcast(new Intent(near ? "com.ralrebex.ACTION_PROXIMITY_NEAR" : "com.ralrebex.ACTION_PROXIMITY_FAR"));
			}

			@Override
			public void onAccuracyChanged(Sensor s, int accuracy) {
			}
		};
		sm.registerListener(mProximityListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	public void disableProximitySensor() {
		if (mProximityListener != null) {
			SensorManager sm = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
			sm.unregisterListener(mProximityListener);
			mProximityListener = null;
		}
	}

	// ---------------------------------------------------------------- network and SIM

	public static boolean existSim() {
		TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isWifiNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isWifiEnabled() {
		WifiManager wm = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
		return wm != null && wm.isWifiEnabled();
	}

	public static boolean isWifiConnected() {
		return isWifiNetworkAvailable(context());
	}

	public static boolean isMobileConnected() {
		return isMobileActiveNetwork(context());
	}

	public static boolean isMobileActiveNetwork(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/** TelephonyManager.NETWORK_TYPE_* of the active mobile network, UNKNOWN without one. */
	public static int getMobileActiveNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return TelephonyManager.NETWORK_TYPE_UNKNOWN;
		}
		return info.getSubtype();
	}

	/**
	 * 1 for 2G, 2 for 3G, 3 for 4G, 0 for anything else.
	 */
	public static int getNetworkClass(int networkType) {
		switch (networkType) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return 1;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return 2;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return 3;
		default:
			return 0;
		}
	}

	/**
	 * The signal as spoken: the Wi-Fi level when connected to Wi-Fi, else the mobile level.
	 */
	public static String getNetworkSignal() {
		if (isWifiEnabled() && isWifiConnected()) {
			switch (SipUAApp.getInstance().getWifiSingleType()) {
			case 1:
				return SipUAApp.getResString(R.string.wifi_signal_great);
			case 2:
				return SipUAApp.getResString(R.string.wifi_signal_good);
			case 3:
				return SipUAApp.getResString(R.string.wifi_signal_moderate);
			default:
				break;
			}
		}
		if (existSim()) {
			switch (SipUAApp.getInstance().getSingleType()) {
			case 1:
				return SipUAApp.getResString(R.string.signal_great);
			case 2:
				return SipUAApp.getResString(R.string.signal_good);
			case 3:
				return SipUAApp.getResString(R.string.signal_moderate);
			case 4:
				return SipUAApp.getResString(R.string.signal_poor);
			default:
				break;
			}
		}
		return SipUAApp.getResString(R.string.signal_unknow);
	}

	/** The build logs in over the private APN. */
	public static boolean isAPNVersion() {
		return RegisterUtil.isApnVersion();
	}

	/** The default SMS app's package, "" when there is none. */
	public static String getDefaultSMS(Context context) {
		String pkg = Telephony.Sms.getDefaultSmsPackage(context);
		return pkg == null ? "" : pkg;
	}

	// ---------------------------------------------------------------- location

	public static boolean isGpsEnabled() {
		LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static boolean isLocationServiceRunning() {
		return sLocationServiceRunning;
	}

	public static void startLocationService() {
		Receiver.getInstance().startLocation();
		sLocationServiceRunning = true;
	}

	public static void stopLocationService() {
		Receiver.getInstance().stopLocation();
		sLocationServiceRunning = false;
	}

	// ---------------------------------------------------------------- audio and calls

	public static boolean isEarPhonePlugedIn() {
		AudioManager am = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
		return am != null && am.isWiredHeadsetOn();
	}

	public static void muteOn() {
		setMicrophoneMute(true);
	}

	public static void muteOff() {
		setMicrophoneMute(false);
	}

	private static void setMicrophoneMute(boolean mute) {
		AudioManager am = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
		if (am != null) {
			am.setMicrophoneMute(mute);
		}
	}

	/**
	 * Ends the handset's own (GSM) call.
	 */
	@SuppressWarnings("deprecation")
	public static void disconnectSystemCall() {
		android.telecom.TelecomManager tm = (android.telecom.TelecomManager) context().getSystemService(Context.TELECOM_SERVICE);
		try {
			if (tm != null) {
				tm.endCall();
			}
		} catch (SecurityException e) {
			Log.i(TAG, "disconnectSystemCall " + e);
		}
	}

	/** Ends the system phone app, which showed a screen over a call of the app. */
	public static void killPhone() {
		killProcess("com.android.phone");
	}

	public static void killProcess(String packageName) {
		ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null) {
			am.killBackgroundProcesses(packageName);
		}
	}

	// ---------------------------------------------------------------- handset settings

	/**
	 * The handset's vendor service takes the camera of hidden shooting (1 built-in, 2 external).
	 */
	public static void setSecretCameraId(int cameraId) {
		context().sendBroadcast(new Intent("com.ralrebex.action.SET_SECRET_CAMERA_ID").putExtra("cameraId", cameraId));
	}

	/**
	 * The handset's vendor service takes the use of the M6 interface (earphone, crank earphone,
	 * external camera).
	 */
	public static void setM6InterfaceSet(int interfaceSet) {
		context().sendBroadcast(new Intent("com.ralrebex.action.SET_M6_INTERFACE").putExtra("interfaceSet", interfaceSet));
	}

	/**
	 * The handset's vendor service takes the CPU frequency level (standby, or raised for speech
	 * recognition).
	 */
	public static void controlCpuFreq(int level) {
		context().sendBroadcast(new Intent("com.ralrebex.action.CONTROL_CPU_FREQ").putExtra("level", level));
	}

	public static void openAirPlane() {
		setAirPlane(true);
	}

	public static void closeAirPlane() {
		setAirPlane(false);
	}

	private static void setAirPlane(boolean on) {
		try {
			Settings.Global.putInt(context().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on ? 1 : 0);
			context().sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", on));
		} catch (SecurityException e) {
			Log.i(TAG, "setAirPlane " + e);
		}
	}

	public static void shutDownPhone() {
		Intent intent = new Intent("com.android.internal.intent.action.REQUEST_SHUTDOWN");
		intent.putExtra("android.intent.extra.KEY_CONFIRM", false);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context().startActivity(intent);
		} catch (RuntimeException e) {
			Log.i(TAG, "shutDownPhone " + e);
		}
	}

	/**
	 * Tells through callback (msg.obj the text to show) when the storage is nearly full; the
	 * text is empty when there is room.
	 */
	public static void checkSDCardSpace(final Handler.Callback callback) {
		File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : context().getFilesDir();
		StatFs stat = new StatFs(dir.getPath());
		final String content = stat.getAvailableBytes() < MIN_FREE_SPACE
				? SipUAApp.getResString(R.string.fw_sdcard_space_low) : "";
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.handleMessage(Message.obtain(null, 0, content));
			}
		});
	}

	// ---------------------------------------------------------------- packages and process

	public static String getVersion() {
		try {
			return context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static boolean isZhLanguage() {
		return Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage());
	}

	public static void installAPK(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context().startActivity(intent);
	}

	public static boolean isAppExits(String packageName) {
		try {
			context().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@SuppressWarnings("deprecation")
	public static ComponentName getTopActivityComponentName() {
		ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
		return tasks == null || tasks.isEmpty() ? null : tasks.get(0).topActivity;
	}

	/** Whether a screen of the app is in front. */
	public static boolean isGQTForeground() {
		ComponentName top = getTopActivityComponentName();
		return top != null && context().getPackageName().equals(top.getPackageName());
	}

	/** Brings the app to the front at its launcher screen. */
	public static void startGQTSelf() {
		Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			context().startActivity(intent);
		}
	}

	public static void killSelf() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
