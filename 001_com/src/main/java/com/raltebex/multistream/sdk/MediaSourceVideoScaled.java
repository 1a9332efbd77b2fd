/*
 * Sits between an upstream video source and this source's listeners, converting frames to a fixed
 * output format and size. onMediaBuffer forwards each buffer unchanged when the format, width and
 * height all match. Otherwise scaleFrame copies non-direct input into a direct buffer and runs
 * nativeScale into a reused direct output buffer, then publishes that buffer. Start and stop
 * report success without doing any work. nativeLocker serialises scaling against destroy.
 */
package com.raltebex.multistream.sdk;

import android.graphics.ImageFormat;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.Exchanger;

public class MediaSourceVideoScaled extends MediaSource implements IMediaSourceVideo, IMediaSourceVideoListener {

    static {
        System.loadLibrary("MultiStreamSDK");
    }

    public String TAG = MediaSourceVideoScaled.class.getSimpleName();
    private static final boolean DEBUG = false;

    private int m_input_format = 0;
    private int m_input_width = 0;
    private int m_input_height = 0;
    private ByteBuffer m_input_buffer = null;

    private int m_output_format = 0;
    private int m_output_width = 0;
    private int m_output_height = 0;
    private ByteBuffer m_output_buffer = null;

    /**
     * This BufferInfo is reused for every scaled frame, so its values change with each call.
     */
    private MediaCodec.BufferInfo m_BufferInfo = new MediaCodec.BufferInfo();


    private Object nativeLocker = new Object();
    protected long mNativePtr = 0;
    private final native long nativeCreate();
    private final native int nativeScale(final long id, int isrcformat, int isrcwidth, int isrcheight, ByteBuffer isrcbuffer,
                                               int idstformat, int idstwidth, int idstheight, ByteBuffer idstbuffer);
    private final native void nativeDestroy(final long id);
    public native void ScaleI420(long id, ByteBuffer src, int src_width, int src_height, int src_stride_y, int src_stride_u, int src_stride_v, ByteBuffer dst, int dst_width, int dst_height, int dst_stride_y, int dst_stride_u, int dst_stride_v);

    /**
     * Constructor
     * */
    public MediaSourceVideoScaled( int input_format, int input_width, int input_height, int output_format, int outpu_width, int output_height) {
        super();
        super.TAG = TAG;

        synchronized (nativeLocker) {
            mNativePtr = nativeCreate();
        }

        m_input_format = input_format;
        m_input_width = input_width;
        m_input_height = input_height;

        m_output_format = output_format;
        m_output_width = outpu_width;
        m_output_height = output_height;

        Log.d(TAG, String.format("iw=%d,ih=%d,ow=%d,oh=%d", m_input_width, m_input_height, m_output_width, m_output_height));
    }


