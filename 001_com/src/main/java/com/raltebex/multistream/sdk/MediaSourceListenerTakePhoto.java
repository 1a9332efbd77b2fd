/*
 * Captures a single video frame on request and hands it to a listener as an NV21 YuvImage, without
 * any preview or native code. takePhotoToRAW arms a capture. The next onMediaBuffer call copies
 * that frame's bytes and starts an AsyncTask. The task builds the image when the input format is
 * 2, calls the listener, and then clears both flags so another capture can be requested. The
 * format callback and destroy do nothing.
 */
package com.raltebex.multistream.sdk;

import android.graphics.ImageFormat;
import android.graphics.YuvImage;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.AsyncTask;
import android.util.Log;

import java.nio.ByteBuffer;

public class MediaSourceListenerTakePhoto implements IMediaSourceVideoListener {

    private static final String TAG = MediaSourceListenerTakePhoto.class.getSimpleName();
    private static final boolean DEBUG = false;

    private TakePhotoToRAWListener listener = null;

    private int m_inputVideoFrameFormat = 0;
    private int m_input_width = 0;
    private int m_input_height = 0;

    /**
     * Shared by the caller's thread, the buffer thread and the AsyncTask worker; volatile so each
     * thread sees the others' writes.
     */
    private volatile boolean isPendingTakePhotoToRAW = false;
    private volatile boolean isTakePhotoBusy = false;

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
                // Both flags are cleared even when no image is built, so later requests are not
                // refused.
                isTakePhotoBusy = false;
                isPendingTakePhotoToRAW = false;
                return null;
            }


            // The listener is read when the task runs, so whichever listener was set last by then
            // receives the image.
            if (listener != null) {
                YuvImage yuvImage = new YuvImage(mData, ImageFormat.NV21, m_input_width, m_input_height, null);
                listener.onRawData(yuvImage);
            }
            else {
                Log.w(TAG, "TakePhotoToRAW without MediaSourceListenerPreview.setListener!");
            }

            isTakePhotoBusy = false;
            isPendingTakePhotoToRAW = false;
            return null;
        }
    }

    public MediaSourceListenerTakePhoto(int inputWidth, int inputHeight, int inputVideoFormat) {

        m_input_width = inputWidth;
        m_input_height = inputHeight;
        m_inputVideoFrameFormat = inputVideoFormat;
    }

    public void setListener(TakePhotoToRAWListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMediaBuffer(IMediaSource source, ByteBuffer outData, MediaCodec.BufferInfo bufferInfo) {

        // Busy is set before copying, so one request yields one copy; later frames skip this block
        // until the task clears both flags.
        if (isPendingTakePhotoToRAW && !isTakePhotoBusy) {
            isTakePhotoBusy = true;
            Log.d(TAG, "limit=" + outData.limit() + "position=" + outData.position());
            // Copies the bytes from position to limit; get leaves the buffer's position at its
            // limit.
            byte[] data = new byte[outData.limit() - outData.position()];
            outData.get(data);
            new TakePhotoToRAW(data).execute();
        }
    }

    @Override
    public void onMediaSourceEncoderFormatReady(IMediaSource source, MediaFormat mediaFormat) {
    }

    @Override
    public int getInputFormat() {
        return m_inputVideoFrameFormat;
    }


    @Override
    public int getInputWidth() {
        return m_input_width;
    }


    @Override
    public int getInputHeight() {
        return m_input_height;
    }

    public boolean takePhotoToRAW() {
        // Refuses while a capture is still converting; calling it again before a frame arrives
        // still yields a single capture.
        if (!isTakePhotoBusy) {
            isPendingTakePhotoToRAW = true;
            return true;
        }

        return false;
    }


    @Override
    public void destroy() {
    }
}
