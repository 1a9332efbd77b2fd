package com.welbeno.audiotools;

import android.os.Handler;
import android.os.Message;

import com.welbeno.sq.SqResult;

/**
 * Judges one recorded second (WAV data, header skipped) with the NoiseDetector, reports whether it
 * is over the noise threshold, then lets the detection thread record the next second.
 */
class NoiseHandlerCallback implements Handler.Callback {
    private static final int WAV_HEADER = 44;
    private final NoiseDetectionUtil util;

    NoiseHandlerCallback(NoiseDetectionUtil util) {
        this.util = util;
    }

    @Override
    public boolean handleMessage(Message msg) {
        byte[] wav = (byte[]) msg.obj;
        if (wav != null && wav.length > WAV_HEADER && util.updateListener != null) {
            byte[] pcm = new byte[(wav.length - WAV_HEADER) & ~1];
            System.arraycopy(wav, WAV_HEADER, pcm, 0, pcm.length);
            util.updateListener.onUpdate(util.detector.detect(pcm) == SqResult.SPEECH_NOISE);
        }
        if (!util.isClose() && !util.isStop()) {
            util.resumeThread();
        }
        return true;
    }
}