    /**
     * Format notifications from upstream are ignored; only buffers are processed.
     */
    @Override
    public void onMediaSourceEncoderFormatReady(IMediaSource source, MediaFormat format) {

    }
    /**
     * A staging array for non-direct input. It is reallocated only when the input size changes, so
     * frames of constant size avoid allocation.
     */
    byte[] m_input_buffer_bytes =null;
    private void scaleFrame(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {

        // The position is reset first, so a non-direct copy covers every byte from index 0 to the
        // limit, whatever was read before.
        buffer.position(0);

        if (buffer.isDirect()) {
            // A direct buffer is handed to native code without copying, with its position and
            // limit taken from bufferInfo's offset and size.
            m_input_buffer = buffer;
            m_input_buffer.position(bufferInfo.offset);
            m_input_buffer.limit(bufferInfo.size);
        } else { //非directbuffer没法传递到jni，这里先一次拷贝到direct
            int input_size = buffer.limit()-buffer.position();

            if (m_input_buffer_bytes==null)
                m_input_buffer_bytes = new byte[input_size];
            else if (input_size != m_input_buffer_bytes.length)
                m_input_buffer_bytes = new byte[input_size];

            buffer.get(m_input_buffer_bytes);


            if (m_input_buffer == null)
                m_input_buffer = ByteBuffer.allocateDirect(input_size);
            else if (m_input_buffer !=null && m_input_buffer.capacity() != input_size)
                m_input_buffer = ByteBuffer.allocateDirect(input_size);
            m_input_buffer.clear();
            m_input_buffer.put(m_input_buffer_bytes);
            m_input_buffer.position(0);
            m_input_buffer.limit(m_input_buffer_bytes.length+0);
        }

        // The output size assumes 12 bits per pixel, which is YV12's value. For example, 1280x720
        // gives 1280*720*12/8 = 1,382,400 bytes.
        int frame_size = m_output_width*m_output_height* ImageFormat.getBitsPerPixel(ImageFormat.YV12)/8;
        // The output buffer is kept between frames and reallocated only when frame_size changes.
        if (m_output_buffer == null) {
            m_output_buffer = ByteBuffer.allocateDirect(frame_size);

        } else if (m_output_buffer != null && m_output_buffer.capacity() != frame_size) {
            m_output_buffer = ByteBuffer.allocateDirect(frame_size);
        }
        // The window is reset so native code sees the full frame_size capacity from position 0.
        m_output_buffer.clear();
        m_output_buffer.position(0);
        m_output_buffer.limit(0+frame_size);

        final ByteBuffer read_buffer = m_input_buffer;

        int result;
        // The native call holds the lock, so destroy cannot free the handle while a scale is in
        // progress.
        synchronized (nativeLocker) {
            result = nativeScale(mNativePtr, m_input_format, m_input_width, m_input_height, read_buffer,
                    m_output_format, m_output_width, m_output_height, m_output_buffer);
        }
        // On success, the output keeps the input's timestamp and flags with offset 0. On failure,
        // the frame is dropped and only an error is logged.
        if (result == 0) {
            m_BufferInfo.set(0, frame_size, bufferInfo.presentationTimeUs, bufferInfo.flags);

            // The buffer is rewound so listeners read from the start. Because it is reused, its
            // content is replaced by the next frame.
            m_output_buffer.position(0);
            publishToListeners(m_output_buffer, m_BufferInfo);
        }
        else
            Log.e(TAG, "nativeScale error");

    }
    @Override

    public void onMediaBuffer(IMediaSource mediaSource, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        // Pass-through needs all three values to match, and it forwards the original buffer and
        // info untouched.
        if (m_input_format == m_output_format && m_input_width == m_output_width && m_input_height == m_output_height) {
            publishToListeners(buffer, bufferInfo);
        } else {
            scaleFrame(buffer, bufferInfo);
        }
    }

    @Override
    public int getInputFormat() {
        return m_input_format;
    }

    @Override
    public int getInputWidth() {
        return m_input_width;
    }

    @Override
    public int getInputHeight() {
        return m_input_height;
    }

    @Override
    public int getOutputFormat() {
        return m_output_format;
    }

    @Override
    public int getOutputWidth() {
        return m_output_width;
    }

    @Override
    public int getOutputHeight() {
        return m_output_height;
    }

    /**
     * No thread-side setup is needed, so 0 is reported immediately.
     */
    @Override
    protected void startOnMediaSourceThread(Exchanger<Integer> exchanger) {
        int result = 0;

        exchange(exchanger, result);
    }

    @Override
    protected void stopOnMediaSourceThread(Exchanger<Integer> exchanger) {
        int result = 0;

        exchange(exchanger, result);
    }

    /**
     * RELEASE RESOURCES
     */
    @Override
    public void destroy() {
        synchronized (nativeLocker) {
            // The zero check makes destroy safe to call more than once.
            if (mNativePtr != 0) {
                nativeDestroy(mNativePtr);
                mNativePtr = 0;
            }
        }

    }
}
