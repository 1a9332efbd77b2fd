/*
 * Owns one video decoder that draws into a SurfaceView and drives it with two threads: an
 * InputThread that feeds it and an OutputThread that renders. init only records the context, view,
 * MIME type and stream id. start checks that some platform decoder supports the type, configures
 * and starts the codec at the given size, and launches both threads. stop works in reverse: it
 * ends the input thread and then the output thread, waiting on each, before stopping and releasing
 * the codec.
 */
package com.dallalix.ipwsdk.component;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.view.SurfaceView;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * As callback for both threads, this class answers true to every hasToken query and ignores format
 * changes.
 */
public class PlayBackMediaDecoder implements
        InputThread.IutputThreadCallBack,
        OutputThread.OutputThreadCallBack {
    private InputThread mInputThread = null;
    private OutputThread mOutputThread = null;
    private Context mContext = null;
    private SurfaceView mSurfaceView = null;
    private MediaCodec mMediaCodec = null;
    private String mRequestMimeType = null;
    private int mId = 0;
    private boolean isRunning = false;
    /**
     * Held for the whole of start and stop, so a stop cannot run while a start is still
     * configuring the codec or creating threads.
     */
    private Object mKey = new Object();

    /**
     * Must come before start; with a null mime type, start returns false.
     */
    public void init(Context context, SurfaceView sv, String mime_type,
                     int vStreamType) {
        mContext = context;
        mSurfaceView = sv;
        mRequestMimeType = mime_type;
        mId = vStreamType;
    }

    //创建解码器并启动InputThread,OutputThread;mime为空、无可用解码器或已在运行时返回false
    public boolean start(int width, int height) throws IOException {
        synchronized (mKey) {
            if (mRequestMimeType != null && isRunning == false) {
                // If no decoder supports the type, nothing is created and start returns false.
                if (hasCodec(mRequestMimeType)) {
                    mMediaCodec = MediaCodec
                            .createDecoderByType(mRequestMimeType);
                    MediaFormat format = MediaFormat.createVideoFormat(mRequestMimeType, width, height);
                    try {
                        mMediaCodec.configure(format,
                                mSurfaceView.getHolder().getSurface(), null, 0);
                        mMediaCodec.start();
                    } catch (RuntimeException e) {
                        // If configure or start throws, the codec is released and the field
                        // cleared before the exception is rethrown. No threads exist yet and
                        // isRunning stays false, so a later start can try again.
                        mMediaCodec.release();
                        mMediaCodec = null;
                        throw e;
                    }

                    // Both threads get the same codec and stream id, with this object as their
                    // callback.
                    mInputThread = new InputThread(mContext, mMediaCodec, mId, this);
                    mInputThread.start();

                    mOutputThread = new OutputThread(mContext, mSurfaceView, mMediaCodec, mId, this);
                    mOutputThread.start();

                    // Set only after both threads have started, so stop does nothing after a start
                    // that threw or returned false.
                    isRunning = true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
            return true;
        }
    }

    //请求停止解码,释放编解码器
    public void stop() {
        synchronized (mKey) {
            if (isRunning == true) {
                isRunning = false;
                if (mInputThread != null) {
                    // Each thread is told to end and then polled until isAlive is false, so
                    // neither thread is still running when the codec is stopped and released
                    // below.
                    mInputThread.stopAndExit();
                    while (mInputThread.isAlive()) {
                    }
                }
                if (mOutputThread != null) {
                    mOutputThread.stopAndExit();
                    while (mOutputThread.isAlive()) {
                    }
                }
                // Any exception while clearing the buffers, sleeping or stopping is swallowed; the
                // finally block still releases the codec.
                try {
                    ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
                    for (ByteBuffer byteBuffer : inputBuffers) {
                        if (byteBuffer != null) {
                            byteBuffer.clear();
                        }
                    }

                    ByteBuffer[] outputBuffers = mMediaCodec.getOutputBuffers();
                    for (ByteBuffer byteBuffer : outputBuffers) {
                        if (byteBuffer != null) {
                            byteBuffer.clear();
                        }
                    }
                    Thread.sleep(300);
                    mMediaCodec.stop();
                } catch (Exception e) {
                } finally {
                    mMediaCodec.release();
                }

                if (mSurfaceView != null) {
                    // Asks the view to lay out again once the decoder that drew into its surface
                    // is gone.
                    mSurfaceView.requestLayout();
                }

                // Clearing these lets the next start build a fresh codec and fresh threads.
                mMediaCodec = null;
                mOutputThread = null;
                mInputThread = null;
            }
        }
    }

    private static boolean hasCodec(String mime_type) {
        // Walks every codec the platform lists, skips encoders, and returns true at the first
        // decoder with a type equal to the MIME string, ignoring case; for example "VIDEO/AVC"
        // matches "video/avc". Returns false if nothing matches.
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; ++i) {
            MediaCodecInfo codecinfo = MediaCodecList.getCodecInfoAt(i);
            if (codecinfo.isEncoder()) {
                continue;
            }

            String typeStr[] = codecinfo.getSupportedTypes();
            for (int j = 0; j < typeStr.length; ++j) {
                if (typeStr[j].equalsIgnoreCase(mime_type)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean hasToken(int vStreamType) {
        // The same answer is given for every stream id.
        return true;
    }

    @Override
    public void outputFormatChanged(int vStreamType) {
    }
}
