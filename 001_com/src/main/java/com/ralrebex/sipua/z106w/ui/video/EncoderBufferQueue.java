package com.ralrebex.sipua.z106w.ui.video;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Camera frames waiting for the video encoder: the preview callback pushes, the encoder thread
 * pops (waiting for the next frame). When the encoder falls behind, the oldest frames are dropped
 * so the queue never holds more than MAX_FRAMES.
 */
public class EncoderBufferQueue {

    private static final int MAX_FRAMES = 10;

    private final LinkedBlockingQueue<YUVData> mQueue = new LinkedBlockingQueue<YUVData>();

    public synchronized void push(YUVData data) throws InterruptedException {
        while (mQueue.size() >= MAX_FRAMES) {
            mQueue.poll();
        }
        mQueue.put(data);
    }

    public YUVData pop() throws InterruptedException {
        return mQueue.take();
    }

    public void clear() {
        mQueue.clear();
    }
}
