package com.ralrebex.sipua.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.ralrebex.sipua.CallManager;
import com.ralrebex.sipua.ui.lowsdk.LowSdkCallData;

/**
 * Broadcasts the audio call screen follows: a new call state (answered: the timer runs; ended:
 * the screen closes), the end of the call screen, audio route changes, and the accept request of
 * the small keypad UI.
 */
class CallActivity3Receiver extends BroadcastReceiver {
	private final CallActivity3 activity;

	CallActivity3Receiver(CallActivity3 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (CallActivity3.callStateAction.equals(action)) {
			int state = intent.getIntExtra(CallActivity3.callStateExtraKey, -1);
			CallActivity3.callState = state;
			if (state == CallManager.CallState.INCALL.getValue()) {
				LowSdkCallData.updateCallStatus();
				activity.timeLayout.setVisibility(View.VISIBLE);
				if (activity.chronometer != null) {
					long since = LowSdkCallData.callTime == 0L ? 0L : System.currentTimeMillis() - LowSdkCallData.callTime;
					activity.chronometer.setBase(SystemClock.elapsedRealtime() - since);
					activity.chronometer.start();
				}
				activity.updateButtons();
			} else if (state == CallManager.CallState.IDLE.getValue()) {
				CallActivity3.resetCallFlags();
				activity.finish();
			} else {
				activity.updateButtons();
			}
		} else if ("com.ralrebex.sipua.ui_callscreen_finish".equals(action)) {
			CallActivity3.resetCallFlags();
			activity.finish();
		} else if ("stream changed".equals(action) || "speakerphone changed".equals(action)) {
			com.ralrebex.audio.AudioController.getInstance().updateAudioMode(activity);
		} else if ("com.ralrebex.action.AUDIO_ACCEPT_FOR_LITE".equals(action)) {
			activity.acceptCall();
		}
	}
}
