package com.ralrebex.audio;

import android.content.Context;
import android.media.AudioManager;

import com.ralrebex.sipua.SipUAApp;

/**
 * Sets the phone's audio mode (AudioManager.MODE_*) with the speaker on or off, and tells the
 * call screen when the speaker changes.
 */
public class AudioModeUtils {

	private static SpeakerphoneChangeListener sListener;

	public static void setSpeakerphoneChangeLister(SpeakerphoneChangeListener listener) {
		sListener = listener;
	}

	public static void setAudioStyle(int mode, boolean speakerOn) {
		AudioManager am = (AudioManager) SipUAApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
		am.setMode(mode);
		am.setSpeakerphoneOn(speakerOn);
		notifySpeakerphoneChanged(speakerOn);
	}

	static void notifySpeakerphoneChanged(boolean on) {
		SpeakerphoneChangeListener listener = sListener;
		if (listener != null) {
			listener.onSpeakerphoneOnChanged(on);
		}
	}
}
