package com.ralrebex.sipua.keyevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.ralrebex.sipua.SipUAApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Digit keys: a short press is a click, a held one a long click only. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class KeyEvent09InterceptTest {

	@Test
	public void shortPressClicksAndHeldPressLongClicks() {
		final List<String> seen = new ArrayList<String>();
		KeyEvent09Intercept intercept = KeyEvent09Intercept.getInstance();
		KeyEvent09Intercept.KeyEventClickListener listener = new KeyEvent09Intercept.KeyEventClickListener() {
			@Override
			public void onClick(int keyCode) {
				seen.add("click " + keyCode);
			}

			@Override
			public void onLongClick(int keyCode) {
				seen.add("long " + keyCode);
			}
		};
		intercept.addListener(listener);
		try {
			intercept.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
			intercept.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5));
			intercept.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(KeyEvent09Intercept.LONG_CLICK_TIME + 100));
			intercept.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7));
			assertFalse(intercept.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		} finally {
			intercept.removeListener(listener);
		}
		assertEquals("[click " + KeyEvent.KEYCODE_5 + ", long " + KeyEvent.KEYCODE_7 + "]", seen.toString());
	}
}
