/*
 * Turns a double press of the third custom hardware key into a spoken announcement of the current
 * time. Key-down broadcasts are dropped while PTT audio is incoming, accepted or outgoing.
 * Remaining presses are counted in a 500 ms window opened by the first press. When Tools.isApn is
 * set, the time comes asynchronously from NetTimeFetcher; otherwise the local clock is formatted
 * as HH:mm. Registration goes through one shared instance and happens only when the hardware info
 * reports this key.
 */
package com.ralrebex.sipua.welcome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.utils.NetTimeFetcher;
import com.ralrebex.utils.Tools;
import com.ralrebex.utils.Zed3Log;
import com.ralrebex.utils.Zed3SpeechSynthesizer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class Custom3KeyDoubleClickReceiver extends BroadcastReceiver {

	/**
	 * A single instance is kept because unregisterReceiver must receive the exact object that was
	 * registered.
	 */
	private static final Custom3KeyDoubleClickReceiver sDefault = new Custom3KeyDoubleClickReceiver();

	public static Custom3KeyDoubleClickReceiver getDefult() {
		return sDefault;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if ("com.ralrebex.action.CUSTOM3_KEY_DOWN".equals(action)) {
			boolean isAudioIncoming = PttManagerService.getDefault()
					.isAudioIncomming();
			Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_down"
					+ " audio in = " + isAudioIncoming);
			boolean isAudioAccepted = PttManagerService.getDefault()
					.isAudioAccepted();
			Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_down"
					+ " audio accepted = " + isAudioAccepted);
			boolean isOutGoingCall = PttManagerService.getDefault()
					.isOutGoingCall();
			Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_down"
					+ " out going call = " + isOutGoingCall);
			if (!isAudioIncoming && !isAudioAccepted && !isOutGoingCall) {
				// custom key double click event
				doubleClick();
			}
		}
	}

	/**
	 * 双击检测
	 */
	private static int count = 0;
	/**
	 * This timer is non-null only while a window is open. The first press creates it, and it is
	 * cleared by its own task or by a completed double press.
	 */
	private Timer mTimer = null;

	private synchronized void doubleClick() {
		count++;
		if (mTimer == null) {
			final Timer timer = new Timer();
			mTimer = timer;
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					synchronized (Custom3KeyDoubleClickReceiver.this) {
						// A task resets state only when its timer is still current, so it cannot
						// wipe out a window opened after a double press.
						if (mTimer == timer) {
							count = 0;
							mTimer = null;
						}
					}
				}
			}, 500);
		}
		// A second press within 500 ms of the first makes count 2. The time is then announced and
		// the window is closed so the next press starts over.
		if (count == 2) {
			palyCurrentTime();
			count = 0;
			mTimer.cancel();
			mTimer = null;
		}
	}

	private void palyCurrentTime() {
		if (Tools.isApn) {
			// The network result is spoken only from onCompleted; when onException is called,
			// nothing is spoken.
			new NetTimeFetcher()
					.startFetch(new NetTimeFetcher.OnFetchCompletedListener() {

						@Override
						public void onCompleted(String time) {
							String content_time = SipUAApp
									.getResString(R.string.current_timeis)
									+ " ";
							content_time = content_time + time;
							Zed3SpeechSynthesizer.startSpeaking(content_time);
						}

						@Override
						public void onException() {
						}
					});
		} else {
			String locale = AutoConfigManager.getLocale(SipUAApp
					.getAppContext());
			Zed3Log.debug(
					"testsetting",
					"IntentHanderService#onConfigurationChanged locale = "
							+ locale);
			String timeText = null;
			// The locale string is compared case-insensitively with the language code of
			// Locale.CHINA. Both branches speak the same prefix and a 24-hour time, for example
			// the prefix followed by " 14:05", and differ only in the formatting locale.
			if (Locale.CHINA.getLanguage().equalsIgnoreCase(locale)) {
				timeText = SipUAApp.getResString(R.string.current_timeis)
						+ " ";
				SimpleDateFormat sTimeFormat = new SimpleDateFormat(
						"HH:mm", java.util.Locale.CHINA);
				String time = sTimeFormat.format(new Date());
				timeText = timeText + time;
			} else {
				timeText = SipUAApp.getResString(R.string.current_timeis)
						+ " ";
				SimpleDateFormat sTimeFormat = new SimpleDateFormat(
						"HH:mm", Locale.ENGLISH);
				String time = sTimeFormat.format(new Date());
				timeText = timeText + time;
			}
			Zed3SpeechSynthesizer.startSpeaking(timeText);
		}
	}

	/**
	 * 注册receiver
	 * 
	 * @param context
	 */
	public static void registerSelf(Context context) {
		// Registration is skipped for a null context or when HardwareInfoManager has not flagged
		// custom key 3, which stays false until loadHardwareInfo runs.
		if (context == null) {
			return;
		}
		if (!HardwareInfoManager.isSupportCustomKey3()) {
			return;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralrebex.action.CUSTOM3_KEY_DOWN");
		context.registerReceiver(Custom3KeyDoubleClickReceiver.getDefult(),
				filter);
	}

	/**
	 * 反注册receiver
	 * 
	 * @param context
	 */
	public static void unregisterSelf(Context context) {
		// This mirrors the guard in registerSelf, so unregistering is attempted only when
		// registering would have happened.
		if (context == null) {
			return;
		}
		if (!HardwareInfoManager.isSupportCustomKey3()) {
			return;
		}
		context.unregisterReceiver(Custom3KeyDoubleClickReceiver.getDefult());
	}
}
