package com.ralrebex.sipua.z106w.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.z106w.service.SettingsDataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A settings entry saves what it shows (the register interval, at least 60 s; a shorter one is refused with a toast that says so). */
@RunWith(RobolectricTestRunner.class)
public class GQTRegisterIntervalSettingActivityTest {

	@Test
	public void okKeySavesTheRegisterInterval() {
		GQTRegisterIntervalSettingActivity screen = Robolectric.buildActivity(GQTRegisterIntervalSettingActivity.class)
				.setup().get();
		EditText field = screen.findViewById(R.id.z106w_gqt_register_interval);
		assertEquals("1800", field.getText().toString());

		field.setText("59");
		Keys.press(screen, KeyEvent.KEYCODE_MENU);
		assertEquals(1800, SettingsDataUtil.getIntGQTSetting(screen, "regtime_expires", 1800));
		assertEquals("The registration interval must be at least 60 seconds", ShadowToast.getTextOfLatestToast());

		field.setText("600");
		Keys.press(screen, KeyEvent.KEYCODE_MENU);
		assertEquals(600, SettingsDataUtil.getIntGQTSetting(screen, "regtime_expires", 1800));
		assertTrue(screen.isFinishing());
	}
}
