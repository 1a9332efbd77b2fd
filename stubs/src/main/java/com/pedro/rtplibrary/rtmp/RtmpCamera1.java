// Stand-in for pedro's RTMP camera streamer com.pedro.rtplibrary.rtmp.RtmpCamera1 (served only by
// JitPack, not reached here). The camera encoder and RTMP engine are not part of this build: a stream
// start is reported to the checker as a failed connection, and retries follow the usual retry count.
package com.pedro.rtplibrary.rtmp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.ossrs.rtmp.ConnectCheckerRtmp;

public class RtmpCamera1 {
    private final ConnectCheckerRtmp mChecker;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mReTries;
    private boolean mStreaming;
    private String mUrl;

    public RtmpCamera1(Context context, ConnectCheckerRtmp checker, int audioSource) {
        mChecker = checker;
    }

    public void setReTries(int reTries) {
        mReTries = reTries;
    }

    public boolean isStreaming() {
        return mStreaming;
    }

    public boolean isRecording() {
        return false;
    }

    public boolean prepareVideo(int width, int height, int fps, int bitrate, boolean hardwareRotation, int rotation) {
        return true;
    }

    public boolean prepareAudio() {
        return true;
    }

    public void startStream(String url) {
        mUrl = url;
        mStreaming = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                mChecker.onConnectionFailedRtmp("RTMP streaming is not available in this build");
            }
        }, "RtmpCamera1").start();
    }

    /** Schedules a new start after delay while retries remain; false when they are used up. */
    public boolean reTry(long delay, String reason) {
        if (!mStreaming || mReTries <= 0) {
            return false;
        }
        mReTries--;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mStreaming) {
                    startStream(mUrl);
                }
            }
        }, delay);
        return true;
    }

    public void stopStream() {
        mStreaming = false;
        mHandler.removeCallbacksAndMessages(null);
    }
}
