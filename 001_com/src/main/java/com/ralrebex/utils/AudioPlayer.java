package com.ralrebex.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays a raw sound resource (the recorder's start/stop prompts), one at a time, and reports
 * when it is prepared, finished or failed.
 */
public class AudioPlayer {

	private static final String TAG = "AudioPlayer";

	public interface PlaybackStateListener {
		void onPlaybackCompleted();

		void onPlaybackError(String errorMessage);

		void onPlaybackPrepared();
	}

	private final Context mContext;
	private MediaPlayer mPlayer;
	private PlaybackStateListener mListener;

	public AudioPlayer(Context context) {
		mContext = context.getApplicationContext();
	}

	public void setPlaybackStateListener(PlaybackStateListener listener) {
		mListener = listener;
	}

	public void playAudio(int resId) {
		release();
		MediaPlayer player = MediaPlayer.create(mContext, resId);
		if (player == null) {
			Log.e(TAG, "playAudio: cannot open " + resId);
			if (mListener != null) {
				mListener.onPlaybackError("cannot open sound " + resId);
			}
			return;
		}
		mPlayer = player;
		if (mListener != null) {
			mListener.onPlaybackPrepared();
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				release();
				if (mListener != null) {
					mListener.onPlaybackCompleted();
				}
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				release();
				if (mListener != null) {
					mListener.onPlaybackError("error " + what + "/" + extra);
				}
				return true;
			}
		});
		player.start();
	}

	private void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
}
