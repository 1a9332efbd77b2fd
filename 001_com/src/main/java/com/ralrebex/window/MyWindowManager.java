package com.ralrebex.window;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Lets a notice or call screen show over the lock screen while it is open.
 */
public class MyWindowManager {

	private static final int FLAGS = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
			| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
			| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;

	private static final MyWindowManager sInstance = new MyWindowManager();

	public static MyWindowManager getInstance() {
		return sInstance;
	}

	public void disableKeyguard(Activity activity) {
		activity.getWindow().addFlags(FLAGS);
	}

	public void reenableKeyguard(Activity activity) {
		activity.getWindow().clearFlags(FLAGS);
	}
}
