package com.ralrebex.sipua.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ralrebex.addressbook.GroupstateProcess;
import com.ralrebex.customgroup.CustomGroup;
import com.ralrebex.customgroup.CustomGroupMember;
import com.ralrebex.customgroup.CustomGroupMemberInfo;
import com.ralrebex.customgroup.PttCustomGrp;
import com.ralrebex.location.GPSPacket;
import com.ralrebex.media.MediaRecorderListener;
import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.CallManager;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.SipdroidEngine;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.phone.Call;
import com.ralrebex.sipua.phone.Connection;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.z106w.service.CallHistoryContants;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Entry point of the app to its SIP engine (one per process): engine(ctx) builds it, GetCurUA()
 * gives its user agent. Also keeps the state of the current call for the call screens, the
 * notifications and alarms of the engine, and re-registers when the network comes back.
 */
public class Receiver extends BroadcastReceiver {

	/** Extras of the incoming-call intents: caller number and name. */
	public static final String USERNUMBER = "com.ralrebex.extra.USERNUMBER";
	public static final String USERNAME = "com.ralrebex.extra.USERNAME";
	public static final String UUID = "com.ralrebex.extra.UUID";

	public static final int REGISTER_NOTIFICATION = 3;
	public static final int CALL_NOTIFICATION = 2;
	static final String CHANNEL_ID = "engine";

	public static Context mContext;
	public static Context appContext;
	public static SipdroidEngine mSipdroidEngine;
	public static UserAgent ua;
	/** State of the current one-to-one call: UserAgent.UA_STATE_*. */
	public static int call_state = UserAgent.UA_STATE_IDLE;
	public static int callState = UserAgent.UA_STATE_IDLE;
	public static final Call ccCall = new Call();
	public static final Connection ccConn = new Connection();
	/** Settings checks of the lite screens. */
	public static final SettingsState sState = new SettingsState();

	public static boolean isLocalVideo;
	public static boolean isfrountLocalVideo;
	public static boolean isLocalServer;
	public static boolean isTop;
	public static boolean isfirst;

	public static GroupstateProcess grpstateProcess;
	private static MediaRecorderListener sRecorderListener;
	private static WeakReference<Activity> sCallScreen;
	private static Ringtone sRingtone;
	private static PowerManager.WakeLock sProximityLock;
	private static Receiver sInstance;

	public static synchronized Receiver getInstance() {
		if (sInstance == null) {
			sInstance = new Receiver();
		}
		return sInstance;
	}

	/** The engine; built and started on first use. */
	public static synchronized SipdroidEngine engine(Context context) {
		if (mContext == null || mSipdroidEngine == null) {
			mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			appContext = mContext;
		}
		if (mSipdroidEngine == null) {
			mSipdroidEngine = new SipdroidEngine(mContext);
			mSipdroidEngine.StartEngine();
		}
		return mSipdroidEngine;
	}

	public static UserAgent GetCurUA() {
		return ua;
	}

	public static UserAgent getUserAgent() {
		return ua;
	}

	/** No call left that a call screen could show. */
	public static boolean isCallNotificationNeedClose() {
		return call_state == UserAgent.UA_STATE_IDLE && CallManager.getManager().getCurrentCall() == null;
	}

	public static boolean isCallEnded() {
		return call_state == UserAgent.UA_STATE_IDLE;
	}

	/** The call screen in front (the one the engine brings back with moveTop). */
	public static void registerCallScreen(Activity activity) {
		sCallScreen = new WeakReference<Activity>(activity);
	}

	/** Brings the audio call screen of the current call to the front. */
	public static void moveTop(boolean top, String number, String name) {
		CallManager.CallParams params = CallManager.getAudioCallParams();
		if (top && params != null) {
			CallUtil.showCallScreen(mContext, params, call_state == UserAgent.UA_STATE_INCOMING_CALL);
		}
	}

	/** Opens the video call screen of the current video call. */
	public static void showCameraActivity(boolean show, String number, String name) {
		CallManager.CallParams params = CallManager.getVideoCallParams();
		if (show && params != null) {
			CallUtil.showCallScreen(mContext, params, call_state == UserAgent.UA_STATE_INCOMING_CALL);
		}
	}

