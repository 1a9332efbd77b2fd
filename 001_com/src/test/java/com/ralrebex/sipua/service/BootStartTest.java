package com.ralrebex.sipua.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ralrebex.sipua.t190.ui.T190SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** At boot the small keypad UI's home screen opens in a task of its own. */
@RunWith(RobolectricTestRunner.class)
public class BootStartTest {

	@Test
	public void bootOpensTheT190HomeScreen() {
		Application app = RuntimeEnvironment.getApplication();
		BootCompletedBroadcastReceiver receiver = new BootCompletedBroadcastReceiver();
		receiver.onReceive(app, new Intent("android.intent.action.USER_PRESENT"));
		assertNull(shadowOf(app).getNextStartedActivity());

		receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(T190SplashActivity.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
