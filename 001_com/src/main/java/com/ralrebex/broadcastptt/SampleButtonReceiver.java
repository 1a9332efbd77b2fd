/*
 * Turns Knox hard-key broadcasts into push-to-talk group-call actions. onReceive reads the key
 * code and report type from the intent extras. For key 1015, report type 1 starts a group call and
 * sets TalkBackNew.isPttPressing, and report type 2 ends the call only while that flag is still
 * set, so a release without a matching press does nothing. Both paths first require
 * StateChecker.check to pass and TalkBackNew to report a current group. Key 1079 is recognised,
 * but its branches do nothing.
 */
package com.ralrebex.broadcastptt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.ralrebex.groupcall.GroupCallUtil;
import com.ralrebex.net.util.StateChecker;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.ui.lowsdk.TalkBackNew;

public class SampleButtonReceiver extends BroadcastReceiver {

	public static final String TAG = "SampleButtonReceiver";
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
		if (intent != null) {
			// Both extras default to 0, which matches no branch below, so an intent that lacks
			// them is ignored.
			Integer keyCode = intent.getIntExtra(
					"com.samsung.android.knox.intent.extra.KEY_CODE", 0);
			Log.d(TAG, "Key Code : " + keyCode);
			Integer keyReportType = intent.getIntExtra(
					"com.samsung.android.knox.intent.extra.KEY_REPORT_TYPE", 0);
			Log.d(TAG, "Key Report Type : " + keyReportType);
			if (keyCode == 1015) {
				if (keyReportType == 1) {
					// A failed state check or a missing group returns before isPttPressing is set,
					// so the matching release is skipped too.
					if (!StateChecker.check(context, true)) {
						return;
					}
					// Button down
					boolean hasCurrentGrp = TalkBackNew
							.checkHasCurrentGrp(context);
					if (!hasCurrentGrp) {
						Toast.makeText(SipUAApp.mContext, R.string.no_groups,
								Toast.LENGTH_SHORT).show();
						return;
					}
					TalkBackNew.isPttPressing = true;
					// While the talk-back screen is resumed, its mtContext is installed as
					// lineListener before the call starts.
					if (TalkBackNew.isResume) {
						TalkBackNew.lineListener = TalkBackNew.mtContext;
					}
					// call to group
					GroupCallUtil.makeGroupCall(true, true,
							UserAgent.PttPRMode.SideKeyPress);
					TalkBackNew.isPttPressing = true;
				} else if (keyReportType == 2) {
					if (TalkBackNew.isPttPressing) {
						if (!StateChecker.check(context, true)) {
							return;
						}
						boolean hasCurrentGrp = TalkBackNew
								.checkHasCurrentGrp(context);
						// Unlike the press path, a missing group on release returns without a
						// toast and leaves isPttPressing true.
						if (!hasCurrentGrp) {
							return;
						}
						// Button release
						TalkBackNew.isPttPressing = false;
						// call to group
						GroupCallUtil.makeGroupCall(false, true,
								UserAgent.PttPRMode.Idle);
					}
				}
			} else if (keyCode == 1079) {
				if (keyReportType == 1) {
					// Button down
				} else if (keyReportType == 2) {
					// Button release
				}
			}
		}
	}
}
