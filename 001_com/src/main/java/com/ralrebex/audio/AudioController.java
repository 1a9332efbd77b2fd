package com.ralrebex.audio;

import android.content.Context;
import android.media.AudioManager;

import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.ui.Receiver;

/** Puts the audio manager in the mode of the call state: ringing, in a call, or normal. */
public class AudioController {
	private static final AudioController sInstance = new AudioController();

	public static AudioController getInstance() {
		return sInstance;
	}

	public void updateAudioMode(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (am == null) {
			return;
		}
		int mode;
		switch (Receiver.call_state) {
		case UserAgent.UA_STATE_INCOMING_CALL:
			mode = AudioManager.MODE_RINGTONE;
			break;
		case UserAgent.UA_STATE_OUTGOING_CALL:
		case UserAgent.UA_STATE_INCALL:
			mode = AudioManager.MODE_IN_COMMUNICATION;
			break;
		default:
			mode = AudioManager.MODE_NORMAL;
			break;
		}
		if (am.getMode() != mode) {
			am.setMode(mode);
		}
	}
}
