/*
 * Renders incoming video frames to a preview Surface through a native renderer, and can capture
 * one frame as an NV21 YuvImage on request. The constructor creates the native object,
 * setPreviewSurface hands it the surface, and onMediaBuffer forwards each frame while that surface
 * is valid. If takePhotoToRAW has armed a capture, onMediaBuffer also copies the frame's bytes to
 * an AsyncTask, which passes them to the listener set with setListener. nativeLocker guards the
 * native handle and surface, and listenerLocker guards the listener. destroy frees the native
 * object, after which frames are no longer forwarded.
 */
package com.raltebex.multistream.sdk;

import android.graphics.ImageFormat;
import android.graphics.YuvImage;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;

public class MediaSourceListenerPreview implements IMediaSourceVideoListener {

    private static final String TAG = MediaSourceListenerPreview.class.getSimpleName();
    private static final boolean DEBUG = false;

    private Surface m_previewSurface = null;
    private int m_inputVideoFrameFormat = 0;
    private int m_input_width = 0;
    private int m_input_height = 0;
    /**
     * Handle returned by nativeCreate; zero means none or destroyed, and every native call checks
     * it is non-zero while holding nativeLocker.
     */
    protected long mNativePtr = 0;

    private TakePhotoToRAWListener listener = null;
    private Object listenerLocker = new Object();

    /**
     * Set by takePhotoToRAW and read by the frame thread; the background task clears it together
     * with isTakePhotoBusy once a capture is finished.
     */
    private volatile boolean isPendingTakePhotoToRAW = false;
    private volatile boolean isTakePhotoBusy = false;

    private Object nativeLocker = new Object();

    public interface TakePhotoToRAWListener {
        void onRawData(YuvImage data);
    }

    private class TakePhotoToRAW extends AsyncTask<Void, Void, Void> {

        private byte[] mData;

        public TakePhotoToRAW(byte[] data) {
            mData = data;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // only input frame format 2 is converted to a raw image
            if (m_inputVideoFrameFormat != 2) {
                // Both flags are cleared even when no image is made, so a later takePhotoToRAW
                // call is not refused forever.
                isTakePhotoBusy = false;
                isPendingTakePhotoToRAW = false;
                return null;
            }

            // Holding listenerLocker through the callback makes setListener wait until onRawData
            // has returned.
            synchronized (listenerLocker) {
                if (listener != null) {
                    YuvImage yuvImage = new YuvImage(mData, ImageFormat.NV21, m_input_width, m_input_height, null);
                    listener.onRawData(yuvImage);
                }
                else {
                    Log.w(TAG, "TakePhotoToRAW without MediaSourceListenerPreview.setListener!");
                }
            }

            isTakePhotoBusy = false;
            isPendingTakePhotoToRAW = false;
            return null;
        }
    }

    public MediaSourceListenerPreview(int inputWidth, int inputHeight, int inputVideoFormat) {

        m_input_width = inputWidth;
        m_input_height = inputHeight;
        m_inputVideoFrameFormat = inputVideoFormat;

        synchronized (nativeLocker) {
            mNativePtr = nativeCreate();
        }
    }

    public void setListener(TakePhotoToRAWListener listener) {
        synchronized (listenerLocker) {
            this.listener = listener;
        }
    }

    @Override
    public void destroy() {
        synchronized (nativeLocker) {
            if (mNativePtr != 0) {
                nativeDestroy(mNativePtr);
                // Zeroing the handle makes a second destroy a no-op and stops later frames from
                // reaching the native side.
                mNativePtr = 0;
            }
        }
    }

    public void setPreviewSurface(Surface surface) {

        synchronized (nativeLocker) {

            // The surface is stored even when the native handle is zero, so getPreviewSurface and
            // the validity check in onMediaBuffer still see it.
            m_previewSurface = surface;

            if (mNativePtr != 0) {
                // try the native surface setup up to 4 times
                int surfaceSetupCount = 0;
                // Stops at the first true result; for example false, false, true makes three
                // calls. If all four attempts fail, nothing is reported to the caller.
                while (surfaceSetupCount < 4) {
                    if (nativeSetPreviewSurface(mNativePtr, m_previewSurface, m_input_width, m_input_height, m_inputVideoFrameFormat)) {
                        break;
                    }
                    surfaceSetupCount++;
                }
            }
        }
    }

    public Surface getPreviewSurface() {
        synchronized (nativeLocker) {
            return m_previewSurface;
        }
    }

    /**
     * Drops any frame that arrives while an earlier onMediaBuffer call on this object has not yet
     * returned.
     */
    boolean isBusy = false;

    @Override
    public void onMediaBuffer(IMediaSource source, ByteBuffer outData, MediaCodec.BufferInfo bufferInfo) {

        if (isBusy) {
            return;
        }

        isBusy = true;

        synchronized (nativeLocker) {

            // Without a valid surface the frame is not rendered, but a pending capture below still
            // runs.
            if (m_previewSurface != null && m_previewSurface.isValid()) {

                if (mNativePtr != 0) {
                    nativeOnVideoFrame(mNativePtr, outData, bufferInfo.presentationTimeUs);
                }
            }
        }

        // Busy is set before copying, so one request yields exactly one copy; later frames skip
        // this block until the task clears both flags.
        if (isPendingTakePhotoToRAW && !isTakePhotoBusy) {
            isTakePhotoBusy = true;
            Log.d(TAG, "limit=" + outData.limit() + "position=" + outData.position());
            // Copies the bytes from position to limit, for example 460800 bytes when position is 0
            // and limit is 460800. get then advances the buffer's position to its limit.
            byte[] data = new byte[outData.limit() - outData.position()];
            outData.get(data);
            new TakePhotoToRAW(data).execute();
        }

        isBusy = false;
    }

    @Override
    public void onMediaSourceEncoderFormatReady(IMediaSource source, MediaFormat mediaFormat) {
    }

    @Override
    public int getInputFormat() {
        return m_inputVideoFrameFormat;
    }

    /**
     * Returns false while a captured frame is still being converted; repeated calls before the
     * next frame still lead to a single capture.
     */
    public boolean takePhotoToRAW() {
        if (!isTakePhotoBusy) {
            isPendingTakePhotoToRAW = true;
            return true;
        }

        return false;
    }

    @Override
    public int getInputWidth() {
        return m_input_width;
    }


    @Override
    public int getInputHeight() {
        return m_input_height;
    }

    static {
        // Runs when the class is initialized, so the native methods are bound before the
        // constructor calls nativeCreate.
        System.loadLibrary("MultiStreamSDK");
    }

    private final native long nativeCreate();

    private final native void nativeDestroy(long ptr);

    private final native boolean nativeSetPreviewSurface(long ptr,
                                                         Surface previewSurface,
                                                         int width, int height, int format);

    private final native void nativeOnVideoFrame(long ptr, ByteBuffer out, long pts);

}
