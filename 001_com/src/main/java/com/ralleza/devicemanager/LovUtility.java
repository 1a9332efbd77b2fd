package com.ralleza.devicemanager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.util.Log;

/**
 * Binds the device's system-control service (the service answering the action ILovServiceh5) and hands
 * it to the listener once connected, or at once if it already is.
 */
public class LovUtility {
    private static final String TAG = "LovUtility";
    public static final String ACTION_LOV_SERVICE = ILovServiceh5.Stub.DESCRIPTOR;

    public interface OnServiceConnectListener {
        void serviceConnectSuccessful(ILovServiceh5 service);
    }

    private final Context mContext;
    private ILovServiceh5 mService;
    private OnServiceConnectListener mListener;
    private boolean mBound;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mService = ILovServiceh5.Stub.asInterface(binder);
            Log.i(TAG, "onServiceConnected " + mService);
            if (mService != null && mListener != null) {
                mListener.serviceConnectSuccessful(mService);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    public LovUtility(Context context) {
        mContext = context.getApplicationContext();
        Intent intent = new Intent(ACTION_LOV_SERVICE);
        ResolveInfo info = mContext.getPackageManager().resolveService(intent, 0);
        if (info == null || info.serviceInfo == null) {
            Log.w(TAG, "no device control service on this device");
            return;
        }
        intent.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
        mBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    public void setOnServiceConnectListener(OnServiceConnectListener listener) {
        mListener = listener;
        if (listener != null && mService != null) {
            listener.serviceConnectSuccessful(mService);
        }
    }

    public void release() {
        if (mBound) {
            mContext.unbindService(mConnection);
            mBound = false;
        }
        mService = null;
        mListener = null;
    }
}
