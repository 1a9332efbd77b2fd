package com.ralrebex.sipua.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrebex.constant.Contants;
import com.ralrebex.video.DeviceVideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

	@Test
	public void bitRateScreenReadsTheUsbCamerasResolution() {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("com.ralrebex.sipua_preferences_usb", Context.MODE_PRIVATE).edit()
				.putString(DeviceVideoInfo.CAMERA_RESOLUTION, "2").commit();
		Contants.isUsb = true;
		try {
			assertEquals("2", Robolectric.buildActivity(MaLvActivity.class).setup().get().getCurVideoKey());
		} finally {
			Contants.isUsb = false;
		}
	}
}