	/** Turns the screen off while the phone is at the ear during a call (proximity). */
	public static synchronized void pos(boolean enable) {
		if (enable) {
			if (sProximityLock == null) {
				PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
				sProximityLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "Receiver:pos");
				sProximityLock.acquire();
			}
		} else if (sProximityLock != null) {
			sProximityLock.release();
			sProximityLock = null;
		}
	}

	/** The screen recording video is told about calls (it stops recording when one comes). */
	public static void setListener(MediaRecorderListener listener) {
		sRecorderListener = listener;
	}

	public static MediaRecorderListener getListener() {
		return sRecorderListener;
	}

	/** The worker that refreshes the members' online states. */
	public static synchronized GroupstateProcess getGttProcess() {
		if (grpstateProcess == null) {
			grpstateProcess = new GroupstateProcess();
			new Thread(grpstateProcess, "GroupstateProcess").start();
		}
		return grpstateProcess;
	}

	/**
	 * Runs the broadcast receiver cls in renew_time seconds (0 cancels it); the heartbeat and
	 * re-login timers use this.
	 */
	public static void alarm(int renew_time, Class<?> cls) {
		Context context = mContext != null ? mContext : SipUAApp.mContext;
		Intent intent = new Intent(context, cls);
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
		if (renew_time > 0) {
			am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + renew_time * 1000L, sender);
		}
	}

	/** Shows (text != null) or removes the engine notification of the given type. */
	public static void onText(int type, String text, int mInCallResId, long base) {
		Context context = mContext != null ? mContext : SipUAApp.mContext;
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (text == null) {
			nm.cancel(type);
			return;
		}
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "engine", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setContentText(text).setSmallIcon(mInCallResId != 0 ? mInCallResId : android.R.drawable.sym_def_app_icon)
				.setOngoing(type == REGISTER_NOTIFICATION);
		if (base != 0) {
			builder.setWhen(System.currentTimeMillis() - (SystemClock.elapsedRealtime() - base)).setUsesChronometer(true);
		}
		nm.notify(type, builder.build());
	}

	/** Rings for an incoming call. */
	public static synchronized void startRingtone() {
		if (sRingtone == null) {
			sRingtone = RingtoneManager.getRingtone(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
		}
		if (sRingtone != null && !sRingtone.isPlaying()) {
			sRingtone.play();
		}
	}

	public static synchronized void stopRingtone() {
		if (sRingtone != null) {
			sRingtone.stop();
			sRingtone = null;
		}
	}

	/** Opens the group-call question screen (another group calls, or a temporary group invites). */
	public static void showGroupCallNotify(Intent intent) {
		intent.setClassName(mContext, CallUtil.isLiteUi() ? "com.ralrebex.sipua.t190.ui.T190GrpCallNotify"
				: "com.ralrebex.sipua.z106w.ui.GrpCallNotify");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		mContext.startActivity(intent);
	}

	/**
	 * Opens a pop-up notice of the small keypad UI (lite.ui.cls: alarm, check-in request, missed
	 * call, message) with the extras in intent, when that UI is running.
	 */
	public static void showLiteNotify(String cls, Intent intent) {
		if (CallUtil.isLiteUi()) {
			intent.setClassName(mContext, "com.ralrebex.sipua.lite.ui." + cls);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Writes a temporary group call to the call history: type 1 received, 2 made, 3 missed.
	 */
	public static void saveTmpGrpCallHistory(String grpId, String grpName, ArrayList<String> members, int type) {
		ContentValues values = new ContentValues();
		values.put("number", grpId);
		values.put("name", TextUtils.isEmpty(grpName) ? TextUtils.join(",", members) : grpName);
		values.put("begin", System.currentTimeMillis());
		values.put("type", type == 2 ? "TempGrpCall_CallOut" : type == 3 ? "TempGrpCall_CallUn" : "TempGrpCall_CallIn");
		CallHistoryDatabase.getInstance(mContext).insert("call_history", values);
		mContext.sendBroadcast(new Intent(type == 2 ? CallHistoryContants.ACTION_PTT_DIALED_CALL
				: CallHistoryContants.ACTION_PTT_RECEIVED_CALL));
	}

	/**
	 * Writes an ended one-to-one call to the call history: CallIn/CallOut when answered, else
	 * CallUnak (missed)/CallUnout; video calls with the VideoCall_ prefix.
	 */
	public static void saveCallHistory(CallManager.CallParams params, boolean incoming, boolean answered) {
		long now = System.currentTimeMillis();
		long begin = answered ? now - (SystemClock.elapsedRealtime() - ccCall.base) : now;
		ContentValues values = new ContentValues();
		values.put("number", params.getNumber());
		values.put("name", params.getUsername());
		values.put("begin", begin);
		values.put("end", now);
		values.put("begin_str", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(begin)));
		values.put("type", (params.getCallType() == CallManager.CallType.VIDEO ? "VideoCall_" : "")
				+ (incoming ? (answered ? "CallIn" : "CallUnak") : (answered ? "CallOut" : "CallUnout")));
		CallHistoryDatabase.getInstance(mContext).insert("call_history", values);
		// the open call records list it
		mContext.sendBroadcast(new Intent(incoming ? CallHistoryContants.ACTION_PTT_RECEIVED_CALL
				: CallHistoryContants.ACTION_PTT_DIALED_CALL));
	}

	/** The custom groups of the user agent, by number, as the keypad screens list them. */
	public Map<String, CustomGroup> getCustomGroups() {
		Map<String, CustomGroup> groups = new LinkedHashMap<String, CustomGroup>();
		if (ua != null) {
			for (PttCustomGrp grp : ua.getAllCustomGroups().values()) {
				CustomGroup group = new CustomGroup(grp.getGroupNum(), grp.getGroupName());
				for (CustomGroupMemberInfo m : grp.getMember_list()) {
					group.getMembers().add(new CustomGroupMember(m.getMemberNum(), m.getMemberName(), m.getMemberStatus()));
				}
				groups.put(grp.getGroupNum(), group);
			}
		}
		return groups;
	}

	/** Starts reporting the position (in the locating mode of the settings). */
	public void startLocation() {
		GPSPacket.getDefault().start();
	}

	public void stopLocation() {
		stopLocationReport();
	}

	public static void stopLocationReport() {
		GPSPacket.getDefault().stop();
	}

	/** The network came back: register again if the engine lost its registration. */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) || mSipdroidEngine == null) {
			return;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected() && !mSipdroidEngine.isRegistered()) {
			mSipdroidEngine.registerMore();
		}
	}

	/** Whether the settings the lite settings screens need are loaded. */
	public static final class SettingsState {
		public boolean check(boolean reload) {
			return SipUAApp.mContext != null;
		}
	}
}
