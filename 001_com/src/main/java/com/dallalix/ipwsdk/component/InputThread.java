/*
 * Feeds a decoder: it pulls encoded frames from native code through SdkJni.GetFrame and queues
 * them into a MediaCodec's input buffers. It fetches only while the callback's hasToken reports
 * that its id holds the token, and it drops frames until a type 1 frame arrives. Other threads
 * call stopAndExit, inputPause and inputResume, which set volatile flags the loop reads;
 * inputResume also sets a new id and makes the thread wait for a type 1 frame again. All instances
 * share one lock around fetch and queue.
 */
package com.dallalix.ipwsdk.component;

import android.content.Context;
import android.media.MediaCodec;
import android.util.Log;

import com.dallalix.kdmipw200.ntv.SdkJni;

import java.nio.ByteBuffer;

public class InputThread extends Thread {
    /**
     * Static, so fetching and queueing are serialized across every InputThread instance.
     */
    private static Object mKey = new Object();
    private MediaCodec mMediaCodec;
    private volatile boolean mEndFlag = false;
    private byte[] mBuffer = null;
    private int mId = 0;
    private IutputThreadCallBack mCallback;
    private volatile boolean mPause = false;
    private boolean mHasKeyFrame = false;

    /** Instantiates a new input thread. */
    public InputThread(Context context, MediaCodec mediaCodec, int id, IutputThreadCallBack callback) {
        mMediaCodec = mediaCodec;
        mId = id;
        mCallback = callback;
    }

    /** Call back. */
    public interface IutputThreadCallBack {
        public boolean hasToken(int id);

    }

    public void stopAndExit() {
        mEndFlag = true;
    }

    public void inputPause() {
        mPause = true;
    }

    public void inputResume(int id) {
        mId = id;
        mHasKeyFrame = false;
        mPause = false;
    }

    @Override
    public void run() {
        int inputBufIndex = 0;
        int[] len = new int[1];
        int[] type = new int[1];

        // 512 KiB frame buffer; a reported length of that size or more is not copied.
        mBuffer = new byte[1024 * 512];
        // Fetched once before the loop and indexed by each dequeued buffer index.
        ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
        while (!mEndFlag) {

            long st = System.currentTimeMillis();
            // While paused, the thread polls every 5 ms without taking the lock or calling native
            // code.
            if (mPause) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            synchronized (mKey) {
                try {
                    boolean result = false;
                    // Without the token nothing is fetched, and the iteration only waits out the
                    // pacing sleep.
                    if (mCallback != null && mCallback.hasToken(mId)) {
                        result = SdkJni.GetFrame(mBuffer, len, type);
                        // continue restarts the loop at once, skipping the pacing sleep at the
                        // end.
                        if (result == false) {
                            continue;
                        }

                        // 等到关键帧后才开始送入解码器
                        if (type[0] == 1) {
                            // Once a type 1 frame is seen, every later frame is fed until
                            // inputResume clears the flag.
                            mHasKeyFrame = true;
                        }
                        if (mHasKeyFrame == false) {
                            continue;
                        }

                        if (mEndFlag)
                            return;
                        // Waits with no timeout for a free input buffer, so pause and stop flags
                        // set meanwhile are checked only after it returns.
                        inputBufIndex = mMediaCodec.dequeueInputBuffer(-1);
                        // If a pause arrived during the wait, the buffer goes back empty and the
                        // fetched frame is dropped.
                        if (mPause) {
                            if (inputBufIndex >= 0)
                                mMediaCodec.queueInputBuffer(inputBufIndex, 0, 0, 0, 0);
                            continue;
                        }
                        if (mEndFlag)
                            return;
                        if (inputBufIndex >= 0) {
                            ByteBuffer inputBuf = inputBuffers[inputBufIndex];
                            inputBuf.clear();
                            // A zero or oversized length queues an empty buffer, so the dequeued
                            // index still goes back to the codec.
                            if (result && len[0] > 0 && len[0] < 512 * 1024) {
                                inputBuf.put(mBuffer, 0, len[0]);
                                mMediaCodec.queueInputBuffer(inputBufIndex, 0, len[0], 0, 0);
                            } else {
                                mMediaCodec.queueInputBuffer(inputBufIndex, 0, 0, 0, 0);
                            }
                        } else {
                            if (mEndFlag)
                                return;
                        }
                    }
                } catch (Exception e) {
                    // Any exception from native code or the codec is logged, and the loop goes on.
                    Log.v("wjj","media codec native error!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    e.printStackTrace();
                }
            }

            long et = System.currentTimeMillis();
            // Paces each iteration to about 5 ms: e.g. 2 ms of work is followed by a 3 ms sleep,
            // while work over 5 ms only yields through sleep(0).
            if ((et - st) > 5) {
                try {
                    Thread.sleep(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    Thread.sleep(5 - (et - st));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
