/*
 * Runs a MediaCodec encoder behind a worker thread that the constructor starts and waits for, then
 * pulls encoded output whenever frameAvailableSoon queues a drain request. Subclasses supply
 * prepareMediaSource to configure mMediaCodec and feed input through either encode overload; drain
 * passes the output format and each encoded buffer to publishToListeners. Stopping runs in two
 * parts: the worker, on seeing the inherited isRequestStop flag, drains, queues end of stream,
 * drains again and sets mStopSequenceDone, while stopOnMediaSourceThread waits for that flag
 * before stopping and releasing the codec. mSync guards the flags shared by callers and the
 * worker.
 */
package com.raltebex.multistream.sdk;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Looper;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.concurrent.Exchanger;

public abstract class MediaSourceEncoder extends MediaSource implements Runnable {
    public String TAG = MediaSourceEncoder.class.getSimpleName();
    private static final boolean DEBUG = false;
    /**
     * Dequeue timeout in microseconds, 10 ms per poll of the codec's input or output queue.
     */
    protected static final int TIMEOUT_USEC = 10000;

    /**
     * Set once end of stream has been queued; drain then stops counting empty polls and keeps
     * waiting for the end-of-stream output.
     */
    protected boolean mIsEOS;
    /**
     * True after the output format has been published; drain rejects encoded data before it and a
     * second format change while it is set.
     */
    protected boolean mMuxerStarted;

    protected MediaCodec mMediaCodec;
    protected final Object mSync = new Object();

    private MediaCodec.BufferInfo mBufferInfo;

    /**
     * Count of pending drain requests; the worker consumes one per loop pass, so three
     * frameAvailableSoon calls give three drain passes.
     */
    private int mRequestDrain;

    /**
     * Highest presentation time seen so far, or -1 before the first encoded buffer.
     */
    private long lastAudioPresentationTime = -1;

    private Object mediaSourceEncoderStopLocker = new Object();

    private boolean mStopSequenceDone;

    /**
     * Start time in microseconds from System.nanoTime, set when the encoder starts; protected so
     * subclasses can read it.
     */
    protected long encoderStartPtsUs = 0L;

    public MediaSourceEncoder() {
        super();
        super.TAG = TAG;
        // The lock is held while the worker starts, and the worker must take it to call notify, so
        // its notify cannot come before wait releases the lock; the constructor returns only after
        // run has reset the flags.
        synchronized (mSync) {
            mBufferInfo = new MediaCodec.BufferInfo();
            new Thread(this, getClass().getSimpleName()).start();
            try {
                mSync.wait();
            } catch (final InterruptedException e) {
            }
        }
    }

    @Override
    public void run() {
        synchronized (mSync) {
            isRequestStop = false;
            mRequestDrain = 0;
            mSync.notify();
        }
        final boolean isRunning = true;
        boolean localRequestStop;
        boolean localRequestDrain;
        while (isRunning) {
            // Snapshots the flags under the lock and does codec work outside it, so
            // frameAvailableSoon callers are not blocked during a drain.
            synchronized (mSync) {
                localRequestStop = isRequestStop;
                localRequestDrain = (mRequestDrain > 0);
                if (localRequestDrain)
                    mRequestDrain--;
            }
            // A stop takes precedence over pending drains; the first drain flushes queued output
            // and the second collects output up to the end-of-stream buffer.
            if (localRequestStop) {
                drain();
                // request stop recording
                signalEndOfInputStream();
                // process output data again for EOS signale
                drain();

                synchronized (mediaSourceEncoderStopLocker)
                {
                    mStopSequenceDone = true;
                    mediaSourceEncoderStopLocker.notifyAll();
                }
                break;
            }
            if (localRequestDrain) {
                drain();
            } else {
                // With no work pending the worker sleeps until frameAvailableSoon, a start or a
                // stop notifies mSync; an interrupt ends the loop without the stop sequence.
                synchronized (mSync) {
                    try {
                        mSync.wait();
                    } catch (final InterruptedException e) {
                        break;
                    }
                }
            }
        } // end of while
        synchronized (mSync) {
            isRequestStop = true;
            isMediaSourceStarted = false;
        }
    }

