package com.ralrebex.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * Records the microphone into an AMR-NB file for the t190 voice recorders. Only one recording
 * runs at a time: start refuses while one is running or while a call holds the microphone, which
 * the screens show as "recorder busy". stop ends the recording without calling the listener; the
 * listener hears onRecorderRelease only when the recorder ends by itself (time limit or error).
 */
public class AmrRecorder {

	private static final String TAG = "AmrRecorder";

	private static Context sContext;
	private static MediaRecorder sRecorder;
	private static RecordListener sListener;

	/**
	 * Keeps the application context, used to see whether a call holds the microphone.
	 */
	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	public static void setRecorderListener(RecorderListener listener) {
		sListener = listener;
	}

	/**
	 * Starts recording into path, ending by itself after maxDurationMs (no limit when 0 or less).
	 * Returns false when the recorder is busy or could not start; nothing is recorded then.
	 */
	public static synchronized boolean start(String path, int maxDurationMs, RecordListener listener) {
		if (sRecorder != null || isMicInCall()) {
			Log.i(TAG, "start() busy");
			return false;
		}
		final MediaRecorder recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(path);
			if (maxDurationMs > 0) {
				recorder.setMaxDuration(maxDurationMs);
			}
			recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
				@Override
				public void onInfo(MediaRecorder mr, int what, int extra) {
					if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
						release(mr);
					}
				}
			});
			recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
				@Override
				public void onError(MediaRecorder mr, int what, int extra) {
					Log.e(TAG, "onError() what = " + what);
					release(mr);
				}
			});
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			Log.e(TAG, "start() failed " + e);
			recorder.release();
			return false;
		}
		sRecorder = recorder;
		sListener = listener;
		return true;
	}

	public static boolean startRecord(String path, int maxDurationMs, RecorderListener listener) {
		return start(path, maxDurationMs, listener);
	}

	/**
	 * Ends the recording the caller asked for; the file keeps what was recorded.
	 */
	public static synchronized void stop() {
		if (sRecorder == null) {
			return;
		}
		stopAndRelease(sRecorder);
		sRecorder = null;
	}

	public static void stopRecord() {
		stop();
	}

	/**
	 * The highest input level since the last call, 0 when not recording.
	 */
	public static synchronized int getAmplitude() {
		return sRecorder == null ? 0 : sRecorder.getMaxAmplitude();
	}

	/**
	 * The recording recorder ended by itself: free it and tell the listener.
	 */
	static void release(MediaRecorder recorder) {
		RecordListener listener;
		synchronized (AmrRecorder.class) {
			if (recorder != sRecorder) {
				return;
			}
			stopAndRelease(recorder);
			sRecorder = null;
			listener = sListener;
		}
		if (listener != null) {
			listener.onRecorderRelease();
		}
	}

	private static void stopAndRelease(MediaRecorder recorder) {
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stop right after start has no data yet; the file is just empty.
			Log.e(TAG, "stop() " + e);
		}
		recorder.release();
	}

	private static boolean isMicInCall() {
		if (sContext == null) {
			return false;
		}
		AudioManager am = (AudioManager) sContext.getSystemService(Context.AUDIO_SERVICE);
		int mode = am.getMode();
		return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION;
	}
}
