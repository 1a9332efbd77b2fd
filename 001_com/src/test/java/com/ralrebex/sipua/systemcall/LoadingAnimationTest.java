package com.ralrebex.sipua.systemcall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** "Calling..." dots of the system-call screens. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LoadingAnimationTest {

	@Test
	public void dotsCycleAndStopPutsTheTextBack() {
		TextView view = new TextView(RuntimeEnvironment.getApplication());
		view.setText("Calling");
		LoadingAnimation animation = new LoadingAnimation();
		animation.setDELAY_TIME(300L);
		animation.startAnimation(view);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Calling.", view.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals("Calling...", view.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals("Calling.", view.getText().toString());
		animation.stopAnimation();
		assertEquals("Calling", view.getText().toString());
	}
}
