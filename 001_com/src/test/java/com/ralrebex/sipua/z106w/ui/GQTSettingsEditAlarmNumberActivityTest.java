package com.ralrebex.sipua.z106w.ui;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.widget.EditText;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SOS number is typed and kept with the menu key. */
@RunWith(RobolectricTestRunner.class)
public class GQTSettingsEditAlarmNumberActivityTest {

	@Test
	public void menuKeySavesTheSosNumber() {
		GQTSettingsEditAlarmNumberActivity screen = Robolectric.buildActivity(GQTSettingsEditAlarmNumberActivity.class)
				.setup().get();
		((EditText) screen.findViewById(R.id.z106w_edit_alarmnumber_edittext)).setText("1004");

		Keys.press(screen, KeyEvent.KEYCODE_MENU);

		assertEquals("1004", SharedPreferencesUtil.getAlarmNumber());
	}
}
