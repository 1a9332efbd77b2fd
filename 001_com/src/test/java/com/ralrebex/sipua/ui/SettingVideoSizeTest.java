package com.ralrebex.sipua.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Video quality per action and resolution. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SettingVideoSizeTest {

	@Test
	public void defaultsFillOnlyTheMissingQualities() {
		Context context = RuntimeEnvironment.getApplication();
		String action = "com.ralrebex.action.VIDEO_UPLOAD";
		SharedPreferences prefs = context.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
		prefs.edit().putString(SettingVideoSize.getCurVideoSize("2", action), "2,25,2000").commit();

		SettingVideoSize.setDefaultValue(action, context);

		assertEquals("2,25,2000", prefs.getString(SettingVideoSize.getCurVideoSize("2", action), null));
		assertEquals(SettingVideoSize.DEFAULT_VALUE, prefs.getString(SettingVideoSize.getCurVideoSize("5", action), null));
		assertTrue(SettingVideoSize.isValid("5,10,300"));
		assertFalse(SettingVideoSize.isValid("5,10"));
		assertFalse(SettingVideoSize.isValid("5,ten,300"));
	}
}
