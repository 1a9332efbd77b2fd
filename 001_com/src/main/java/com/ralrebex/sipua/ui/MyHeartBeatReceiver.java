package com.ralrebex.sipua.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * One heartbeat when the alarm fires, if the engine is registered. Log-out cancels it with
 * Receiver.alarm(0, MyHeartBeatReceiver.class).
 */
public class MyHeartBeatReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Receiver.mSipdroidEngine != null && Receiver.mSipdroidEngine.isRegistered(true)) {
			Receiver.GetCurUA().sendHeartBeat();
		}
	}
}
