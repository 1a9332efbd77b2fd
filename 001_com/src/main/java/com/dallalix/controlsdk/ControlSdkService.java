package com.dallalix.controlsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.dallalix.controlsdk.aidl.IControlService;

/**
 * Binding to the device's control service (action IControlService). mControlService is null until the
 * service is connected; CustomControl, PackageControl and WifiBTConfigControl take it from here.
 */
public class ControlSdkService {
	private static final String TAG = "ControlSdkService";

	volatile IControlService mControlService;
	private final Context mContext;
	private boolean mBound;

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			mControlService = IControlService.Stub.asInterface(binder);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mControlService = null;
		}
	};

	public ControlSdkService(Context context) {
		mContext = context.getApplicationContext();
		Intent intent = new Intent(IControlService.Stub.DESCRIPTOR);
		ResolveInfo info = mContext.getPackageManager().resolveService(intent, 0);
		if (info == null || info.serviceInfo == null) {
			Log.w(TAG, "no control service on this device");
			return;
		}
		intent.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
		mBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	public boolean isConnected() {
		return mControlService != null;
	}

	/** The USB function in use ("mtp", "mass_storage", "charging" ...), or null when not connected. */
	public String getUsbFunction() {
		try {
			return mControlService != null ? mControlService.getUsbFunction() : null;
		} catch (RemoteException e) {
			Log.e(TAG, "getUsbFunction", e);
			return null;
		}
	}

	public void setUsbFunction(String function) {
		try {
			if (mControlService != null) {
				mControlService.setUsbFunction(function);
			}
		} catch (RemoteException e) {
			Log.e(TAG, "setUsbFunction", e);
		}
	}

	public int getServiceVersion() {
		try {
			return mControlService != null ? mControlService.getServiceVersion() : -1;
		} catch (RemoteException e) {
			Log.e(TAG, "getServiceVersion", e);
			return -1;
		}
	}

	public void release() {
		if (mBound) {
			mContext.unbindService(mConnection);
			mBound = false;
		}
		mControlService = null;
	}
}
