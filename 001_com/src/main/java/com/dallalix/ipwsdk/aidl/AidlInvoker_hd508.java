package com.dallalix.ipwsdk.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.ServiceState;
import android.util.Log;

import com.dallalix.controlsdk.aidl.IPhoneStateChangeCallback;
import com.dallalix.ipwsdk.callback.IPWCB;
import com.dallalix.ipwsdk.process.MsgProcess;

/**
 * The ipwsdk's link to the HD508's device service (action ICustomService). Signal strength changes of
 * the service go to the callback set with setSignalStrengthsChgCB.
 */
public class AidlInvoker_hd508 {
	private static final String TAG = "AidlInvoker_hd508";
	private static final AidlInvoker_hd508 sInstance = new AidlInvoker_hd508();
	private Context mContext;
	private volatile ICustomService mService;
	private volatile IPWCB.ISimSignalChgCB mSignalChgCB;
	private boolean mBound;

	private final IPhoneStateChangeCallback.Stub mPhoneStateCallback = new IPhoneStateChangeCallback.Stub() {
		@Override
		public void onDataConnectionStateChanged(int state, int networkType) {
		}

		@Override
		public void onServiceStateChanged(int slotId, ServiceState serviceState) {
		}

		@Override
		public void onSignalStrengthsChanged(int slotId, int strength, int level) {
			IPWCB.ISimSignalChgCB cb = mSignalChgCB;
			if (cb != null) {
				cb.onSignalStrengthsChanged(slotId, level);
			}
		}
	};

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			mService = ICustomService.Stub.asInterface(binder);
			try {
				if (mService != null) {
					mService.registerPhoneStateChangeCallback(mPhoneStateCallback);
				}
			} catch (RemoteException e) {
				Log.e(TAG, "register phone state callback", e);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
	};

	public static AidlInvoker_hd508 getInstance() {
		return sInstance;
	}

	public synchronized void bindService(Context context, MsgProcess msgProcess) {
		if (mBound) return;
		mContext = context.getApplicationContext();
		Intent intent = new Intent(ICustomService.Stub.DESCRIPTOR);
		ResolveInfo info = mContext.getPackageManager().resolveService(intent, 0);
		if (info == null || info.serviceInfo == null) {
			Log.w(TAG, "no HD508 device service on this device");
			return;
		}
		intent.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
		mBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	public synchronized void unbindService() {
		if (mBound) {
			mContext.unbindService(mConnection);
			mBound = false;
		}
		mService = null;
	}

	public ICustomService getService() {
		return mService;
	}

	public void setSignalStrengthsChgCB(IPWCB.ISimSignalChgCB cb) {
		mSignalChgCB = cb;
	}
}
