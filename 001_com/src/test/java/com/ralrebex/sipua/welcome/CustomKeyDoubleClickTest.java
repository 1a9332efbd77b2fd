package com.ralrebex.sipua.welcome;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.ralrebex.sipua.R;
import com.ralrebex.utils.Zed3SpeechSynthesizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;

/** A double click of the custom key speaks the handset's status. */
@RunWith(RobolectricTestRunner.class)
public class CustomKeyDoubleClickTest {

	@Test
	public void doubleClickSpeaksTheBatteryLevel() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 85)
				.putExtra(BatteryManager.EXTRA_SCALE, 100));
		Zed3SpeechSynthesizer.init(app, null); // as the home screens do
		app.sendBroadcast(new Intent("com.ralrebex.action.CUSTOM_KEY_DOWN"));
		app.sendBroadcast(new Intent("com.ralrebex.action.CUSTOM_KEY_DOWN"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		String spoken = String.valueOf(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());
		assertTrue(spoken, spoken.contains(app.getString(R.string.battery_size) + " ： 85%"));
	}
}
