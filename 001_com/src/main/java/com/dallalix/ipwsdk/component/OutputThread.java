/*
 * Drains decoded frames from a MediaCodec on its own thread and releases each one with rendering
 * on, so it appears on the surface the codec was configured with. The loop runs until stopAndExit
 * sets the volatile end flag. inputPause and inputResume toggle a flag that makes the loop idle in
 * 5 ms sleeps without dequeuing. A format change is reported through OutputThreadCallBack with the
 * stream id given at construction. A codec exception is logged and followed by a short sleep; it
 * does not end the thread.
 */
package com.dallalix.ipwsdk.component;

import android.content.Context;
import android.media.MediaCodec;
import android.util.Log;
import android.view.SurfaceView;

public class OutputThread extends Thread {

    private MediaCodec mMediaCodec = null;
    private OutputThreadCallBack mCallback = null;
    private volatile boolean mEndFlag = false;
    private int mId = 0;
    private boolean mPause = false;

    /**
     * context and view are accepted but not stored; only the codec, the stream id and the callback
     * are kept.
     */
    public OutputThread(Context context, SurfaceView view, MediaCodec mediaCodec, int vStreamType,
                        OutputThreadCallBack callback) {
        mMediaCodec = mediaCodec;
        mId = vStreamType;
        mCallback = callback;
    }

    public void stopAndExit() {
        mEndFlag = true;
    }

    public void inputPause() {
        mPause = true;
    }

    public void inputResume() {
        mPause = false;
    }

    @Override
    public void run() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Pacing target per rendered frame, in milliseconds.
        int timesOut = 5;
        long start = 0;
        while (!mEndFlag) {
            if (mPause) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            try {
                start = System.currentTimeMillis();
                // dequeueOutputBuffer takes its timeout in microseconds, so this waits at most 20
                // µs. Other negative results, such as INFO_TRY_AGAIN_LATER, match no branch below
                // and the loop comes straight back here.
                int outIndex = mMediaCodec.dequeueOutputBuffer(info, 20);
                // Checked again after the dequeue: if a pause arrived meanwhile, this pass ends
                // without rendering.
                if (mPause) {
                    continue;
                }
                if (outIndex >= 0) {
                    // Passing true renders the buffer to the surface as the codec gets it back.
                    mMediaCodec.releaseOutputBuffer(outIndex, true);
                    long cost = System.currentTimeMillis() - start;
                    try {
                        // Pads each rendered frame to about 5 ms. If the release took 2 ms the
                        // thread sleeps 3; if it took more than 5 it only yields with sleep(0).
                        if (cost > timesOut) {
                            Thread.sleep(0);
                        } else {
                            Thread.sleep(timesOut - cost);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // 视频输出buffer改变
                    try {
                        // Sleeps 4 ms, then the next pass dequeues again.
                        Thread.sleep(timesOut - 1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // 视频输出格式改变
                    mCallback.outputFormatChanged(mId);
                }
            } catch (Exception e) {
                Log.v("wjj", "media codec native error!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                e.printStackTrace();
                try {
                    // Waits 5 ms after a codec error so that a repeating failure does not loop at
                    // full speed.
                    Thread.sleep(timesOut);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
        }
    }

    public interface OutputThreadCallBack {
        void outputFormatChanged(int vStreamType);
    }
}
