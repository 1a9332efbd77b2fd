package com.ralrebex.window;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Lets a screen show over the lock screen (calls, alarms) and gives the keyguard back.
 */
public class MyWindowManager {

	private static final int KEYGUARD_FLAGS = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
			| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;

	private MyWindowManager() {
	}

	private static final class InstanceCreater {
		public static MyWindowManager sInstance = new MyWindowManager();
	}

	public static MyWindowManager getInstance() {
		return InstanceCreater.sInstance;
	}

	public void disableKeyguard(Activity activity) {
		activity.getWindow().addFlags(KEYGUARD_FLAGS);
	}

	public void reenableKeyguard(Activity activity) {
		activity.getWindow().clearFlags(KEYGUARD_FLAGS);
	}
}
