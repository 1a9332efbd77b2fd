package com.raltebex.multistream.sdk.usb;

import java.nio.ByteBuffer;

/**
 * Stands in for the UVC camera library's camera: there is no USB camera here, so an opened camera
 * delivers a moving grey ramp as NV21 at the preview size, 30 frames a second, to the
 * frame callback.
 */
public class UVCCamera {
    public static final int DEFAULT_PREVIEW_WIDTH = 640, DEFAULT_PREVIEW_HEIGHT = 480;

    private USBMonitor.UsbControlBlock mCtrlBlock;
    private int mWidth = DEFAULT_PREVIEW_WIDTH, mHeight = DEFAULT_PREVIEW_HEIGHT;
    private volatile IFrameCallback mCallback;
    private Thread mThread;
    private volatile boolean mRunning;

    public synchronized void open(USBMonitor.UsbControlBlock ctrlBlock) {
        mCtrlBlock = ctrlBlock;
    }

    public void setPreviewSize(int width, int height, int frameFormat) {
        mWidth = width;
        mHeight = height;
    }

    public void setFrameCallback(IFrameCallback callback, int pixelFormat) {
        mCallback = callback;
    }

    public synchronized void startPreview() {
        if (mCtrlBlock == null || mRunning) return;
        mRunning = true;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                ByteBuffer frame = ByteBuffer.allocateDirect(mWidth * mHeight * 3 / 2);
                for (long n = 0; mRunning; n++) {
                    fill(frame, mWidth, mHeight, n);
                    IFrameCallback cb = mCallback;
                    if (cb != null) cb.onFrame(frame, n * 33333L, 0);
                    try {
                        Thread.sleep(33);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "UVCCamera");
        mThread.start();
    }

    /** The test pattern: frame n of the moving grey ramp, as NV21 (also the CameraKit stand-in's picture). */
    public static void fill(ByteBuffer frame, int w, int h, long n) {
        frame.clear();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                frame.put((byte) (16 + ((x + n * 8) % w) * 219 / w));
            }
        }
        for (int i = 0; i < w * h / 2; i++) {
            frame.put((byte) 128);
        }
        frame.flip();
    }

    public synchronized void stopPreview() {
        mRunning = false;
        if (mThread != null) {
            mThread.interrupt();
            try {
                mThread.join();
            } catch (InterruptedException ignored) {
            }
            mThread = null;
        }
    }

    public synchronized void destroy() {
        stopPreview();
        mCallback = null;
        mCtrlBlock = null;
    }
}
