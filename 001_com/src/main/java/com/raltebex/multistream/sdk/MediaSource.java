/*
 * Base for media sources. start and stop run on a dedicated thread with its own Looper, and the
 * caller blocks on an Exchanger until the subclass hands back a status. Subclass start and stop
 * hooks run on that thread. Each hook must call exchange on its result exactly once, or the caller
 * waits forever. The stop hook must also quit the thread's Looper, or the join in stop never
 * returns. Buffers and formats fan out to listeners under a single lock, and publishing is skipped
 * once a stop has been requested.
 */
package com.raltebex.multistream.sdk;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.Exchanger;

public abstract class MediaSource implements IMediaSource {

	private static final boolean DEBUG = false;
	public String TAG = MediaSource.class.getSimpleName();

	/**
	 * Guarded by listenerLocker; the register and unregister checks keep each listener in the list
	 * at most once.
	 */
	private ArrayList<IMediaSourceListener> listernrs = new ArrayList<>();
	private Object listenerLocker = new Object();
	private long prevOutputPTSUs = 0;

	protected volatile boolean isRequestStop = false;
	protected volatile boolean isMediaSourceStarted = false;

	protected MediaSourceThread mediaSourceThread = null;
	protected Handler mediaSourceThreadHandler = null;


	@Override
	public int registerMediaSourceListener(IMediaSourceListener listener) {
		// Returns 0 when the listener is added, or -1 when it was already registered.
		int result = -1;
		synchronized (listenerLocker) {
			if (!listernrs.contains(listener)) {
				result =0;
				listernrs.add(listener);
			}
		}
		return result;
	}

	@Override
	public int unregisterMediaSourceListener(IMediaSourceListener listener) {
		int result = -1;
		synchronized (listenerLocker) {
			if (listernrs.contains(listener)) {
				result = 0;
				listernrs.remove(listener);
			}
		}
		return result;
	}

    @Override
    public synchronized int start() {
        // Cleared first so that publishing resumes after an earlier stop.
        isRequestStop = false;
        // A second start without a stop in between throws, because only stop clears the thread and
        // handler.
        if (mediaSourceThread != null || mediaSourceThreadHandler != null)
            throw new RuntimeException("Camera thread already started!");

        Exchanger<Handler> handlerExchanger = new Exchanger<Handler>();
        mediaSourceThread = new MediaSourceThread(handlerExchanger);
        mediaSourceThread.start();

        // Blocks until the new thread has prepared its Looper and created its Handler; the null
        // sent in exchange is discarded by the thread.
        mediaSourceThreadHandler = exchange(handlerExchanger, null);
        // Set while the subclass opens the source; the status returned below replaces it.
        isMediaSourceStarted = true;

        Exchanger<Integer> result = new Exchanger<>();
        mediaSourceThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                startOnMediaSourceThread(result);
            }
        });

        // Waits for the status passed by startOnMediaSourceThread; the -1 sent in return is
        // ignored on that side.
        int openRet = exchange(result, -1);
        // On a failed open the thread and handler stay set, so stop must still be called before
        // start can succeed again.
        isMediaSourceStarted = (openRet == MEDIASOURCE_STATUS_OK);
        return openRet;
    }

    @Override
    public synchronized int stop() {
        // Set before posting so that buffers arriving from the producer are dropped at once.
        isRequestStop = true;
        Exchanger<Integer> result = new Exchanger<>();
        // stop needs a prior start; with a null handler this post throws NullPointerException.
        mediaSourceThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                 stopOnMediaSourceThread(result);
            }
        });
        int stopRet = exchange(result, -1);

        try {
            // Returns only after the subclass stop hook has quit this thread's Looper.
            mediaSourceThread.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

        mediaSourceThreadHandler = null;
        mediaSourceThread = null;
        isMediaSourceStarted = false;
        return stopRet;
    }

	@Override
	public boolean isStart() {
		return isMediaSourceStarted;
	}

    @Override
    public void publishToListeners(ByteBuffer encodedData, MediaCodec.BufferInfo bufferInfo) {
        if (isRequestStop)
            return;

        synchronized (listenerLocker) {
            for (IMediaSourceListener listener : listernrs) {
                ((Buffer) encodedData).position(bufferInfo.offset);
                listener.onMediaBuffer(this, encodedData, bufferInfo);
            }
        }
    }

    @Override
    public void publishToListeners(MediaFormat format) {
        if (isRequestStop)
            return;

        synchronized (listenerLocker) {
            for (IMediaSourceListener listener : listernrs) {
                listener.onMediaSourceEncoderFormatReady(this, format);
            }
        }
    }

    protected abstract void startOnMediaSourceThread(Exchanger<Integer> result);
    protected abstract void stopOnMediaSourceThread(Exchanger<Integer> result);

	protected static <T> T exchange(Exchanger<T> exchanger, T t) {
		try {
			return exchanger.exchange(t);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns microseconds that never go backwards. For example, if the previous value was 1000
	 * and the clock now gives 990, the result becomes 990 + (1000 - 990) = 1000. Consecutive
	 * results can therefore be equal.
	 */
	protected long getPTSUs() {
		long result = System.nanoTime() / 1000;
		if (result < prevOutputPTSUs)
			result += (prevOutputPTSUs - result);
		prevOutputPTSUs = result;
		return result;
	}

	protected static class MediaSourceThread extends Thread {
		private Exchanger<Handler> handlerExchanger;

		public MediaSourceThread(Exchanger<Handler> handlerExchanger) {
			this.handlerExchanger = handlerExchanger;
		}

		@Override
		public void run() {
			// The Looper must exist before the no-argument Handler, which binds to the current
			// thread's Looper. loop then blocks until a stop hook calls quit.
			Looper.prepare();
			exchange(handlerExchanger, new Handler());
			Looper.loop();
		}
	}
}
