package com.ralrebex.sipua;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.belritia.arrow.core.ArrowIMSdk;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.ralleza.devicemanager.DeviceManager;
import com.ralleza.devicemanager.LovUtility;
import com.welbeno.smbsdk.business.SYBFactory;
import com.ralrebex.broadcastptt.PttBroadcastReceiver;
import com.ralrebex.im.base.BeingChatService;
import com.ralrebex.media.UnifiedVolumeBroadcastReceiver;
import com.ralrebex.sipua.adapter.ButtonBroadcastConfig;
import com.ralrebex.sipua.caller.Caller;
import com.ralrebex.sipua.caller.HasScreenAutoAnswer;
import com.ralrebex.sipua.commom.adapter.DeviceAdapter;
import com.ralrebex.sipua.deamon.ClientAssistService;
import com.ralrebex.sipua.deamon.KillSelfBroadcastReceiver;
import com.ralrebex.sipua.remotemessage.RemoteMessengerToLauncher;
import com.ralrebex.sipua.resource_manager.DeviceResourceService;
import com.ralrebex.sipua.resource_manager.ServiceConfiguration;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.Custom2KeyDoubleClickReceiver;
import com.ralrebex.sipua.welcome.Custom3KeyDoubleClickReceiver;
import com.ralrebex.sipua.welcome.DevinfoReceiver;
import com.ralrebex.sipua.welcome.HardwareInfoManager;
import com.ralrebex.utils.Zed3SpeechSynthesizer;

import cn.feng.skin.manager.loader.SkinManager;

import java.io.IOException;
import java.util.Locale;

/**
 * App-wide state: the app context, the main and background handlers, and the start-up routines
 * that {@link App}, the Application, runs once when the process starts. Callers use the static
 * getMainThreadHandler(), which a Context subclass can't declare since API 28 gave Context an
 * instance method of that name, so this class is not itself the Application.
 */
public class SipUAApp {
	private static final String TAG = "SipUAApp";

	private static SipUAApp sInstance;
	public static Context mContext;
	public static Context appContext;
	private static Handler sMainThreadHandler;

	/** 0 = Z106W, 1 = VT26 (see SharedPreferencesUtil.getAppType). */
	public static int APPTYPE = 0;
	public static boolean isHeadsetConnected = false;
	public static boolean isSplashActivityStarted = false;
	public static boolean mscInitialize = false;
	public static boolean updateNextTime = false;
	/** Offline map manager shared by the map settings screen. */
	public static MKOfflineMap mOffline = new MKOfflineMap();
	/** Double-click counters of the custom keys. */
	public static int count = 0;
	public static long firsttime = 0;
	public static long secondetime = 0;
	/** Order matches the language settings screen: language_rCN at 0 to language_ms at 6. */
	public static final Locale[] locales = { Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE,
			Locale.ENGLISH, Locale.FRENCH, new Locale("es"), new Locale("in"), new Locale("ms") };

	/** The vendor device service (LEDs, infrared, camera mode). */
	public DeviceManager mlovservice;
	/** The voice-print service client used by the check-in screen. */
	public SYBFactory smbFactory;

	private static double sLastLatitude;
	private static double sLastLongitude;
	private static boolean sInited = false;

	/** The Application named in the manifest. */
	public static class App extends Application {
		/** The app context is set before the manifest's receivers are made, which read it. */
		@Override
		protected void attachBaseContext(Context base) {
			super.attachBaseContext(base);
			mContext = this;
			appContext = this;
		}

