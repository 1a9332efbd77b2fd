package com.ralrebex.sipua.ui.lowsdk;

import com.ralrebex.sipua.ui.Receiver;

/** What the phone UI's call screen asks of the call layer once the user acts on a call. */
public class LowSdkCallController {
	private static final LowSdkCallController sInstance = new LowSdkCallController();

	public static LowSdkCallController getInstance() {
		return sInstance;
	}

	/** The audio call was answered: the ringing stops. */
	public void onAudioAccepted() {
		Receiver.stopRingtone();
	}
}
