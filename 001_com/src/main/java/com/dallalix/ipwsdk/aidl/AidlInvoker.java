package com.dallalix.ipwsdk.aidl;

import android.content.Context;

import com.dallalix.controlsdk.ControlSdkService;
import com.dallalix.controlsdk.CustomControl;
import com.dallalix.ipwsdk.process.MsgProcess;

/**
 * The ipwsdk's link to the device control service (all devices but the HD508).
 */
public class AidlInvoker {
	private static final AidlInvoker sInstance = new AidlInvoker();
	private ControlSdkService mControlSdkService;
	private CustomControl mCustomControl;

	public static AidlInvoker getInstance() {
		return sInstance;
	}

	public synchronized void bindService(Context context, MsgProcess msgProcess) {
		if (mControlSdkService == null) {
			mControlSdkService = new ControlSdkService(context);
		}
	}

	public synchronized void unbindService() {
		if (mControlSdkService != null) {
			mControlSdkService.release();
			mControlSdkService = null;
		}
		mCustomControl = null;
	}

	public synchronized ControlSdkService getControlSdkService() {
		return mControlSdkService;
	}

	/** The control calls, once the service is connected; null before. */
	public synchronized CustomControl getService() {
		if (mCustomControl == null && mControlSdkService != null && mControlSdkService.isConnected()) {
			mCustomControl = new CustomControl(mControlSdkService);
		}
		return mCustomControl;
	}

	public synchronized int getServiceVersion() {
		return mControlSdkService != null ? mControlSdkService.getServiceVersion() : -1;
	}
}
