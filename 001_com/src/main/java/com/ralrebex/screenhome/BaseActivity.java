package com.ralrebex.screenhome;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * Base of the phone UI's screens: each one closes when the user logs out (the log-out screens
 * send ACTION_EXIT_ACTIVITY).
 */
public class BaseActivity extends Activity {

	public static final String ACTION_EXIT_ACTIVITY = "com.ralrebex.sipua.exitActivity";

	private final BroadcastReceiver mExitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver(mExitReceiver, new IntentFilter(ACTION_EXIT_ACTIVITY));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mExitReceiver);
		super.onDestroy();
	}
}
