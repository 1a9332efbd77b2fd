/*
 * Records microphone audio through one AudioRecord and later turns the captured PCM file into WAV
 * bytes. startRecording releases any earlier recorder and builds a new one from RecordFileUtils
 * constants, with a period listener bound to this object. It then opens an output stream on the
 * PCM path for the given name and starts capture. stop finishes an active capture by closing that
 * stream and calling onStopRecord, then releases the recorder. getRecordData is then called with
 * the same file name to convert the PCM file to WAV and read it back. The audioRecord,
 * outputStream and buffer fields are package-private, so other classes in this package can reach
 * them.
 */
package com.welbeno.audiotools;

import android.content.Context;
import android.media.AudioRecord;
import android.util.Log;

import com.welbeno.huffman.vpr.HuffmanUtils;
import com.welbeno.utils.RecordFileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * 直接使用AudioRecord录音
 */
public class AudioRecorder {
    private static final String TAG = "AudioRecorder";

    private RecordFileUtils fileUtils;
    /**
     * Capture parameters all come from RecordFileUtils; getRecordData reuses rate, channel and
     * format to recompute the buffer size it hands to the converter.
     */
    private int sampleRate = RecordFileUtils.RECORDER_SAMPLERATE;
    private int channelConfig = RecordFileUtils.CHANNEL;
    private int audioFormat = RecordFileUtils.ENCODING;
    private int audioSource = RecordFileUtils.MIC;
    private int periodInFrames = RecordFileUtils.PERIOD;

    AudioRecord audioRecord;
    FileOutputStream outputStream;
    PeriodListener periodListener;
    RecordListener recordListener;
    /**
     * Replaced by createAudioRecord each time a recorder is built.
     */
    ByteBuffer buffer;

    public AudioRecorder(Context context) {
        // Runs HuffmanUtils configuration with the context on every construction, before the
        // helper that resolves recording paths is created.
        new HuffmanUtils().InitConfig(context);
        fileUtils = new RecordFileUtils(context);
    }

    /**
     * Reads recording data from the AudioRecord into the given buffer
     */
    final int read(byte[] recordBuffer) {
        // Fills the whole array from the recorder and returns the byte count or a negative
        // AudioRecord error code; audioRecord must be non-null, so this only works between
        // startRecording and stop.
        return audioRecord.read(recordBuffer, 0, recordBuffer.length);
    }

