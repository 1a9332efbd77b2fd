package com.ralrebex.sipua.z106w.ui;

import static org.junit.Assert.assertEquals;

import android.hardware.Camera;
import android.widget.RadioButton;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.z106w.service.SettingsDataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/** The torch tool switches the camera's flash on and keeps the choice. */
@RunWith(RobolectricTestRunner.class)
public class FlashLightActivityTest {

	@Test
	public void openTurnsTheTorchOn() {
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		FlashLightActivity screen = Robolectric.buildActivity(FlashLightActivity.class).setup().get();

		((RadioButton) screen.findViewById(R.id.open)).setChecked(true);

		assertEquals(1, SettingsDataUtil.getFlashLightSetting());
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, Camera.open().getParameters().getFlashMode());
		FlashLightActivity.releaseCamera();
	}
}