    public boolean frameAvailableSoon() {
        synchronized (mSync) {
            // Returns false without queuing work when the source is not running or is stopping, so
            // callers can tell no drain will follow.
            if (isMediaSourceStarted == false || isRequestStop == true) {
                return false;
            }
            mRequestDrain++;
            mSync.notifyAll();
        }
        return true;
    }

    protected void signalEndOfInputStream() {
        // Passing length 0 makes encode queue one empty input buffer flagged as end of stream.
        encode(null, 0, getPTSUs());
    }

    /** 开始运行 */
    @Override
    protected void startOnMediaSourceThread(Exchanger<Integer> exchanger) {
        // On prepare failure, stop runs with a throwaway exchanger to release whatever was set up,
        // and the caller gets -1.
        if (prepareMediaSource() == false) {
            final Exchanger<Integer> ec = new Exchanger<Integer>();
            stopOnMediaSourceThread(ec);
            exchange(exchanger, -1);
            return;
        }

        synchronized (mSync) {
            isMediaSourceStarted = true;
            isRequestStop = false;
            mSync.notifyAll();
        }
        encoderStartPtsUs = System.nanoTime() / 1000L;
        exchange(exchanger, 0);
    }

    /** 结束并销毁线程 */
    @Override
    protected void stopOnMediaSourceThread(Exchanger<Integer> exchanger) {
        // Only wakes the worker, which acts on isRequestStop, a flag this method does not set; a
        // source that was never started returns here early.
        synchronized (mSync) {
            if (isMediaSourceStarted == false) {
                Log.e(TAG, "!isMediaSourceStarted");
                return;
            }
            mSync.notifyAll();
        }

        synchronized (mediaSourceEncoderStopLocker)
        {
            try
            {
                // Blocks until the worker has finished the end-of-stream drains, so the codec is
                // not stopped while drain still uses it.
                while (!mStopSequenceDone)
                    mediaSourceEncoderStopLocker.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Cleared here too because drain clears it only when the end-of-stream output arrives.
        isMediaSourceStarted = false;

        if (mMediaCodec != null) {
            try {
                mMediaCodec.stop();
                mMediaCodec.release();
                mMediaCodec = null;
            } catch (final Exception e) {
                Log.e(TAG, "failed releasing MediaCodec", e);
            }
        }

        mBufferInfo = null;

        exchange(exchanger, 0);
        Looper.myLooper().quit();
    }

    protected abstract boolean prepareMediaSource();

    /**
     * Splits len bytes across as many codec input buffers as needed, all with the same pts; e.g.
     * 5000 bytes into 4096-byte buffers queue 4096 then 904. When len is 0 or less, one empty
     * buffer is queued with the end-of-stream flag. A negative dequeue index means no buffer freed
     * within 10 ms, and the loop retries while the source is started.
     */
    protected void encode(byte[] buf, int len, long pts)
    {
        if (isMediaSourceStarted == false) return;
        int ix = 0, sz;

        final ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
        while (isMediaSourceStarted == true && (ix < len || len <= 0)) {
            final int inputBufIndex = mMediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
            if (inputBufIndex >= 0)
            {
                final ByteBuffer inputBuf = inputBuffers[inputBufIndex];
                inputBuf.clear();

                sz = inputBuf.remaining();
                sz = (ix + sz < len) ? sz : len - ix;
                if (sz > 0 && (buf != null)) {
                    inputBuf.put(buf, ix, sz);
                }
                ix += sz;
                // put the availale buffer to encdoer

                if (len <= 0) {
                    // send EOS
                    mIsEOS = true;
                    mMediaCodec.queueInputBuffer(inputBufIndex, 0, 0,
                            pts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    break;
                }
                else
                {
                    mMediaCodec.queueInputBuffer(inputBufIndex, 0, sz, pts, 0);
                }
            } // end of if (inputBufIndex >= 0)
        }// end of while
    }

    /**
     * Same chunking, but the length is buf.limit() and bytes are copied from buf's position; a
     * null or empty buffer queues nothing because the loop does not start.
     */
    protected void encode(ByteBuffer buf, long pts)
    {
        if (isMediaSourceStarted == false) return;
        int ix = 0, sz;

        final ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
        while (isMediaSourceStarted == true && ix < ((buf != null) ? buf.limit() : 0)) {
            final int inputBufIndex = mMediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
            if (inputBufIndex >= 0)
            {
                final ByteBuffer inputBuf = inputBuffers[inputBufIndex];
                inputBuf.clear();

                sz = inputBuf.remaining();
                sz = (ix + sz < ((buf != null) ? buf.limit() : 0)) ? sz : ((buf != null) ? buf.limit() : 0) - ix;
                if (sz > 0 && (buf != null)) {
                    final int lim = buf.limit();
                    // Lowering the limit to ix + sz makes put copy exactly this chunk and advance
                    // buf's position in step with ix, which assumes buf starts at position 0; the
                    // old limit is restored afterwards.
                    buf.limit(ix + sz);
                    inputBuf.put(buf);
                    buf.limit(lim);
                }
                ix += sz;
                // put the availale buffer to encdoer

                if (((buf != null) ? buf.limit() : 0) <= 0) {
                    // send EOS
                    mIsEOS = true;
                    mMediaCodec.queueInputBuffer(inputBufIndex, 0, 0,
                            pts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    break;
                }
                else
                {
                    mMediaCodec.queueInputBuffer(inputBufIndex, 0, sz, pts, 0);
                }
            } // end of if (inputBufIndex >= 0)
        }// end of while
    }

    /**
     * Pulls encoded output until six consecutive empty polls before end of stream, or, once end of
     * stream is queued, until the end-of-stream buffer clears isMediaSourceStarted.
     */
    protected void drain()
    {
        if (mMediaCodec == null) {
            return;
        }

        int encoderStatus, count = 0;
        ByteBuffer[] encoderOutputBuffers = mMediaCodec.getOutputBuffers();
        LOOP:
        while (isMediaSourceStarted == true) {
            // get encoded data with maximum timeout duration of TIMEOUT_USEC(=10[msec])
            encoderStatus = mMediaCodec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // wait 5 counts(=TIMEOUT_USEC x 5 = 50msec) until data/EOS come
                if (!mIsEOS) {
                    // Pre-increment means the sixth empty poll in a row breaks; after mIsEOS no
                    // limit applies.
                    if (++count > 5)
                        break LOOP;        // out of while
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                encoderOutputBuffers = mMediaCodec.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // this shoud not come when encoding
                if (mMuxerStarted) {
                    throw new RuntimeException("format changed twice");
                }
                MediaFormat format2 = mMediaCodec.getOutputFormat();
                // publish output format to listeners
                publishToListeners(format2);
                mMuxerStarted = true;
            } else if (encoderStatus < 0) {
                // unexpected status
            } else {
                final ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) {
                    // this never should come...may be a MediaCodec internal error
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                }

                int buffInfoFlags = mBufferInfo.flags;
                if (mBufferInfo.size != 0) {
                    // encoded data is ready, clear waiting counter
                    count = 0;

                    if (!mMuxerStarted) {
                        // muxer not started
                        throw new RuntimeException("drain:muxer hasn't started");
                    }

                    buffInfoFlags = mBufferInfo.flags;
                    encodedData.position(mBufferInfo.offset);
                    encodedData.limit(mBufferInfo.offset + mBufferInfo.size);

                    // Raises the stored time to this buffer's time when higher, so the check below
                    // passes only when pts is at least the previous highest: after 2000, a buffer
                    // at 1500 is dropped and one at 2000 is published.
                    if(lastAudioPresentationTime == -1)
                    {
                        lastAudioPresentationTime = mBufferInfo.presentationTimeUs;
                    }else if(lastAudioPresentationTime < mBufferInfo.presentationTimeUs)
                    {
                        lastAudioPresentationTime = mBufferInfo.presentationTimeUs;
                    }

                    if(lastAudioPresentationTime <= mBufferInfo.presentationTimeUs)
                    {
                        publishToListeners(encodedData, mBufferInfo);
                    }
                }//end of  if (mBufferInfo.size != 0)

                // The buffer goes back to the codec right after publishing, so listeners must be
                // done with encodedData before publishToListeners returns.
                mMediaCodec.releaseOutputBuffer(encoderStatus, false);

                // output stream is EOS
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    // Clearing the started flag ends this loop and makes encode return at once;
                    // clearing mMuxerStarted lets a later format change be accepted.
                    isMediaSourceStarted = false;
                    mMuxerStarted = false;
                }
            }//end of else
        }//end of while
    }
}
