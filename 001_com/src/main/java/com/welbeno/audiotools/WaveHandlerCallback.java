package com.welbeno.audiotools;

import android.os.Handler;
import android.os.Message;

/**
 * Redraws a BezierWaveView on its handler's thread: message 0 draws the flat line, message 1 the
 * next queued amplitude.
 */
class WaveHandlerCallback implements Handler.Callback {
    private final BezierWaveView view;

    WaveHandlerCallback(BezierWaveView view) {
        this.view = view;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            BezierWaveView.refreshWave(view, -1.0);
        } else if (msg.what == 1) {
            Double amplitude = view.amplitudeQueue.poll();
            if (amplitude != null) {
                BezierWaveView.refreshWave(view, amplitude);
            }
        }
        return true;
    }
}
