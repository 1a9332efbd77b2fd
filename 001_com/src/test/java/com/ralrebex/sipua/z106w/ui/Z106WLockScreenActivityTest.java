package com.ralrebex.sipua.z106w.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.KeyEvent;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.z106w.fw.system.SystemService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

/**
 * The lock screen opens with * then #, not with # alone; once unlocked, the end key on a
 * keypad screen goes back to the standby screen again (while locked it only turns the screen off).
 */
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

	@Test
	public void endKeyGoesHomeAfterUnlock() {
		SystemService.lockScreen();
		Z106WLockScreenActivity lock = Robolectric.buildActivity(Z106WLockScreenActivity.class).setup().get();
		lock.findViewById(R.id.z106w_unlock).performLongClick();

		GQTLockScreenSettingActivity screen = Robolectric.buildActivity(GQTLockScreenSettingActivity.class).setup().get();
		Keys.press(screen, KeyEvent.KEYCODE_ENDCALL);
		assertEquals(Z106WMainActivity.class.getName(),
				Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
