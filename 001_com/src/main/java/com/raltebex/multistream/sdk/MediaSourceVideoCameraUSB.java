/*
 * Streams frames from a USB camera through UVCCamera and publishes each one, with a timestamp, to
 * listeners. The constructor maps frame format 5 to 1 and any other value to 0 for setPreviewSize,
 * and fixes the output format at 2. Start opens the device from the control block, sets the size
 * and frame callback, starts preview and reports 0 whatever happens. The callback keeps a smoothed
 * frame rate, logged every 30 frames. Stop detaches the callback, destroys the camera, reports 0
 * and quits the looper; destroy does nothing.
 */
package com.raltebex.multistream.sdk;

import android.media.MediaCodec;
import android.os.Looper;
import android.util.Log;

import com.raltebex.multistream.sdk.usb.IFrameCallback;
import com.raltebex.multistream.sdk.usb.USBMonitor;
import com.raltebex.multistream.sdk.usb.UVCCamera;

import java.nio.ByteBuffer;
import java.util.concurrent.Exchanger;

public class MediaSourceVideoCameraUSB extends MediaSource implements IMediaSourceVideo {
    public String TAG = MediaSourceVideoCameraUSB.class.getSimpleName();
    private static final boolean DEBUG = false;
    private int m_width = 0, m_height = 0, m_frame_format = 0;
    private long lastCaptureTimeMs;

    final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private int m_outputFormat = 0;
    private UVCCamera uvcCamera = null;
    private USBMonitor.UsbControlBlock usbControlBlock = null;

    public MediaSourceVideoCameraUSB(int width, int height, int frame_format, USBMonitor.UsbControlBlock controlBlock){
        super();
        super.TAG = TAG;
        m_width = width;
        m_height = height;
        if(frame_format == 5) {  //MJPEG
            this.m_frame_format = 1;
        } else {  //YUV
            this.m_frame_format = 0;
        }
        m_outputFormat = 2;  //NV21 only
        usbControlBlock = controlBlock;
        uvcCamera = new UVCCamera();
    }

    @Override
    protected void startOnMediaSourceThread(Exchanger<Integer> startedResult) {
        uvcCamera.open(usbControlBlock);
        uvcCamera.setPreviewSize(m_width, m_height, m_frame_format);
        // frames are delivered as NV21
        uvcCamera.setFrameCallback(callback, 5);
        uvcCamera.startPreview();
        //todo 若预览失败，发送错误码-1
        exchange(startedResult, 0);
    }

    @Override
    protected void stopOnMediaSourceThread(Exchanger<Integer> rendezvous) {
        // A second stop skips the teardown but still reports 0 and quits the current looper.
        if(uvcCamera != null) {
            uvcCamera.setFrameCallback(null, 0);
            uvcCamera.stopPreview();
            uvcCamera.destroy();
            uvcCamera = null;
        }
        exchange(rendezvous, 0);
        // ends the media source thread's message loop
        Looper.myLooper().quit();
    }

    private long frameCount = 0;
    private double averageDurationMs = 0D;
    private long currentFPS = 0;

    final IFrameCallback callback = new IFrameCallback() {
        @Override
        public void onFrame(ByteBuffer frame, long presentationTimeUs, int byteCount) {
            frameCount++;

            // Milliseconds from the monotonic nanoTime clock; the average weights history by 0.9
            // and the newest gap by 0.1, as in the built-in camera source.
            final long nowTimes = System.nanoTime() / 1000 / 1000;
            double durationMs = nowTimes - lastCaptureTimeMs;
            averageDurationMs = averageDurationMs * 0.9 + durationMs * 0.1;
            currentFPS = (int)(1000.0 / averageDurationMs + 0.5);
            if(frameCount % 30 == 0 ){
                Log.d(TAG, "Camera TS " + nowTimes + ". Duration: " + (int) durationMs + " ms. FPS: " + currentFPS);
            }
            lastCaptureTimeMs = nowTimes;

            final long pts = getPTSUs();
            // The size comes from the buffer's remaining bytes, not from byteCount, and the buffer
            // is published as delivered, without copying.
            bufferInfo.set(0, frame.limit()-frame.position(), pts, 0);
            publishToListeners(frame, bufferInfo);
        }
    };

    @Override
    public int getOutputWidth() { return m_width; }

    @Override
    public int getOutputHeight() { return m_height; }

    @Override
    public int getOutputFormat() { return m_outputFormat; }

    @Override
    public void destroy() {

    }
}
