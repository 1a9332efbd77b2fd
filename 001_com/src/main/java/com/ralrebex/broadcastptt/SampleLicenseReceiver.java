/*
 * Reports the outcome of Knox license status broadcasts. onReceive shows a toast and stops if the
 * intent or its action is null, and then handles only the KNOX_LICENSE_STATUS action. Result type
 * 800 with error code 0 shows the activation toast and calls SampleTools.monitorHardKey, so
 * reporting for key 1015 is switched on only after a successful activation. Result type 802 with
 * error code 0 shows the deactivation toast. Non-zero error codes are only logged.
 */
package com.ralrebex.broadcastptt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class SampleLicenseReceiver extends BroadcastReceiver {
	
	public static final String TAG = "SampleLicenseReceiver";
	private int DEFAULT_ERROR_CODE = -1;
	
	private void showToast(Context context, int messageId) {
		String message = context.getResources().getString(messageId);
		showToast(context, message);
	}
	
	private void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			showToast(context, "License activation intent is not available");
			return;
		}
		String action = intent.getAction();
        if (action == null) {
        	showToast(context, "License activation intent action is not available");
            return;
        }
        
        if (action.equals("com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS")) {
            // A missing result type becomes -1, which matches neither branch, so the broadcast is
            // dropped silently.
            int resultType = intent.getIntExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_RESULT_TYPE", (int) -1);
            String deactivationMsg = "KPE key deactivated successfully";
            String activationMsg = "KPE key activated successfully";
            if (resultType == 802) {
                // A missing error code falls back to DEFAULT_ERROR_CODE (-1), which is not 0, so
                // it is logged as a failure.
                int errorCode = intent.getIntExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE", DEFAULT_ERROR_CODE);
                if (errorCode == 0) {
                    showToast(context, deactivationMsg);
                } else {
                    Log.d(TAG, "KPE failed Activation Error Code: "+errorCode);
                }
            } else if (resultType == 800) { // Key is activated from KnoxEnterpriseLicenseManager.activateLicense(String)
                int errorCode = intent.getIntExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE", DEFAULT_ERROR_CODE);
                if (errorCode == 0) {
                    showToast(context, activationMsg);
                    SampleTools.monitorHardKey();
                } else {
                    Log.d(TAG, "KPE Activation Error Code: "+errorCode);
                }
            }
        }
	}
	
}
