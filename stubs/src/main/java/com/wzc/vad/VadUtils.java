// Stand-in for the vendor voice-activity detector com.wzc.vad.VadUtils (a JNI wrapper of the WebRTC VAD,
// not served by any registry). Same contract, energy based: process returns 1 for voice, 0 for silence.
package com.wzc.vad;

public class VadUtils {
    /** Mean absolute amplitude above which a frame is voice, for modes 0 (least aggressive) to 3. */
    private static final int[] THRESHOLDS = {300, 500, 800, 1200};
    private int mMode;
    private boolean mCreated;

    public int create() {
        mCreated = true;
        return 0;
    }

    public int init() {
        return mCreated ? 0 : -1;
    }

    public int setMode(int mode) {
        if (mode < 0 || mode >= THRESHOLDS.length) {
            return -1;
        }
        mMode = mode;
        return 0;
    }

    /** 16-bit PCM frame; returns 1 (voice), 0 (silence) or -1 (bad input). */
    public int process(int sampleRate, short[] data, int length) {
        if (!mCreated || data == null || length <= 0 || length > data.length) {
            return -1;
        }
        long sum = 0;
        for (int i = 0; i < length; i++) {
            sum += Math.abs(data[i]);
        }
        return sum / length > THRESHOLDS[mMode] ? 1 : 0;
    }

    public void free() {
        mCreated = false;
    }
}
