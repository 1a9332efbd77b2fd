package com.calrato;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The camera of TranscribeMainActivity: opens the back or front camera, previews into a SurfaceTexture
 * and, while mCameraPreviewCallback is attached and recording, encodes the NV21 preview frames to H.264
 * in an MP4 file.
 */
public class CameraWrapper {
    private static final String TAG = "CameraWrapper";
    private static final int PREVIEW_WIDTH = 1280, PREVIEW_HEIGHT = 720, FRAME_RATE = 25, BIT_RATE = 2000000;
    private static final CameraWrapper sInstance = new CameraWrapper();

    public interface CamOpenOverCallback {
        default void cameraHasOpened() {
        }

        /** After doOpenCamera(callback, isIct): isIct is the night (infrared) picture. */
        default void cameraHasOpened(boolean isIct) {
            cameraHasOpened();
        }
    }

    public Camera mCamera;
    public final CameraPreviewCallback mCameraPreviewCallback = new CameraPreviewCallback();
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int mWidth = PREVIEW_WIDTH, mHeight = PREVIEW_HEIGHT;
    /** The camera open now, -1 when none. */
    public int openCameraId = -1;
    /** The light mode the camera was switched to: 1 night (infrared), 0 day. */
    private int mBlur;

    public static CameraWrapper getInstance() {
        return sInstance;
    }

    public CameraPreviewCallback getmCameraPreviewCallback() {
        return mCameraPreviewCallback;
    }

    /** Opens the current camera and tells the callback; a camera that can't be opened throws. */
    public synchronized void doOpenCamera(CamOpenOverCallback callback) {
        if (mCamera == null) {
            mCamera = Camera.open(mCameraId);
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            for (Camera.Size s : parameters.getSupportedPreviewSizes()) {
                if (s.width == PREVIEW_WIDTH && s.height == PREVIEW_HEIGHT) {
                    size = s;
                }
            }
            parameters.setPreviewSize(size.width, size.height);
            parameters.setPreviewFormat(ImageFormat.NV21);
            mCamera.setParameters(parameters);
            mWidth = size.width;
            mHeight = size.height;
            openCameraId = mCameraId;
        }
        if (callback != null) {
            callback.cameraHasOpened();
        }
    }

    public synchronized void doOpenCamera(CamOpenOverCallback callback, boolean isIct) {
        doOpenCamera(null);
        if (callback != null) {
            callback.cameraHasOpened(isIct);
        }
    }

    /** With isIct (infrared light) the picture is grey. */
    public synchronized void doStartPreview(SurfaceTexture surface, boolean isIct) {
        if (mCamera == null) return;
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setColorEffect(isIct ? Camera.Parameters.EFFECT_MONO : Camera.Parameters.EFFECT_NONE);
        mCamera.setParameters(parameters);
        doStartPreview(surface);
    }

    public synchronized void doStartPreview(SurfaceTexture surface) {
        if (mCamera == null) return;
        try {
            mCamera.setPreviewTexture(surface);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "start preview", e);
        }
    }

    /** Ends a recording in progress, then stops and releases the camera. */
    public synchronized void doStopCamera() {
        doStopCamera(true);
    }

    /** Without stopRecording the recording goes on with the frames of the next opened camera. */
    public synchronized void doStopCamera(boolean stopRecording) {
        if (stopRecording) {
            mCameraPreviewCallback.stopRecording();
        }
        openCameraId = -1;
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /** Back to front or front to back; takes effect at the next doOpenCamera. */
    public void switchCameraId() {
        mCameraId = mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    /** The camera the next doOpenCamera opens. */
    public void switchCameraId(int cameraId) {
        mCameraId = cameraId;
    }

    public int getBlur() {
        return mBlur;
    }

    public void setBlur(int blur) {
        mBlur = blur;
    }

    /** Encodes the preview frames it gets between startRecording and stopRecording. */
    public class CameraPreviewCallback implements Camera.PreviewCallback {
        private MediaCodec mEncoder;
        private MediaMuxer mMuxer;
        private int mTrack = -1;
        private long mStartNs;
        private byte[] mNV12;
        private final MediaCodec.BufferInfo mInfo = new MediaCodec.BufferInfo();

        public synchronized void startRecording(String path) {
            if (mEncoder != null) return;
            try {
                MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mWidth, mHeight);
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
                format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
                format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
                format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
                mEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                mEncoder.start();
                mMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                mTrack = -1;
                mStartNs = System.nanoTime();
                mNV12 = new byte[mWidth * mHeight * 3 / 2];
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "start recording " + path, e);
                release();
            }
        }

        public synchronized void stopRecording() {
            if (mEncoder == null) return;
            try {
                int index = mEncoder.dequeueInputBuffer(10000);
                if (index >= 0) {
                    mEncoder.queueInputBuffer(index, 0, 0, (System.nanoTime() - mStartNs) / 1000, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
                drain(index >= 0);
            } catch (RuntimeException e) {
                Log.e(TAG, "stop recording", e);
            }
            release();
        }

        @Override
        public synchronized void onPreviewFrame(byte[] data, Camera camera) {
            if (mEncoder == null || data == null || data.length < mNV12.length) return;
            int ySize = mWidth * mHeight;
            System.arraycopy(data, 0, mNV12, 0, ySize);
            for (int i = ySize; i + 1 < mNV12.length; i += 2) {
                mNV12[i] = data[i + 1];
                mNV12[i + 1] = data[i];
            }
            int index = mEncoder.dequeueInputBuffer(10000);
            if (index >= 0) {
                ByteBuffer in = mEncoder.getInputBuffer(index);
                in.clear();
                in.put(mNV12, 0, Math.min(mNV12.length, in.remaining()));
                mEncoder.queueInputBuffer(index, 0, in.position(), (System.nanoTime() - mStartNs) / 1000, 0);
            }
            drain(false);
        }

        private void drain(boolean toEnd) {
            while (true) {
                int index = mEncoder.dequeueOutputBuffer(mInfo, 10000);
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (!toEnd) return;
                } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    mTrack = mMuxer.addTrack(mEncoder.getOutputFormat());
                    mMuxer.start();
                } else if (index >= 0) {
                    ByteBuffer out = mEncoder.getOutputBuffer(index);
                    if (mTrack >= 0 && mInfo.size > 0 && (mInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                        mMuxer.writeSampleData(mTrack, out, mInfo);
                    }
                    mEncoder.releaseOutputBuffer(index, false);
                    if ((mInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return;
                }
            }
        }

        private void release() {
            if (mEncoder != null) {
                try {
                    mEncoder.stop();
                } catch (RuntimeException ignored) {
                }
                mEncoder.release();
                mEncoder = null;
            }
            if (mMuxer != null) {
                try {
                    if (mTrack >= 0) mMuxer.stop();
                } catch (RuntimeException ignored) {
                }
                mMuxer.release();
                mMuxer = null;
            }
        }
    }
}
