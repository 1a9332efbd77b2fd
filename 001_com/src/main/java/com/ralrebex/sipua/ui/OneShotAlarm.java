package com.ralrebex.sipua.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Wake-up alarm of the registration: when it fires, {@link RegisterService} registers again.
 * Log-out cancels it with Receiver.alarm(0, OneShotAlarm.class).
 */
public class OneShotAlarm extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, RegisterService.class));
	}
}
