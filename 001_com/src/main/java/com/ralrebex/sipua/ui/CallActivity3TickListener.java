package com.ralrebex.sipua.ui;

import android.widget.Chronometer;

import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.lowsdk.LowSdkCallData;

/** Each second of the call timer: the screen closes once the call has ended. */
class CallActivity3TickListener implements Chronometer.OnChronometerTickListener {
	private final CallActivity3 activity;

	CallActivity3TickListener(CallActivity3 activity) {
		this.activity = activity;
	}

	@Override
	public void onChronometerTick(Chronometer chronometer) {
		if (Receiver.isCallEnded()) {
			chronometer.stop();
			CallActivity3.resetCallFlags();
			activity.finish();
		} else if (LowSdkCallData.callTime == 0L) {
			LowSdkCallData.updateCallStatus();
		}
	}
}
