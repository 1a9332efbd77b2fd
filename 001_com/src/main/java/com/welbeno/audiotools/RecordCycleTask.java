package com.welbeno.audiotools;

import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Ends one second of noise recording: stops the recorder and hands the recorded WAV data to the
 * detector's handler.
 */
class RecordCycleTask extends TimerTask {
    private final NoiseDetectionUtil util;
    private final Timer timer;

    RecordCycleTask(NoiseDetectionUtil util, Timer timer) {
        this.util = util;
        this.timer = timer;
    }

    @Override
    public void run() {
        timer.cancel();
        byte[] data = util.stopAndGetData();
        Message.obtain(util.handler, 0, data).sendToTarget();
    }
}
