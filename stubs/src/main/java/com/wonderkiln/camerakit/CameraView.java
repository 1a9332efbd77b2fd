// Stand-in for CameraKit (com.wonderkiln.camerakit, not served by any registry reached here): a camera preview that takes JPEG pictures, on the platform camera API;
// where the platform camera hands back no picture (no camera here), the picture is a JPEG of the USB camera stand-in's test pattern.
package com.wonderkiln.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.raltebex.multistream.sdk.usb.UVCCamera;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class CameraView extends FrameLayout implements SurfaceHolder.Callback {
    private static final String TAG = "CameraView";
    private final SurfaceView mSurface;
    private Camera mCamera;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurface = new SurfaceView(context);
        mSurface.getHolder().addCallback(this);
        addView(mSurface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void start() {
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
            if (mSurface.getHolder().getSurface() != null && mSurface.getHolder().getSurface().isValid()) {
                startPreview(mSurface.getHolder());
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "camera not available", e);
            mCamera = null;
        }
    }

    public void stop() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void captureImage(final CameraKitEventCallback<CameraKitImage> callback) {
        if (mCamera == null) {
            return;
        }
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                camera.startPreview();
                callback.callback(new CameraKitImage(data != null && data.length > 0 ? data : testPattern()));
            }
        });
    }

    private static byte[] testPattern() {
        int w = UVCCamera.DEFAULT_PREVIEW_WIDTH, h = UVCCamera.DEFAULT_PREVIEW_HEIGHT;
        ByteBuffer frame = ByteBuffer.allocate(w * h * 3 / 2);
        UVCCamera.fill(frame, w, h, 0);
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int y = frame.get(i) & 0xff; // the luma plane: grey
            pixels[i] = 0xff000000 | y << 16 | y << 8 | y;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "preview failed", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }
}
