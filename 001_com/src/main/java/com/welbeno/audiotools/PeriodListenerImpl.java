package com.welbeno.audiotools;

import android.media.AudioRecord;
import android.util.Log;

import java.io.IOException;

/**
 * Each period of the AudioRecorder's recording: reads the period's samples, appends them to the PCM
 * file and tells the listeners.
 */
class PeriodListenerImpl implements AudioRecord.OnRecordPositionUpdateListener {
    private final AudioRecorder recorder;

    PeriodListenerImpl(AudioRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onMarkerReached(AudioRecord audioRecord) {
    }

    @Override
    public void onPeriodicNotification(AudioRecord audioRecord) {
        // a notification still queued when the recording stopped (and the recorder was released) reads nothing
        if (!recorder.isRecording()) {
            return;
        }
        byte[] data = recorder.buffer.array();
        int read = recorder.read(data);
        if (read <= 0) {
            return;
        }
        try {
            if (recorder.outputStream != null) {
                recorder.outputStream.write(data, 0, read);
            }
        } catch (IOException e) {
            Log.e("AudioRecorder", "write pcm failed", e);
        }
        if (recorder.recordListener != null) {
            recorder.recordListener.onRecording(read, recorder.buffer);
        }
        if (recorder.periodListener != null) {
            recorder.periodListener.onPeriodUpdate(audioRecord);
        }
    }
}
