package com.dallalix.ipwsdk.component;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

/**
 * USB camera handling of RealPlayManager. Camera mode 2 is the external USB (video class) camera; the
 * other modes are built-in cameras.
 */
public class UsbEventProc {
	private static final String TAG = "UsbEventProc";
	private static final int CAM_MODE_USB = 2;
	private static UsbDevice sCamera;

	/** Switching to the USB camera succeeds only when one is attached; built-in modes always do. */
	public static boolean initProc(Context context, int oldMode, int newMode) {
		if (newMode != CAM_MODE_USB) {
			sCamera = null;
			return true;
		}
		UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		if (manager != null) {
			for (UsbDevice device : manager.getDeviceList().values()) {
				if (isCamera(device)) {
					sCamera = device;
					return true;
				}
			}
		}
		Log.w(TAG, "no USB camera attached");
		return false;
	}

	public static void quitProc(Context context, int mode) {
		sCamera = null;
	}

	/** Keeps track of the USB camera while in USB mode: attached cameras are taken, the detached one is dropped. */
	public static void processEvent(Context context, String action, UsbDevice device, int mode) {
		if (mode != CAM_MODE_USB || device == null) {
			return;
		}
		if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action) && isCamera(device)) {
			sCamera = device;
		} else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action) && device.equals(sCamera)) {
			sCamera = null;
			Log.w(TAG, "USB camera detached");
		}
	}

	private static boolean isCamera(UsbDevice device) {
		for (int i = 0; i < device.getInterfaceCount(); i++) {
			UsbInterface intf = device.getInterface(i);
			if (intf.getInterfaceClass() == 14) {
				return true;
			}
		}
		return false;
	}
}
