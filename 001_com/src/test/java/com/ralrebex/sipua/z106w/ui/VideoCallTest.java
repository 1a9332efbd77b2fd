package com.ralrebex.sipua.z106w.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;

import com.ralrebex.settings.VideoSelectSettingListActivity;
import com.ralrebex.sipua.ui.SettingVideoSize;
import com.ralrebex.sipua.z106w.fw.util.NoDoubleClickUtils;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.z106w.fw.ui.BasicTabActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A video call from the dial pad opens the video call prompt, which closes when the call ends; video settings. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
	private Ptt ptt;

	@After
	public void tearDown() {
		if (ptt != null) {
			ptt.after();
		}
	}

	@Test
	public void videoCallScreenOpensAndClosesWhenTheCallEnds() throws Exception {
		ptt = new Ptt();
		ptt.before();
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

	/** Settings > video settings > video call: the qualities shown are kept when saved. */
	@Test
	public void videoCallQualityIsSaved() throws Exception {
		GQTSettingsActivity settings = Robolectric.buildActivity(GQTSettingsActivity.class).setup().get();
		NoDoubleClickUtils.initLastClickTime();
		settings.findViewById(R.id.gqt_video_setting).performClick();
		Activity list = Robolectric.buildActivity(VideoSelectSettingListActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		list.findViewById(R.id.settings_video_call).performClick();
		Activity size = Robolectric.buildActivity(SettingVideoSize.class, shadowOf(list).getNextStartedActivity())
				.setup().get();
		((EditText) size.findViewById(R.id.video_size_720p)).setText("2,25,2000");
		size.findViewById(R.id.video_size_save).performClick();

		assertEquals("2,25,2000", PreferenceManager.getDefaultSharedPreferences(size)
				.getString(SettingVideoSize.getCurVideoSize("2", "com.ralrebex.action.VIDEO_CALL"), null));
	}
}
