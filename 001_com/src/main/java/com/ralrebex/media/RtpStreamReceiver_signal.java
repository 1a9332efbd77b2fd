package com.ralrebex.media;

import android.media.AudioManager;

import com.ralrebex.codecs.Codec;
import com.ralrebex.net.RtpSocket;

/**
 * Plays the audio of a one-to-one call. speakermode is the audio mode of the call: MODE_IN_CALL
 * plays on the earpiece, MODE_NORMAL on the loudspeaker.
 */
public class RtpStreamReceiver_signal extends RtpStreamReceiver_group {

	public static int speakermode = AudioManager.MODE_IN_CALL;

	public RtpStreamReceiver_signal(Codec codec, RtpSocket rtp_socket) {
		super(codec, rtp_socket);
	}

	public static int stream() {
		return speakermode == AudioManager.MODE_IN_CALL ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC;
	}

	@Override
	int audioStream() {
		return stream();
	}
}