    private AudioRecord createAudioRecord() {
        try {
            final int minBufferSize = AudioRecord.getMinBufferSize(
                    sampleRate, channelConfig, audioFormat);

            // getMinBufferSize reports an unsupported rate, channel or format combination as
            // ERROR_BAD_VALUE; returning null makes startRecording log and give up.
            if (minBufferSize == AudioRecord.ERROR_BAD_VALUE) {
                return null;
            }

            final AudioRecord audioRecord = new AudioRecord(
                    audioSource, sampleRate, channelConfig, audioFormat, minBufferSize
            );

            // Asks for a position callback every periodInFrames frames; the listener registered
            // below receives them once capture runs.
            audioRecord.setPositionNotificationPeriod(periodInFrames);

            // Two bytes for each frame of one period; for example a period of 1600 frames gives a
            // 3200-byte buffer.
            buffer = ByteBuffer.allocate(periodInFrames * 2);
            audioRecord.setRecordPositionUpdateListener(new PeriodListenerImpl(this));

            // The constructor can leave the object uninitialized instead of throwing, so it is
            // released here rather than handed back unusable.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                return null;
            }
            return audioRecord;
        } catch (final IllegalArgumentException e) {
            // The AudioRecord constructor throws this for invalid parameters; it ends up as null
            // like the other failures.
            Log.e(TAG, "Error can't create AudioRecord ", e);
        }
        return null;
    }

    private boolean isInitialized() {
        if (audioRecord != null) {
            return audioRecord.getState() == AudioRecord.STATE_INITIALIZED;
        } else {
            return false;
        }
    }

    /**
     * Acts only while capture is running. The recording state is re-read after stop, so the stream
     * is closed and onStopRecord fires only once capture has really ended. Any exception,
     * including one from close, is logged and swallowed.
     */
    private void stopWriting() {
        if (audioRecord != null) {
            try {
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                    if (!isRecording()) {
                        if (outputStream != null) {
                            outputStream.close();
                        }

                        if (recordListener != null) {
                            recordListener.onStopRecord();
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Error stopWrite", e);
            }
        }
    }

    /**
     * 获得录音的byte[]数据
     *
     * @param fileName 录音文件名
     * @param compress 是否压缩
     * @return wav文件数据，路径为空时返回null
     */
    public byte[] getRecordData(String fileName, boolean compress) {
        // Returns null when either resolved path is empty, otherwise the bytes read from the WAV
        // file. It does not check that recording has ended, so call it after stop to convert a
        // complete PCM file.
        byte[] data = null;
        String inFilePath = fileUtils.getPcmFileAbsolutePath(fileName);
        String outFilePath = fileUtils.getFinalWavFileAbsolutePath(fileName);
        final int minBufSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        if (RecordFileUtils.DE_BUG) {
            Log.d("dev@sample", "getRecordData inFilePath = " + inFilePath);
            Log.d("dev@sample", "getRecordData outFilePath = " + outFilePath);
            Log.d("dev@sample", "getRecordData minBufSize = " + minBufSize);
            Log.d("dev@sample", "getRecordData compress = " + compress);
        }

        if (!inFilePath.isEmpty() && !outFilePath.isEmpty()) {
            // compress becomes the short 1, otherwise 0, for the converter.
            WavConverter.convert(inFilePath, outFilePath, minBufSize, null, compress ? (short) 1 : (short) 0);
            data = fileUtils.getFileByte(outFilePath);
        }

        return data;
    }

    /**
     * Returns whether the audio is currently recording
     *
     * @return true if currently recording
     */
    public boolean isRecording() {
        return (audioRecord != null
                && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING);
    }

    public void setOnPeriodInFramesChangeListener(
            PeriodListener listener
    ) {
        this.periodListener = listener;
    }

    public void setOnRecordListener(
            RecordListener listener
    ) {
        this.recordListener = listener;
    }

    /**
     * Starts recording from the AudioRecord instance.
     */
    public void startRecording(String filename) {

        // Releases any recorder left from an earlier call, finishing its capture first, so only
        // one AudioRecord is held at a time.
        stop();
        audioRecord = createAudioRecord();
        if (audioRecord != null) {
            try {
                // FileOutputStream creates or truncates this PCM file, so a new recording under
                // the same name overwrites the old data.
                File outputFile = new File(fileUtils.getPcmFileAbsolutePath(filename));
                try {
                    // If the file cannot be opened, the failure is logged and recording does not
                    // start.
                    outputStream = new FileOutputStream(outputFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // Rethrown so the outer handler logs it; audioRecord stays assigned but
                    // unstarted until the next stop releases it.
                    throw e;
                }

                if (!isInitialized()) {
                    throw new IllegalArgumentException(
                            "AudioRecorder state is uninitialized."
                    );
                }
                // A fresh recorder is normally stopped; the listener hears about the start only
                // when startRecording was actually called here.
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                    audioRecord.startRecording();

                    if (recordListener != null) {
                        recordListener.onStartRecord();
                    }
                }
            } catch (Exception ex) {
                Log.w(TAG, "Failed start Voice Recorder!");
                ex.printStackTrace();
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception closeEx) {
                        Log.e(TAG, "Error closing output file", closeEx);
                    }
                }
            }
        } else {
            Log.w(TAG, "Failed start Voice Recorder!");
        }
    }

    /**
     * Does nothing without a recorder. Otherwise it finishes any active capture and releases the
     * native recorder, then clears the field so isRecording returns false and the next start
     * builds a new one.
     */
    public void stop() {
        if (audioRecord != null) {
            if (isRecording()) {
                stopWriting();
            }
            try {
                audioRecord.release();
            } catch (Exception e) {
                Log.e(TAG, "Error stop AudioRecord ", e);
            }
            audioRecord = null;
        }
    }

    /**
     * Takes the AudioRecord as its argument; this class only stores the instance given to
     * setOnPeriodInFramesChangeListener.
     */
    public interface PeriodListener {
        /**
         * @param audioRecord Recorder
         */
        void onPeriodUpdate(AudioRecord audioRecord);
    }

}
