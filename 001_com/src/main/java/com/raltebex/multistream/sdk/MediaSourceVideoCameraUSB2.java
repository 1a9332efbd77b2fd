/*
 * Wraps a native USB camera capture handle and republishes its frames to this source's listeners.
 * The constructor creates the native object. Start registers frameCallback and starts capture with
 * the stored size, format, fps and device name. Stop halts capture and unregisters the callback.
 * Native code then calls onFrame for each frame, which takes one of two paths. In H.264 mode, the
 * first two frames are kept as codec config and the third is published as a key frame. Other
 * formats are published directly while a running FPS estimate is kept. A single lock,
 * nativeLocker, guards every use of the native pointer.
 */
package com.raltebex.multistream.sdk;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Looper;
import android.util.Log;

import com.raltebex.multistream.sdk.usb.IFrameCallback;

import java.nio.ByteBuffer;
import java.util.concurrent.Exchanger;

public class MediaSourceVideoCameraUSB2 extends MediaSource implements IMediaSourceVideo {
    static {
        System.loadLibrary("MultiStreamSDK");
    }

    /**
     * Copied into super.TAG by the constructor, so base-class logging uses this class name.
     */
    public String TAG = MediaSourceVideoCameraUSB2.class.getSimpleName();
    private static final boolean DEBUG = false;

    private int m_width = 0;
    private int m_height = 0;
    private int m_frame_format = 0;
    private int m_fps = 0;
    private String m_devname = null;
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC; // H.264 Advanced Video Coding
    /**
     * One BufferInfo is reused for every published frame, so its fields are overwritten on each
     * onFrame call.
     */
    final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private int m_outputFormat = 0;

    /**
     * Handle returned by nativeCreate. It is read and cleared only under nativeLocker and is reset
     * to 0 by destroy.
     */
    protected long mNativePtr = 0;
    private Object nativeLocker = new Object();


    public static native boolean fileIsUVCDeviceNative(String devname);

    public static native FrameSize[] getUSBCameraSupportSize(String devname, int format);

    public static native Integer[] getUSBCameraSupportFPS(String devname, int format, FrameSize size);

    private final native long nativeCreate();

    private final native int nativeSetFrameCallback(final long id, final IFrameCallback callback);

    private final native int nativeStart(final long id, final int width, final int height, final int format, final int fps, final String devname);

    private final native int nativeStop(final long id);

    private final native void nativeDestroy(final long id);

    private long frameCount = 0;
    private double averageDurationMs = 0;
    private long currentFPS = 0;

    MediaFormat m_output_format = null;

    boolean m_sps_pps_ok = false;

    private long startTimeUs = 0;
    /**
     * Constructor
     *
     * @param width  Requested MediaCodec width
     * @param height Requested MediaCodec height
     */
    public MediaSourceVideoCameraUSB2(int width, int height, int format, String devname, int fps) {
        super();
        super.TAG = TAG;
        Log.d(TAG, "MediaSourceVideoCameraUSB2 enter");

        m_width = width;
        m_height = height;
        m_devname = devname;
        m_frame_format = format;

        // frame format 3 is H.264; any other format is delivered as raw YUV
        if (3 == format) {
            m_outputFormat = 3;
            // The MediaFormat exists only in H.264 mode, which is the only mode where onFrame
            // writes csd-0 and csd-1 into it.
            m_output_format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        }
        else
            m_outputFormat = 2;

        m_fps = fps;

        synchronized (nativeLocker) {
            mNativePtr = nativeCreate();
        }
    }

    @Override
    protected void startOnMediaSourceThread(Exchanger<Integer> exchanger) {
        int result = 0;

        synchronized (nativeLocker) {
            // A failure in either native step reports -1 through the exchanger and returns before
            // the remaining steps run; success reports 0.
            if (nativeSetFrameCallback(mNativePtr, frameCallback) != 0) {
                result = -1;
                exchange(exchanger, result);
                return;
            }

            if (nativeStart(mNativePtr, m_width, m_height, m_frame_format, m_fps, m_devname) != 0) {
                result = -1;
                exchange(exchanger, result);
                Log.e(TAG, "nativeStart error");
                return;
            }

            exchange(exchanger, result);
        }
    }

    @Override
    protected void stopOnMediaSourceThread(Exchanger<Integer> exchanger) {
        int result = 0;

        synchronized (nativeLocker) {
            if (nativeStop(mNativePtr) != 0) {
                result = -1;
                Log.e(TAG, "nativeStop error");
            }
            // The callback is cleared even when nativeStop fails, so no further frames reach
            // onFrame.
            nativeSetFrameCallback(mNativePtr, null);
        }
        // quit() stops the message loop of the calling thread. This requires the stop to run on a
        // thread that has a Looper, since myLooper() returns null otherwise.
        Looper.myLooper().quit();
        exchange(exchanger, result);
    }

    @Override
    public int getOutputWidth() {
        return m_width;
    }

    @Override
    public int getOutputHeight() {
        return m_height;
    }

    @Override
    public int getOutputFormat() {
        return m_outputFormat;
    }

