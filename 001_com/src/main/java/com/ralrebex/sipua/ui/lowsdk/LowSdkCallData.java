package com.ralrebex.sipua.ui.lowsdk;

import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.ui.Receiver;

/**
 * State of the one-to-one audio call shown by the phone UI's call screen (CallActivity3): who the
 * call is with, when it was answered, and whether its screen was closed while the call went on.
 */
public class LowSdkCallData {
	public static String userNumber = "";
	public static String userName = "";
	/** When the call was answered (ms), 0 before that. */
	public static long callTime = 0L;
	/** The call screen was destroyed; the next one knows it is shown again. */
	public static boolean screenClosed = false;

	/** Takes the peer of the call being shown (CallUtil keeps it) and the answer time. */
	public static void updateCallStatus() {
		if (CallUtil.mNumber != null) {
			userNumber = CallUtil.mNumber;
			userName = CallUtil.mName == null ? CallUtil.mNumber : CallUtil.mName;
		}
		if (Receiver.call_state == UserAgent.UA_STATE_INCALL) {
			if (callTime == 0L) {
				callTime = CallUtil.mCallBeginTime != 0 ? CallUtil.mCallBeginTime : System.currentTimeMillis();
			}
		} else if (Receiver.call_state == UserAgent.UA_STATE_IDLE) {
			callTime = 0L;
		}
	}

	/** The user answered the audio call: it is running from now. */
	public static void onAudioCallAccepted() {
		updateCallStatus();
		callTime = System.currentTimeMillis();
	}
}
