/*
 * On any broadcast it receives, it calls SipUAApp's registerUniVolumeReceiver on the application
 * instance. It does not look at the intent's contents.
 */
package com.ralrebex.sipua.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralrebex.sipua.SipUAApp;

public class XuanniuBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("UnifiedVolumeBroadcastReceiver", "UnifiedVolumeBroadcastReceiver, onReceive");
		SipUAApp.getInstance().registerUniVolumeReceiver();
	}
}
