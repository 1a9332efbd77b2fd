package com.ralrebex.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.meeting.MakeMeetingActivity;
import com.ralrebex.sipua.meeting.MeetingparticularsActivity;
import com.ralrebex.sipua.ui.AppGridActivity;
import com.ralrebex.sipua.ui.MainActivity;
import com.ralrebex.sipua.ui.MyActivity;
import com.ralrebex.sipua.ui.SettingZHActivity;
import com.ralrebex.sipua.welcome.DeviceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dark skin chosen on the "Me" screen (which then logs out) colours the screen when it opens again. */
@RunWith(RobolectricTestRunner.class)
public class SkinSwitchTest {

	@Test
	public void darkSkinIsAppliedAfterTheRestart() {
		Robolectric.buildActivity(MainActivity.class).setup();
		MyActivity me = Robolectric.buildActivity(MyActivity.class).setup().get();
		assertEquals(me.getColor(R.color.light_bg), ((ColorDrawable) me.findViewById(R.id.my_bg).getBackground()).getColor());

		me.findViewById(R.id.color_set_lay).performClick();
		PopupWindow choice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		choice.getContentView().findViewById(R.id.texttwo).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		MyActivity again = Robolectric.buildActivity(MyActivity.class).setup().get();
		assertEquals(R.drawable.bg_blue, shadowOf(again.findViewById(R.id.my_bg).getBackground()).getCreatedFromResId());
	}

	/** Me > Basic and Advanced settings in the dark skin: the page under the fragments' white texts is the dark one. */
	@Test
	public void darkSkinPaintsTheSettingsPage() {
		chooseDarkSkin();
		MyActivity me = Robolectric.buildActivity(MyActivity.class).setup().get();
		me.findViewById(R.id.my_jic).performClick();
		SettingZHActivity settings = Robolectric.buildActivity(SettingZHActivity.class, shadowOf(me).getNextStartedActivity())
				.setup().get();
		assertEquals(R.drawable.bg_blue, shadowOf(settings.findViewById(R.id.setting_zh_bg).getBackground()).getCreatedFromResId());
		// the values and labels the light skin leaves dark are white on it too, on both pages
		int white = settings.getColor(R.color.white);
		assertEquals(white, ((TextView) settings.findViewById(R.id.recording_txt)).getCurrentTextColor());
		settings.findViewById(R.id.setting_zh_advanced).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (int id : new int[] { R.id.gaoy_txt, R.id.Gao_Sc_Text, R.id.sc_sec_text, R.id.ck_sec_text }) {
			assertEquals(white, ((TextView) settings.findViewById(id)).getCurrentTextColor());
		}
	}

	/** The Apps tab in the dark skin: the page under the tiles' white labels is the dark one, not only its top bar. */
	@Test
	public void darkSkinPaintsTheAppsPage() {
		chooseDarkSkin();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.ui_main_tab_apps).performClick();
		AppGridActivity apps = Robolectric.buildActivity(AppGridActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals(R.drawable.bg_blue, shadowOf(apps.findViewById(R.id.app_linear).getBackground()).getCreatedFromResId());
	}

	/** In the dark skin, Schedule a meeting's rows are a dark panel that their white text reads on (4.5:1 at least). */
	@Test
	public void darkSkinMeetingRowsReadUnderWhiteText() {
		chooseDarkSkin();
		MakeMeetingActivity make = Robolectric.buildActivity(MakeMeetingActivity.class).setup().get();
		int text = ((TextView) make.findViewById(R.id.m_audio_txt)).getCurrentTextColor();
		int row = ((ColorDrawable) make.findViewById(R.id.m_audio).getBackground()).getColor();
		assertTrue("white text on the row: " + contrast(text, row) + ":1", contrast(text, row) >= 4.5);
	}

	/** Meeting details in the dark skin: its white title reads on its title bar (4.5:1 at least). */
	@Test
	public void darkSkinMeetingDetailsTitleReads() {
		chooseDarkSkin();
		MeetingparticularsActivity details = Robolectric.buildActivity(MeetingparticularsActivity.class).setup().get();
		int text = ((TextView) details.findViewById(R.id.xq_title)).getCurrentTextColor();
		assertTrue("the title bar has a colour of its own", details.findViewById(R.id.meet_bg_title).getBackground() instanceof ColorDrawable);
		int bar = ((ColorDrawable) details.findViewById(R.id.meet_bg_title).getBackground()).getColor();
		assertTrue("white title on the bar: " + contrast(text, bar) + ":1", contrast(text, bar) >= 4.5);
	}

	/** The contrast ratio of a text colour on a background (WCAG: 4.5:1 reads). */
	private static double contrast(int text, int background) {
		return (Color.luminance(text) + 0.05) / (Color.luminance(background) + 0.05);
	}

	private static void chooseDarkSkin() {
		Robolectric.buildActivity(MainActivity.class).setup();
		MyActivity me = Robolectric.buildActivity(MyActivity.class).setup().get();
		me.findViewById(R.id.color_set_lay).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.texttwo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void lightSkin() {
		DeviceInfo.CONFIG_SKIN_TYPE = 0;
	}
}
