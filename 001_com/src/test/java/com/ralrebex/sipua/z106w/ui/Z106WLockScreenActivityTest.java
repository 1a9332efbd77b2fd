package com.ralrebex.sipua.z106w.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

/** Job 13: the lock screen opens with * then #, not with # alone. */
@RunWith(RobolectricTestRunner.class)
public class Z106WLockScreenActivityTest {

	@Test
	public void starThenPoundUnlocks() {
		Z106WLockScreenActivity lock = Robolectric.buildActivity(Z106WLockScreenActivity.class).setup().get();

		Keys.press(lock, KeyEvent.KEYCODE_POUND);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(lock.isFinishing());

		Keys.press(lock, KeyEvent.KEYCODE_STAR, KeyEvent.KEYCODE_POUND);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(lock.isFinishing());
	}
}
