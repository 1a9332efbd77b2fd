/*
 * Starts the splash activity once the boot-completed broadcast arrives.
 */
package com.ralrebex.sipua.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralrebex.sipua.t190.ui.T190SplashActivity;

public class BootCompletedBroadcastReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("BootReceiver", "BootCompletedBroadcastReceiver, onReceive");
		// Any other action is ignored.
		if(intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)){
			Intent splashintent = new Intent(context,T190SplashActivity.class);
			// Starting an activity from a non-activity context requires a new task.
			splashintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(splashintent);
		}
	}

}
