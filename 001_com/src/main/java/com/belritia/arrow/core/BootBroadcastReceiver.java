/*
 * Starts the SDK service after the device boots, the user unlocks the screen or the ringer mode
 * changes, but only when it is not already running. The service class comes from
 * ArrowIMSdk.instance().getServiceClass(). Running is judged by comparing that class name with
 * each entry ActivityManager lists, and Integer.MAX_VALUE asks for the whole list rather than a
 * capped count.
 */
package com.belritia.arrow.core;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 开机广播
 * 
 */
public class BootBroadcastReceiver extends BroadcastReceiver {
	private final String ACTION_BOOT = "android.intent.action.BOOT_COMPLETED";

	private final String USER_PRESENT = "android.intent.action.USER_PRESENT";

	private final String RINGER_MODE_CHANGED = "android.media.RINGER_MODE_CHANGED";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_BOOT.equals(intent.getAction()) || USER_PRESENT.equals(intent.getAction()) || RINGER_MODE_CHANGED.equals(intent.getAction())) {
			if (!isMyServiceRunning(context)) {
				context.startService(new Intent(context, ArrowIMSdk.instance().getServiceClass()));
			}
		}
	}

	//判断服务是否开启
	private boolean isMyServiceRunning(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (ArrowIMSdk.instance().getServiceClass() == null){
			return false;
		}
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (ArrowIMSdk.instance().getServiceClass().getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

}
