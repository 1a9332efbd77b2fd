package com.ralrebex.sipua.z106w.fw.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Knows whether a secret shoot (covert camera recording, announced by the broadcast
 * com.ralrebex.action.SECRET_SHOOT with state 1 on start, 0 on end) or an SOS call is running, so
 * the call screens can refuse to take over the camera and audio meanwhile.
 */
public class SecretShootManager {

	public static final String ACTION_SECRET_SHOOT = "com.ralrebex.action.SECRET_SHOOT";
	public static final String EXTRA_SECRET_SHOOT_STATE = "com.ralrebex.extra.SECRET_SHOOT_STATE";

	private static SecretShootManager sDefault;

	private volatile boolean isRunningSecret;
	private volatile boolean isRunningSOS;

	public static synchronized SecretShootManager getDefault(Context context) {
		if (sDefault == null) {
			sDefault = new SecretShootManager(context.getApplicationContext());
		}
		return sDefault;
	}

	private SecretShootManager(Context context) {
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				isRunningSecret = intent.getIntExtra(EXTRA_SECRET_SHOOT_STATE, 0) == 1;
			}
		}, new IntentFilter(ACTION_SECRET_SHOOT));
	}

	public boolean getIsRunningSecret() {
		return isRunningSecret || isRunningSOS;
	}

	public void setIsRunningSOS(boolean running) {
		isRunningSOS = running;
	}
}