		@Override
		public void onCreate() {
			super.onCreate();
			sInstance = new SipUAApp();
			sInstance.mlovservice = new DeviceManager(mContext, new LovUtility(mContext));
			sInstance.smbFactory = new SYBFactory(mContext);
			sMainThreadHandler = new Handler(Looper.getMainLooper());
			registerActivityLifecycleCallbacks(new MyLifeCycleHandler());
			BackgroundHandlerThread.get();
			SkinManager.getInstance().init(mContext);
			DeviceAdapter.onAppReady(mContext);
			BluetoothDeviceAdapter.onAppReady(mContext);
			DeviceResourceService.init(new ServiceConfiguration.Builder(mContext).build());
			ButtonBroadcastConfig.startLoad(null);
			HardwareInfoManager.loadHardwareInfo(mContext);
			try {
				AutoConfigManager.saveSdcardConfig(mContext, LocalConfigSettings.loadConfig());
			} catch (IOException e) {
				Log.e(TAG, "local config not loaded", e);
			}
			// the location mode saved in the settings picks the source GPSPacket starts
			com.ralrebex.location.MemoryMg.getInstance().GpsLocationModel = com.ralrebex.utils.Tools.getCurrentGpsMode();
			// and the location interval saved in the phone UI's settings the Baidu modes' scan span
			com.ralrebex.location.MemoryMg.getInstance().GpsSetTimeModel = android.preference.PreferenceManager.getDefaultSharedPreferences(mContext).getInt("locateSetTimenew", 15);
			Caller.setCaller(new HasScreenAutoAnswer());
			KillSelfBroadcastReceiver.regiestSelf();
			ClientAssistService.loopBindServerAssistService();
			DevinfoReceiver.register();
			Custom2KeyDoubleClickReceiver.registerSelf(mContext);
			Custom3KeyDoubleClickReceiver.registerSelf(mContext);
			RemoteMessengerToLauncher.regeistRemoteMessager(mContext);
			PttBroadcastReceiver.register();
			// a card answer stored while the handset speaks is read when this receiver hears of it
			com.ralrebex.sipua.message.CardMessageManager.getInstance().registerBroadcast();
			ArrowIMSdk.instance().init(this);
			ArrowIMSdk.instance().setServiceClass(BeingChatService.class);
			// friend and group notices are sessions of the IM home, which opens them (MainAct)
			ArrowIMSdk.instance().setFriendNotifyToSession(true);
			ArrowIMSdk.instance().setGroupNotifyToSession(true);
			ArrowIMEngine.getInstance().init(this);
		}
	}

	public static SipUAApp getInstance() {
		return sInstance;
	}

	public static Context getAppContext() {
		return mContext;
	}

	public static String getResString(int resId) {
		return mContext.getResources().getString(resId);
	}

	public static Handler getMainThreadHandler() {
		return sMainThreadHandler;
	}

	public static Handler getBackgroudThreadHandler() {
		return BackgroundHandlerThread.getHandler();
	}

	public static double getLastLatitude() {
		return sLastLatitude;
	}

	public static double getLastLongitude() {
		return sLastLongitude;
	}

	/** Called by the splash once the TTS greeting is set up. */
	public static void onInited() {
		sInited = true;
		Log.i(TAG, "onInited");
	}

	public void speak(String text) {
		Zed3SpeechSynthesizer.startSpeaking(text);
	}

	/** Speaks the new volume when the volume knob turns. */
	public void registerUniVolumeReceiver() {
		mContext.registerReceiver(new UnifiedVolumeBroadcastReceiver(),
				new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
	}

	/** Battery level in percent, as text ("85"), or null when the system gives none. */
	public String getBatterySize() {
		Intent battery = mContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery == null) {
			return null;
		}
		int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		return level < 0 || scale <= 0 ? null : String.valueOf(level * 100 / scale);
	}

	/** Mobile signal: 1 great, 2 good, 3 moderate, 4 poor, 0 none or unknown. */
	public int getSingleType() {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		SignalStrength strength = tm == null ? null : tm.getSignalStrength();
		return strength == null ? 0 : toSignalType(strength.getLevel());
	}

	/** Wi-Fi signal, on the same scale as {@link #getSingleType()}. */
	public int getWifiSingleType() {
		WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		if (wm == null || !wm.isWifiEnabled() || wm.getConnectionInfo() == null) {
			return 0;
		}
		return toSignalType(WifiManager.calculateSignalLevel(wm.getConnectionInfo().getRssi(), 5));
	}

	/** Level 4 (best) .. 1 maps to 1 .. 4; level 0 means no signal. */
	private static int toSignalType(int level) {
		return level <= 0 ? 0 : 5 - Math.min(level, 4);
	}
}
