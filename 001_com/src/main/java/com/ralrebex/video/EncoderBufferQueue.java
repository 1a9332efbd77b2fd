package com.ralrebex.video;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Camera frames waiting for the encoder: the camera pushes, the encoder thread pops (waiting for
 * the next frame). When the encoder falls behind, the oldest frames are dropped so that at most
 * MAX_FRAMES wait.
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
