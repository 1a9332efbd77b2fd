package com.belritia.im.kit.tools.media.audio;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;

/**
 * Records a voice message (AMR) into a folder.
 */
public class AudioRecorder {

    private MediaRecorder recorder;
    private String filePath;

    /**
     * Starts recording into a new file in dir.
     *
     * @return the file's path, or "" when recording could not start
     */
    public String start(String dir, Context context) {
        stop();
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return "";
        }
        filePath = new File(folder, System.currentTimeMillis() + ".amr").getAbsolutePath();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            return filePath;
        } catch (Exception e) {
            e.printStackTrace();
            release();
            return "";
        }
    }

    public void stop() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            release();
        }
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    /** Loudness since the last call, 0 to about 12. */
    public double getAmplitude() {
        if (recorder == null) {
            return 0;
        }
        try {
            return recorder.getMaxAmplitude() / 2700.0;
        } catch (Exception e) {
            return 0;
        }
    }

    public String getFilePath() {
        return filePath;
    }
}
