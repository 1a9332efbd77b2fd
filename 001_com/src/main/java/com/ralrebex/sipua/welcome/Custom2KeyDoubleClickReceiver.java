/*
 * Turns a double press of the second custom hardware key into a spoken report of the current
 * signal strength. Each key-down broadcast is ignored while PTT audio is incoming, accepted or
 * outgoing. Otherwise it counts toward a double press, and a 500 ms timer started by the first
 * press resets the count. Wifi strength is spoken when wifi is enabled and connected. Otherwise
 * mobile strength is spoken when a SIM is present and mobile data is connected, and an
 * unknown-signal phrase in any other case. One shared instance is registered and unregistered
 * through the static helpers, which act only when the hardware info reports this key.
 */
package com.ralrebex.sipua.welcome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.sipua.z106w.fw.system.SystemService;
import com.ralrebex.utils.Zed3Log;
import com.ralrebex.utils.Zed3SpeechSynthesizer;

import java.util.Timer;
import java.util.TimerTask;

public class Custom2KeyDoubleClickReceiver extends BroadcastReceiver {

	/**
	 * A single instance is kept so that unregisterSelf hands Android the same receiver object that
	 * registerSelf registered.
	 */
	private static final Custom2KeyDoubleClickReceiver sDefault = new Custom2KeyDoubleClickReceiver();

	public static Custom2KeyDoubleClickReceiver getDefult() {
		return sDefault;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if ("com.ralrebex.action.CUSTOM2_KEY_DOWN".equals(action)) {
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
			// Presses made during PTT audio activity never reach doubleClick, so they neither
			// count nor start the window.
			if (!isAudioIncoming && !isAudioAccepted && !isOutGoingCall) {
				// custom key double click event
				doubleClick();
			}
		}
	}

	private static long secondTime = 0, firstTime = 0;
	/**
	 * Holds the presses counted in the current 500 ms window; the timer task or a completed double
	 * press sets it back to 0.
	 */
	private static int count = 0;
	private Timer mTimer = null;
	/**
	 * 双击检测
	 */
	private synchronized void doubleClick() {
		count++;
		// Only the first press of a window creates a timer, so the window is measured from that
		// press and later presses reuse it.
		if (mTimer == null) {
			final Timer timer = new Timer();
			mTimer = timer;
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					synchronized (Custom2KeyDoubleClickReceiver.this) {
						// The identity check lets a task reset state only if its timer is still
						// the current one, so a finished task never clears a newer window.
						if (mTimer == timer) {
							count = 0;
							mTimer = null;
						}
					}
				}
			}, 500);
		}
		// Example: a press at 0 ms makes count 1, and a press at 300 ms makes it 2 and speaks. If
		// the second press comes at 600 ms, the reset at 500 ms has already run, so it starts a
		// new window with count 1.
		if (count == 2) {
				// double click
				boolean isWifiEnable = SystemService.isWifiEnabled();
				boolean isWifiConnected = SystemService.isWifiConnected();
				if (isWifiEnable && isWifiConnected) {
					// Wifi levels 1, 2 and 3 map to great, good and moderate. Any other level
					// falls back to the mobile reading when a SIM exists, or stays unknown.
					int single = SipUAApp.getInstance().getWifiSingleType();
					String signalContent = SipUAApp
							.getResString(R.string.signal_unknow);
					if (1 == single) {
						signalContent = SipUAApp
								.getResString(R.string.wifi_signal_great);
					} else if (2 == single) {
						signalContent = SipUAApp
								.getResString(R.string.wifi_signal_good);
					} else if (3 == single) {
						signalContent = SipUAApp
								.getResString(R.string.wifi_signal_moderate);
					} else {
						if (SystemService.existSim()) {
							signalContent = get3GSignalString();
						}
					}
					Zed3SpeechSynthesizer.startSpeaking(signalContent);
				} else {
					if (SystemService.existSim()
							&& SystemService.isMobileConnected()) {
						String signalContent = get3GSignalString();
						Zed3SpeechSynthesizer.startSpeaking(signalContent);
					} else {
						Zed3SpeechSynthesizer
								.startSpeaking(
										SipUAApp.getResString(R.string.signal_unknow));
					}
				}
				// Resetting the count and cancelling the timer makes the next press open a fresh
				// window.
				count = 0;
				mTimer.cancel();
				mTimer = null;
		}
	}

	private String get3GSignalString() {
		// Mobile levels 1 to 4 map to great, good, moderate and poor, and any other value maps to
		// unknown.
		int behind = SipUAApp.getInstance().getSingleType();
		String network_type = SipUAApp
				.getResString(R.string.signal_unknow);
		if (behind == 1) {
			network_type = SipUAApp
					.getResString(R.string.signal_great);
		} else if (behind == 2) {
			network_type = SipUAApp
					.getResString(R.string.signal_good);
		} else if (behind == 3) {
			network_type = SipUAApp
					.getResString(R.string.signal_moderate);
		} else if (behind == 4) {
			network_type = SipUAApp
					.getResString(R.string.signal_poor);
		} else {
			network_type = SipUAApp
					.getResString(R.string.signal_unknow);
		}
		return network_type;
	}

	public static void registerSelf(Context context) {
		if (context == null) {
			return;
		}
		// The support flag is false until HardwareInfoManager.loadHardwareInfo reads the hardware
		// file, so that load must run first.
		if (!HardwareInfoManager.isSupportCustomKey2()) {
			return;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralrebex.action.CUSTOM2_KEY_DOWN");
		context.registerReceiver(Custom2KeyDoubleClickReceiver.getDefult(),
				filter);
	}

	public static void unregisterSelf(Context context) {
		if (context == null) {
			return;
		}
		// This uses the same guard as registerSelf, so unregistering is skipped exactly when
		// registering was skipped.
		if (!HardwareInfoManager.isSupportCustomKey2()) {
			return;
		}
		context.unregisterReceiver(Custom2KeyDoubleClickReceiver.getDefult());
	}
}
