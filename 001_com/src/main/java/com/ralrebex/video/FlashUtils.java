package com.ralrebex.video;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ralrebex.sipua.SipUAApp;

/**
 * The torch (the back camera's flash kept on), for when no camera screen holds the camera.
 */
public class FlashUtils {

	private static final String TAG = "FlashUtils";
	private static FlashUtils sInstance;
	private boolean mOn;

	public static synchronized FlashUtils getInstance() {
		if (sInstance == null) {
			sInstance = new FlashUtils();
		}
		return sInstance;
	}

	public boolean isOn() {
		return mOn;
	}

	/**
	 * Turns the torch on when it is off, and off when it is on.
	 */
	public void switchFlash1() {
		setTorch(!mOn);
	}

	/**
	 * Same, showing iconOn while the torch is on and iconOff while it is off.
	 */
	public void switchFlash1(ImageView iconOn, ImageView iconOff) {
		switchFlash1();
		if (iconOn != null) {
			iconOn.setVisibility(mOn ? View.VISIBLE : View.GONE);
		}
		if (iconOff != null) {
			iconOff.setVisibility(mOn ? View.GONE : View.VISIBLE);
		}
	}

	private void setTorch(boolean on) {
		CameraManager manager = (CameraManager) SipUAApp.getAppContext().getSystemService(Context.CAMERA_SERVICE);
		try {
			for (String id : manager.getCameraIdList()) {
				Boolean hasFlash = manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
				if (Boolean.TRUE.equals(hasFlash)) {
					manager.setTorchMode(id, on);
					mOn = on;
					return;
				}
			}
			Log.i(TAG, "no camera with a flash");
		} catch (CameraAccessException | RuntimeException e) {
			Log.e(TAG, "setTorch " + on + ": " + e);
		}
	}
}
