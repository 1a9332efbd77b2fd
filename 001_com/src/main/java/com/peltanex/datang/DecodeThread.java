/*
 * Creates an H.264 decoder bound to the holder's surface, then starts a worker thread that takes
 * frames from the shared queue and decodes them until release is called. The worker releases the
 * codec itself once its loop ends.
 */
package com.peltanex.datang;

import android.os.Process;
import android.view.SurfaceHolder;

public class DecodeThread {
	Thread tDecode = null;

	H264Dec h264Dec = null;

	boolean isStop = false;

	public DecodeThread(DecodeBufferQueue queue, int width, int height,
			SurfaceHolder holder) {

		h264Dec = new H264Dec();
		h264Dec.createCodec(width, height);
		h264Dec.config(width, height, holder.getSurface());

		tDecode = new Thread(new DecodeRunnable(queue));
		tDecode.setName("DecodeRunnable");
		tDecode.start();
	}

	public void release() {
		// Interrupting wakes the worker out of a blocking pop, so the loop can see isStop and
		// exit.
		isStop = true;
		if (tDecode != null && tDecode.isAlive()) {
			tDecode.interrupt();
		}
	}

	class DecodeRunnable implements Runnable {
		DecodeBufferQueue mQueue;

		public DecodeRunnable(DecodeBufferQueue queue) {
			this.mQueue = queue;
		}

		@Override
		public void run() {
			while (!isStop) {
				try {
					Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
					byte[] rx = mQueue.pop();
					if (h264Dec != null && rx != null) {
						h264Dec.PlayDecode(rx);
					}

				} catch (InterruptedException exception) {
				}
			} // while
			h264Dec.releaseCodec();
		}// run

	}// runnable

}
