/*
 * Keeps one receiver for input-method changes registered on the app context. Each time the input
 * method changes and Tools reports that it is not the GQT one, the receiver calls
 * Tools.switchInputMethod. register creates the instance once and registers it; unRegister
 * unregisters it and clears it, so the next register makes a new one.
 */
package com.ralrebex.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.ralrebex.sipua.SipUAApp;

/**
 * 输入法改变广播接收器
 * 
 *
 */
public class InputMethodChangedReceiver extends BroadcastReceiver {

	private final String tag = "InputMethodChangedReceiver";
	public static final String BROADCAST_ACTION = "android.intent.action.INPUT_METHOD_CHANGED";
	private static IntentFilter mFilter = new IntentFilter(BROADCAST_ACTION);

	private static InputMethodChangedReceiver mInstance;

	public static void register() {
		if (mInstance == null) {
			mInstance = new InputMethodChangedReceiver();
		}

		SipUAApp.mContext.registerReceiver(mInstance, mFilter);
	}

	public static void unRegister() {
		if (mInstance != null) {
			SipUAApp.mContext.unregisterReceiver(mInstance);
			mInstance = null;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		Log.i(tag, "onReceive action = " + action);
		if (BROADCAST_ACTION.equals(action)) {
			final boolean currentIsGqtInputMethod = Tools
					.isCurrentInputMethodGQT();
			if (!currentIsGqtInputMethod) {
				Tools.switchInputMethod();
			}
		}
	}

}
