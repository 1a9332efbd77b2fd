package com.ralrebex.sipua.z106w.ui;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import org.robolectric.Shadows;

/** Presses a handset key on a keypad screen (system keys carry FLAG_FROM_SYSTEM). */
final class Keys {
	private Keys() {
	}

	static void press(Activity screen, int... keyCodes) {
		for (int code : keyCodes) {
			screen.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0, 0, 0, 0, KeyEvent.FLAG_FROM_SYSTEM));
			screen.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, code, 0, 0, 0, 0, KeyEvent.FLAG_FROM_SYSTEM));
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
