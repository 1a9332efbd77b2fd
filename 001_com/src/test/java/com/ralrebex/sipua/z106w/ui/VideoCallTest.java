package com.ralrebex.sipua.z106w.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.z106w.fw.ui.BasicTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 5: a video call from the dial pad opens the video call prompt, which closes when the call ends. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
	private Ptt ptt;

	@Before
	public void setUp() throws Exception {
		ptt = new Ptt();
	}

	@After
	public void tearDown() {
		ptt.stop();
	}

	@Test
	public void videoCallScreenOpensAndClosesWhenTheCallEnds() throws Exception {
		Intent dial = new Intent(RuntimeEnvironment.getApplication(), CallHistoryMainActivity.class)
				.putExtra(BasicTabActivity.EXTRA_TAB_INDEX, 1).putExtra("keyNum", "1");
		CallHistoryMainActivity pad = Robolectric.buildActivity(CallHistoryMainActivity.class, dial).setup().get();
		Keys.press(pad, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_CALL);
		Keys.choose(pad, pad.getString(R.string.video_call));

		Intent shown = null;
		for (int i = 0; i < 50 && shown == null; i++) {
			Ptt.waitFor(() -> true);
			shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		// ringing: the call prompt, with its end button
		assertEquals(Z106wDemoCallScreen.class.getName(), shown.getComponent().getClassName());
		final Activity screen = Robolectric.buildActivity(Z106wDemoCallScreen.class, shown).setup().get();
		// 1002 is not logged in: the server refuses the call and the prompt closes
		Ptt.waitFor(screen::isFinishing);
	}
}
