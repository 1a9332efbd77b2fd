package com.ralrebex.sipua.ui.ai.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * Records 16-bit mono PCM from the microphone on its own thread and hands it over in frames
 * (start(8000, 80): 8 kHz, 80 ms = 640 samples a frame), e.g. to a voice activity check.
 */
public class VoiceRecorder {
	private static final String TAG = "VoiceRecorder";

	public interface AudioCallback {
		void onAudio(short[] buffer, int size);
	}

	private final AudioCallback mCallback;
	private volatile boolean mRunning;
	private volatile Thread mThread;

	public VoiceRecorder(AudioCallback callback) {
		mCallback = callback;
	}

	public synchronized void start(final int sampleRate, final int frameMs) {
		if (mRunning) {
			return;
		}
		mRunning = true;
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				record(sampleRate, sampleRate * frameMs / 1000);
			}
		}, TAG);
		mThread.start();
	}

	public synchronized void stop() {
		mRunning = false;
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
	}

	private void record(int sampleRate, int frameSize) {
		int minSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord record = null;
		try {
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, frameSize * 2 * 4));
			record.startRecording();
		} catch (Exception e) {
			Log.e(TAG, "cannot record: " + e);
			if (record != null) {
				record.release();
			}
			mRunning = false;
			return;
		}
		short[] frame = new short[frameSize];
		try {
			while (mRunning && mThread == Thread.currentThread()) {
				int read = record.read(frame, 0, frameSize);
				if (read < 0) {
					break;
				}
				if (read > 0) {
					mCallback.onAudio(frame, read);
				}
			}
		} finally {
			record.stop();
			record.release();
		}
	}
}
