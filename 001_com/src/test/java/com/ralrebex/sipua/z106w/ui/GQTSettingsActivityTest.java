package com.ralrebex.sipua.z106w.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.audioenhancement.AudioEnhancementManager;
import org.dratevan.sip.provider.UdpTransport;
import com.ralrebex.sipua.z106w.fw.util.NoDoubleClickUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Every entry the settings screen shows opens its screen; a choice made there is kept. */
@RunWith(RobolectricTestRunner.class)
public class GQTSettingsActivityTest {

	private static void entries(View view, List<View> found) {
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				entries(((ViewGroup) view).getChildAt(i), found);
			}
		} else if (view.hasOnClickListeners() && view.isShown()) {
			found.add(view);
		}
	}

	@Test
	public void eachEntryOpensItsScreen() throws Exception {
		GQTSettingsActivity settings = Robolectric.buildActivity(GQTSettingsActivity.class).setup().get();
		List<View> shown = new ArrayList<View>();
		entries(settings.findViewById(R.id.gqt_personal_info).getRootView(), shown);
		int opened = 0;
		for (View entry : shown) {
			NoDoubleClickUtils.initLastClickTime(); // the user waits between entries
			entry.performClick();
			Intent next = shadowOf(settings).getNextStartedActivity();
			if (next == null || next.getComponent() == null
					|| !next.getComponent().getPackageName().equals(settings.getPackageName())) {
				continue;
			}
			Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			assertFalse(next.getComponent().getClassName(), screen.isFinishing());
			opened++;
		}
		// all but the system settings, the update check and the back key open a screen of the app
		assertEquals(shown.size() - 3, opened);
	}

	@Test
	public void menuConfirmOpensTheFocusedAlarmItem() {
		GQTSettingsActivity settings = Robolectric.buildActivity(GQTSettingsActivity.class).setup().get();
		settings.findViewById(R.id.gqt_voice_setting).requestFocus();
		settings.findViewById(R.id.alarm_setting).requestFocus();
		Keys.press(settings, android.view.KeyEvent.KEYCODE_MENU);
		assertEquals(com.ralrebex.settings.AlarmSettingListActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signalEncryptionChoiceIsKeptAndAppliedWhenTheSettingsOpenAgain() {
		GQTSettingsActivity settings = Robolectric.buildActivity(GQTSettingsActivity.class).setup().get();
		NoDoubleClickUtils.initLastClickTime();
		settings.findViewById(R.id.gqt_signal_encryption_setting).performClick();
		GQTSettingsDetailActivity detail = Robolectric.buildActivity(GQTSettingsDetailActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		detail.findViewById(R.id.z106w_gqt_signal_encryption_setting_close).performClick();
		detail.findViewById(R.id.z106w_gqt_signal_encryption_setting_open).performClick();
		UdpTransport.needEncrypt = false;

		Robolectric.buildActivity(GQTSettingsActivity.class).setup();
		assertTrue(UdpTransport.needEncrypt);
	}

	@Test
	public void groupCallVadScreenShowsTheSendersOwnSetting() {
		// the receiver's VAD is off; the sender's level was saved from the "on" row (0)
		AudioEnhancementManager.getDefault().saveIsSupportReceiverVAD(false);
		AudioEnhancementManager.getDefault().saveVADLevel(0);
		GroupCallAudioEnhancementSettingsActivity sender = Robolectric
				.buildActivity(GroupCallAudioEnhancementSettingsActivity.class).setup().get();
		RadioGroup rows = sender.findViewById(R.id.commonui_basic_radiogroup);
		assertEquals(0, rows.getCheckedRadioButtonId());
		assertEquals(0, AudioEnhancementManager.getDefault().getVADLevelSharedperf());
	}
}
