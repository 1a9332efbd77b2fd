/*
 * On any broadcast it receives, it speaks the shutdown_ing string resource through
 * Zed3SpeechSynthesizer.startSpeakingNoLimit. It does not check the intent's action or extras.
 */
package com.ralrebex.sipua.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.utils.Zed3SpeechSynthesizer;

public class ShutdownBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("jdoe", "ShutdownBroadcastReceiver, onReceive");
		Zed3SpeechSynthesizer.startSpeakingNoLimit(SipUAApp.getResString(R.string.shutdown_ing));
	}
}
