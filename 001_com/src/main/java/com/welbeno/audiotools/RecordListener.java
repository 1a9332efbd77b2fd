package com.welbeno.audiotools;

import java.nio.ByteBuffer;

/**
 * Recording events of AudioRecorder. onRecording comes once per notification period with the number
 * of bytes just read and the buffer holding them.
 */
public interface RecordListener {
    void onStartRecord();

    void onStopRecord();

    void onRecording(int size, ByteBuffer buffer);
}
