package com.ralrebex.bluetooth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.ralrebex.sipua.SipUAApp;

/**
 * Follows the phone's own (GSM) calls, so PTT can keep out of the way while one is on.
 */
public class MyPhoneStateListener extends PhoneStateListener {

	private static MyPhoneStateListener sInstance;
	private volatile int mState = TelephonyManager.CALL_STATE_IDLE;

	public static synchronized MyPhoneStateListener getInstance() {
		if (sInstance == null) {
			sInstance = new MyPhoneStateListener();
			final MyPhoneStateListener listener = sInstance;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					TelephonyManager tm = (TelephonyManager) SipUAApp.getAppContext()
							.getSystemService(Context.TELEPHONY_SERVICE);
					try {
						tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
					} catch (SecurityException e) {
						// without the phone permission, no call is ever seen
					}
				}
			});
		}
		return sInstance;
	}

	@Override
	public void onCallStateChanged(int state, String phoneNumber) {
		mState = state;
	}

	/** A phone call rings or is in progress. */
	public boolean isInCall() {
		return mState != TelephonyManager.CALL_STATE_IDLE;
	}
}
