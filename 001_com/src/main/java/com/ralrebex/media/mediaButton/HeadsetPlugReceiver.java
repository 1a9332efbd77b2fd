package com.ralrebex.media.mediaButton;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrebex.sipua.SipUAApp;

/**
 * Headset plugged in or out. The action, the extra and its in/out values are the handset's
 * (ButtonBroadcastConfig sets them from the key profile); the defaults are Android's.
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {

	public static String HEADSET_PLUG_ACTION = Intent.ACTION_HEADSET_PLUG;
	public static String HEADSET_PLUG_EXTRA = "state";
	public static int HEADSET_PLUG_EXTRA_VALUEOUT = 0;
	public static int HEADSET_PLUG_EXTRA_VALUEIN = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (HEADSET_PLUG_ACTION.equals(intent.getAction())) {
			int state = intent.getIntExtra(HEADSET_PLUG_EXTRA, HEADSET_PLUG_EXTRA_VALUEOUT);
			SipUAApp.isHeadsetConnected = state == HEADSET_PLUG_EXTRA_VALUEIN;
		}
	}
}
