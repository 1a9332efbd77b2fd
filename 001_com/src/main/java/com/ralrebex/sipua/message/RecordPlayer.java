package com.ralrebex.sipua.message;

import android.media.AudioManager;
import android.media.MediaPlayer;

/** Plays one recording at a time (voice messages, call recordings); a new one stops the last. */
public class RecordPlayer {
	private static MediaPlayer sPlayer;

	public static synchronized void paly(String path, MediaPlayer.OnCompletionListener listener) {
		release();
		sPlayer = new MediaPlayer();
		try {
			sPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			sPlayer.setDataSource(path);
			sPlayer.setOnCompletionListener(listener);
			sPlayer.prepare();
			sPlayer.start();
		} catch (Exception e) {
			release();
		}
	}

	public static synchronized boolean isPlaying() {
		return sPlayer != null && sPlayer.isPlaying();
	}

	public static synchronized void release() {
		if (sPlayer != null) {
			try {
				sPlayer.stop();
			} catch (IllegalStateException e) {
				// not started
			}
			sPlayer.release();
			sPlayer = null;
		}
	}
}
