package com.ralrebex.utils;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.view.View;
import android.widget.ImageView;

import com.ralrebex.sipua.SipUAApp;

/** The flashlight (the back camera's torch), switched on and off. */
public class FlashUtils {
	private static final FlashUtils sInstance = new FlashUtils();
	private boolean mOn = false;

	public static FlashUtils getInstance() {
		return sInstance;
	}

	public boolean isOn() {
		return mOn;
	}

	/** Switches the torch over; false when the device has none or refuses. */
	public synchronized boolean switchFlash1() {
		CameraManager cm = (CameraManager) SipUAApp.getAppContext().getSystemService(Context.CAMERA_SERVICE);
		if (cm == null) {
			return false;
		}
		try {
			for (String id : cm.getCameraIdList()) {
				Boolean flash = cm.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
				if (Boolean.TRUE.equals(flash)) {
					cm.setTorchMode(id, !mOn);
					mOn = !mOn;
					return true;
				}
			}
		} catch (CameraAccessException | RuntimeException e) {
			// camera in use or no torch
		}
		return false;
	}

	/** Switches the torch over and shows onIcon while it is on, offIcon while it is off. */
	public void switchFlash1(ImageView onIcon, ImageView offIcon) {
		switchFlash1();
		onIcon.setVisibility(mOn ? View.VISIBLE : View.GONE);
		offIcon.setVisibility(mOn ? View.GONE : View.VISIBLE);
	}
}
