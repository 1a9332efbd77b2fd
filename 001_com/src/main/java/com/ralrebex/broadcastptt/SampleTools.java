/*
 * Static helpers that drive Knox SDK managers, obtaining them through SipUAApp.mContext where a
 * context is needed. activateLicense and deactivateLicense pass the license key to
 * KnoxEnterpriseLicenseManager, and the result arrives at SampleLicenseReceiver as a status
 * broadcast. After a successful activation, that receiver calls monitorHardKey. toggleCameraState
 * flips the camera restriction, and monitorHardKey switches on intent reporting for hard key 1015.
 */
package com.ralrebex.broadcastptt;

import android.util.Log;

import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.custom.CustomDeviceManager;
import com.samsung.android.knox.custom.SystemManager;
import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;
import com.samsung.android.knox.restriction.RestrictionPolicy;
import com.ralrebex.sipua.SipUAApp;

public class SampleTools {

	public static final String TAG = "SampleTools";

	static public void activateLicense() {
		KnoxEnterpriseLicenseManager mLicenseMgr = KnoxEnterpriseLicenseManager
				.getInstance(SipUAApp.mContext);
		// Any exception here is caught without logging, so the status broadcast is what reports
		// the outcome.
		try {
			mLicenseMgr
					.activateLicense("YOUR_KPE_LICENSE_KEY");
			Log.e(TAG, "正在激活KPE许可密钥....");
		} catch (Exception ex) {
		}
	}

	static public void deactivateLicense() {
		KnoxEnterpriseLicenseManager mLicenseMgr = KnoxEnterpriseLicenseManager
				.getInstance(SipUAApp.mContext);
		try {
			mLicenseMgr
					.deActivateLicense("YOUR_KPE_LICENSE_KEY");
			Log.e(TAG, "停用KPE许可密钥....");
		} catch (Exception ex) {
			Log.e(TAG, "e:" + ex.toString());
		}
	}

	static public void toggleCameraState() {
		EnterpriseDeviceManager mEdm = EnterpriseDeviceManager
				.getInstance(SipUAApp.mContext);
		RestrictionPolicy policy = mEdm.getRestrictionPolicy();
		// currentState holds the negation of the present camera state, so each call flips it:
		// enabled becomes disabled and disabled becomes enabled.
		boolean currentState = !policy.isCameraEnabled(false);
		try {
			policy.setCameraState(currentState);
		} catch (Exception ex) {
			Log.e(TAG, "e:" + ex.toString());
		}
	}

	static public void monitorHardKey() {

		try {
			CustomDeviceManager mCustomDeviceManager = CustomDeviceManager
					.getInstance();
			SystemManager mSystemManager = mCustomDeviceManager
					.getSystemManager();
			// Enable intent reporting for hard key 1015.
			int result = mSystemManager.setHardKeyIntentState(
					1, 1015, 3, 0);
			Log.e(TAG, "Result:" + result);
			// The state is read back so the log shows whether reporting took effect. Only
			// SecurityException is caught, so other exceptions reach the caller.
			int state = mSystemManager.getHardKeyIntentState(1015,
					1);
			if (state == 1) {
				Log.e(TAG, "Key report is ON when the key is pressed");
			} else {
				Log.e(TAG, "Key report is OFF when the key is pressed");
			}
		} catch (SecurityException se) {
			Log.e(TAG, "SecurityException:" + se);
		}
	}
}