    /**
     * SPS and PPS are kept together with their native timestamps, because they are published as
     * data buffers only when the third frame arrives.
     */
    byte[] sps = null;
    long sps_pts = 0;
    byte[] pps = null;
    long pps_pts = 0;

    ByteBuffer sps_buffer = null;
    ByteBuffer pps_buffer = null;


    IFrameCallback frameCallback = new IFrameCallback() {
        @Override
        public void onFrame(final ByteBuffer frame, final long presetationTs, final int size) {
            if (m_outputFormat == 3) {
                Log.w(TAG, "flags="+size);
                // The first frame is taken whole as the SPS, and its timestamp becomes the origin
                // for every later PTS. For example, a start of 5,000,000 and a later frame at
                // 5,033,333 give PTSUs 33,333.
                if (frameCount == 0) {
                    startTimeUs = presetationTs;
                    Log.e(TAG, String.format("sps_len =%d", frame.limit()-frame.position()));


                    sps_pts = presetationTs;
                    sps = new byte[frame.limit()-frame.position()];
                    frame.get(sps);
                    sps_buffer = ByteBuffer.allocateDirect(sps.length);

                    // flip() sets the limit to the bytes written and the position to 0, so the
                    // direct buffer reads as exactly the SPS.
                    sps_buffer.put(sps);
                    sps_buffer.flip();
                    m_output_format.setByteBuffer("csd-0", sps_buffer);

                } else if (frameCount == 1) {
                    Log.e(TAG, String.format("pps_len =%d", frame.limit()-frame.position()));

                    pps_pts = presetationTs;

                    pps = new byte[frame.limit()-frame.position()];
                    frame.get(pps);
                    pps_buffer = ByteBuffer.allocateDirect(pps.length);
                    pps_buffer.put(pps);
                    pps_buffer.flip();
                    m_output_format.setByteBuffer("csd-1", pps_buffer);
                    // The format is published only after both csd-0 and csd-1 are set.
                    publishToListeners(m_output_format);

                } else if (frameCount == 2) {
                    Log.e(TAG, "keyframe");

                    // Because sps_pts equals startTimeUs, the SPS is always emitted at PTS 0.
                    long PTSUs = sps_pts - startTimeUs;
                    bufferInfo.set(0, sps_buffer.limit()-sps_buffer.position(), PTSUs, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                    // duplicate() shares the bytes but has its own position and limit, so
                    // listeners that read it leave sps_buffer unchanged.
                    publishToListeners(sps_buffer.duplicate(), bufferInfo);


                    PTSUs = pps_pts - startTimeUs;
                    bufferInfo.set(0, pps_buffer.limit()-pps_buffer.position(), PTSUs, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                    publishToListeners(pps_buffer.duplicate(), bufferInfo);

                    PTSUs = presetationTs - startTimeUs;
                    // The third frame is flagged as a sync frame, while all later frames carry
                    // flags 0.
                    bufferInfo.set(0, frame.limit() - frame.position(), PTSUs, MediaCodec.BUFFER_FLAG_SYNC_FRAME);
                    publishToListeners(frame, bufferInfo);


                } else {
                    long PTSUs = presetationTs - startTimeUs;
                    bufferInfo.set(0, frame.limit() - frame.position(), PTSUs, 0);
                    publishToListeners(frame, bufferInfo);
                }

                frameCount++;

            } else {
                // In raw mode, the timestamp comes from getPTSUs() and the native presentation
                // time is ignored.
                final long PTSUs = getPTSUs();
                bufferInfo.set(0, frame.limit() - frame.position(), PTSUs, 0);


                publishToListeners(frame, bufferInfo);



                final long captureTimeMs = System.nanoTime() / 1000L / 1000L;
                frameCount++;
                double durationMs = captureTimeMs - lastCaptureTimeMs;
                // This is an exponential moving average with weight 0.1. For example, an average
                // of 40 ms followed by a 30 ms frame gives 39 ms, and the FPS becomes
                // (int)(1000/39 + 0.5) = 26.
                averageDurationMs = 0.9 * averageDurationMs + 0.1 * durationMs;
                currentFPS = (int) (1000.0 / averageDurationMs + 0.5);

                // The stats are logged once every 30 frames.
                if (frameCount % 30 == 0) {
                    Log.d(TAG, "Camera TS " + captureTimeMs + ". Duration: " + (int) durationMs + " ms. FPS: " + currentFPS);
                }
                lastCaptureTimeMs = captureTimeMs;
            }
        }
    };

    private long lastCaptureTimeMs;

    /**
     * RELEASE RESOURCES
     */
    @Override
    public void destroy() {
        synchronized (nativeLocker) {
            // The zero check makes repeated destroy calls harmless, because the handle is released
            // once and then cleared.
            if (mNativePtr != 0) {
                nativeDestroy(mNativePtr);
                mNativePtr = 0;
            }
        }
    }

    public static boolean fileIsUVCDevice(String devname) {
        return fileIsUVCDeviceNative(devname);
    }
}
