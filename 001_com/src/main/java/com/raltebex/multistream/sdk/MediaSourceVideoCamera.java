/*
 * Captures preview frames from an android.hardware.Camera on the media source thread and hands
 * each one, with a presentation timestamp, to listeners through publishToListeners. Starting opens
 * the camera, binds its preview to an external OES texture, picks a supported fps range that is a
 * whole multiple of the requested one and queues reusable callback buffers. onPreviewFrame then
 * drops frames by that ratio, keeps a smoothed frame rate and returns each buffer to the camera.
 * When rotation or greyscale is requested, frames pass through a native converter whose handle,
 * created in the constructor and freed in destroy, is guarded by nativeLocker. Stopping, and a
 * start that fails after the camera opens, release the camera and quit the thread's looper.
 */
package com.raltebex.multistream.sdk;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.Exchanger;

import javax.microedition.khronos.opengles.GL10;

public class MediaSourceVideoCamera extends MediaSource implements Camera.PreviewCallback, IMediaSourceVideo {
    public String TAG = MediaSourceVideoCamera.class.getSimpleName();
    static { System.loadLibrary("MultiStreamSDK"); }
    private static final boolean DEBUG = false;

    /**
     * Output dimensions; the rotating constructor swaps them for 90 and 270, so for those angles
     * the camera preview itself is m_height by m_width.
     */
    private int m_width = 0, m_height = 0;
    /**
     * The requested fps bounds; start multiplies both by frameDropRatio, so afterwards they hold
     * the range actually asked of the camera.
     */
    private int m_minFps = 0, m_maxFps = 0, m_cameraID = 0;
    /**
     * Count of byte arrays queued with addCallbackBuffer; each frame's array is handed back after
     * use, so the camera cycles through this fixed pool.
     */
    private final int numCaptureBuffers = 3;
    private Camera camera;
    private int[] cameraGlTextures = null;

    private long lastCaptureTimeMs;
    private int frameCount;
    private int currentFPS = 0;
    private double averageDurationMs;
    /**
     * Camera frames per delivered frame, where 1 means nothing is dropped; for example, a 15-15
     * request on a camera offering only 30-30 gives 2.
     */
    private int frameDropRatio;

    private SurfaceTexture cameraSurfaceTexture;

    final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private int m_outputFormat = 0;
    private boolean m_isGrey = false;
    private int m_rotate = 0;

    /**
     * Held around every use of mNativePtr, so destroy cannot free the handle while a native
     * conversion is running.
     */
    private Object nativeLocker = new Object();
    protected long mNativePtr  = 0;
    private int android_format = 0;
    private int frame_buffer_size = 0;
    private ByteBuffer m_input_buffer = null;
    private ByteBuffer m_output_buffer = null;
    /**
     * Reused heap copy of a non-direct frame; it is reallocated only when the frame size changes.
     */
    byte[] m_input_buffer_bytes = null;

    public MediaSourceVideoCamera(int width, int height, int minFps, int maxFps, int cameraId, int outputFormat, int rotate, boolean isGrey){
        this(width, height, minFps, maxFps, cameraId, outputFormat);
        m_isGrey = isGrey;
        m_rotate = rotate;
        // Any other angle is logged and leaves the size unchanged, but m_rotate still keeps that
        // value and is passed to the native converter.
        if (m_rotate == 0 || m_rotate == 90 || m_rotate == 180 || m_rotate == 270) {
            // For example, 640x480 with rotate 90 becomes a 480x640 output.
            if (m_rotate == 90) {
                int temp = m_width;
                m_width = m_height;
                m_height = temp;
            } else if (m_rotate == 180) {
                // 180 keeps the size; the frame is turned in processFrame
            } else if (m_rotate == 270) {
                int temp = m_width;
                m_width = m_height;
                m_height = temp;
            }
        } else {
            Log.e(TAG, "error _rotate,must is 0 or 90 or 180 or 270.");
        }
    }

    public MediaSourceVideoCamera(int width, int height, int minFps, int maxFps, int cameraId, int outputFormat){
        super();
        super.TAG = TAG;

        m_width = width;
        m_height = height;
        m_minFps = minFps;
        m_maxFps = maxFps;
        m_cameraID = cameraId;
        m_outputFormat = outputFormat;

        // YV12 and NV21 both use 12 bits per pixel, so 640x480 gives 460800 bytes; any other code
        // leaves android_format and frame_buffer_size at 0, and start later refuses to run.
        if(m_outputFormat == 1){
            android_format = ImageFormat.YV12;
            frame_buffer_size = m_width*m_height*ImageFormat.getBitsPerPixel(android_format)/8;
        } else if(m_outputFormat == 2){
            android_format = ImageFormat.NV21;
            frame_buffer_size = m_width * m_height * ImageFormat.getBitsPerPixel(android_format)/8;
        } else {
            Log.e(TAG, "error output format,must is YV12 or NV21.");
        }
        // The native handle is created even when the format was rejected; destroy is what frees
        // it.
        synchronized (nativeLocker){
            mNativePtr = nativeCreate();
        }
    }

    @Override
    protected void startOnMediaSourceThread(Exchanger<Integer> startedResult) {
        // Reports -1 before the camera is opened; unlike the other failure paths, this one does
        // not quit the looper.
        if (m_outputFormat != 1 && m_outputFormat != 2) {
            Log.e(TAG, "error output format,must is YV12 or NV21.");
            exchange(startedResult, -1);
            return;
        }
        try {
            camera = Camera.open(m_cameraID);
            try {
                // The camera needs a preview target, so it is given a SurfaceTexture on a fresh
                // external texture; frames are read through the preview callback, and no
                // frame-available listener is set.
                cameraGlTextures = new int[1];
                GLES20.glGenTextures(1, cameraGlTextures, 0);
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraGlTextures[0]);
                GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES , GL10.GL_TEXTURE_MIN_FILTER , GL10.GL_LINEAR);
                GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES , GL10.GL_TEXTURE_MAG_FILTER , GL10.GL_LINEAR);
                GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES , GL10.GL_TEXTURE_WRAP_S , GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri( GLES11Ext.GL_TEXTURE_EXTERNAL_OES , GL10.GL_TEXTURE_WRAP_T , GLES20.GL_CLAMP_TO_EDGE);
                cameraSurfaceTexture = new SurfaceTexture(cameraGlTextures[0]);
                cameraSurfaceTexture.setOnFrameAvailableListener(null);
                camera.setPreviewTexture(cameraSurfaceTexture);
            }
            catch (IOException ex) { throw new RuntimeException(ex); }
            Camera.Parameters parameters = camera.getParameters();
            Log.d(TAG, "isVideoStabilizationSupported: " + parameters.isVideoStabilizationSupported());

            if (parameters.isVideoStabilizationSupported()) {
                parameters.setVideoStabilization(true);
            }

            // The camera delivers frames before rotation, so for 90 and 270 it is asked for the
            // pre-swap size: a 480x640 output requests 640x480.
            if (m_rotate == 90 || m_rotate == 270) {
                parameters.setPictureSize(m_height, m_width);
                parameters.setPreviewSize(m_height, m_width);
            } else {
                parameters.setPictureSize(m_width, m_height);
                parameters.setPreviewSize(m_width, m_height);
            }

            List<int[]> frameRanges = parameters.getSupportedPreviewFpsRange();
            frameDropRatio = Integer.MAX_VALUE;
            // Select camera frame dropping ratio:
            for (int i = 0; i < frameRanges.size(); i++) {
                int[] range = frameRanges.get(i);
                if (range[0] == m_minFps && range[1] == m_maxFps) {
                    frameDropRatio = 1;
                    break;
                }
                if (range[0] % m_minFps == 0 && range[1] % m_maxFps == 0) {
                    frameDropRatio = Math.min(range[1] / m_maxFps, frameDropRatio);
                }
            }
            // No usable range was found, so the camera is released, which also quits the looper,
            // and -1 is reported.
            if (frameDropRatio == Integer.MAX_VALUE) {
                Log.e(TAG, "Can not find camera fps range");
                if (startedResult != null) {new RuntimeException("Can not find camera fps range");}
                releaseCameraAfterStartFailure();
                exchange(startedResult, -1);
                return;
            }
            if (frameDropRatio > 1) {
                Log.d(TAG, "Frame dropper is enabled. Ratio: " + frameDropRatio);
            }
            // For example, 15-30 with ratio 2 becomes 30-60 for the camera.
            m_minFps *= frameDropRatio;
            m_maxFps *= frameDropRatio;

            Log.d(TAG, "Camera preview mfps range: " + m_minFps+ " - " + m_maxFps);

            parameters.setPreviewFpsRange(m_minFps, m_maxFps);
            parameters.setRecordingHint(true);
            if (m_outputFormat == 1){
                parameters.setPreviewFormat(842094169);
            } else if (m_outputFormat == 2){
                parameters.setPreviewFormat(ImageFormat.NV21);
            }

            // white Balance auto
            if(parameters.getSupportedWhiteBalance() != null && parameters.getSupportedWhiteBalance().contains(Camera.Parameters.WHITE_BALANCE_AUTO)){
                parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
                Log.d(TAG, "white balance auto");
            }

            // mode auto
            if(parameters.getSupportedSceneModes() != null && parameters.getSupportedSceneModes().contains(Camera.Parameters.SCENE_MODE_AUTO)){
                parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
                Log.d(TAG, "scene mode auto");
            }

            camera.setParameters(parameters);

            // For 90 and 270, the product of the swapped dimensions equals the preview's pixel
            // count, so the buffer size still matches the frames the camera fills.
            int bufSize = m_width * m_height * ImageFormat.getBitsPerPixel(parameters.getPreviewFormat()) / 8;
            for (int i = 0; i < numCaptureBuffers; i++) {
                camera.addCallbackBuffer(new byte[bufSize]);
            }
            camera.setPreviewCallbackWithBuffer(this);
            frameCount = 0;
            averageDurationMs = 1000000.0f / (m_maxFps / frameDropRatio);
            camera.startPreview();
            // 0 is reported only once preview has actually started.
            exchange(startedResult, 0);
        } catch (RuntimeException e) {
            Log.e(TAG, "startCapture failed", e);
            // The camera is released here, which also quits this thread's looper.
            if (camera != null) {
                releaseCameraAfterStartFailure();
            }
            exchange(startedResult, -1);
        }
    }

    /**
     * Preview, callback and texture are detached before release. Errors in those steps are only
     * logged, so release and the looper quit still run; the quit acts on the calling thread, so
     * this must run on the media source thread.
     */
    private void releaseCameraAfterStartFailure() {
        try {
            camera.stopPreview();
            camera.setPreviewCallbackWithBuffer(null);
            camera.setPreviewTexture(null);
        } catch (IOException|RuntimeException e) {
            Log.e(TAG, "Failed to stop camera", e);
        }
        cameraSurfaceTexture = null;
        if (cameraGlTextures != null) {
            GLES20.glDeleteTextures(1, cameraGlTextures, 0);
            cameraGlTextures = null;
        }
        camera.release();
        camera = null;
        Looper.myLooper().quit();
    }

    @Override
    protected void stopOnMediaSourceThread(Exchanger<Integer> rendezvous) {
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewCallbackWithBuffer(null);
                camera.setPreviewTexture(null);
                cameraSurfaceTexture = null;
                if(cameraGlTextures != null ){
                    GLES20.glDeleteTextures(1, cameraGlTextures, 0);
                    cameraGlTextures = null;
                }
                camera.release();
                camera = null;
                exchange(rendezvous, 0);
                // ends the media source thread's message loop
                Looper.myLooper().quit();
            } catch (IOException|RuntimeException e) {
                Log.e(TAG, "Failed to stop camera", e);
                exchange(rendezvous, -1);
                Looper.myLooper().quit();
            }
        } else {
            throw new RuntimeException("Camera is already stopped!");
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera callbackCamera) {
        // The timestamp is taken before any checks, so it reflects when the frame arrived.
        long mPTSUs = getPTSUs();

        if (Thread.currentThread() != mediaSourceThread) {
            throw new RuntimeException("Camera callback not on camera thread?!?");
        }

        // After stop, camera is null, so a late callback is ignored without returning its buffer.
        if (camera == null) {
            return;
        }
        if (camera != callbackCamera) {
            throw new RuntimeException("Unexpected camera in callback!");
        }

        // With ratio 2, frames 1, 3 and 5 go straight back to the camera, and frames 2, 4 and 6
        // are delivered.
        frameCount++;
        if (frameDropRatio > 1) {
            if (frameCount % frameDropRatio > 0) {
                camera.addCallbackBuffer(data);
                return;
            }
        }
        final long nowTimes = SystemClock.elapsedRealtime();
        // The first delivered frame has frameCount equal to frameDropRatio and no earlier capture
        // time, so it only sets lastCaptureTimeMs. Later frames blend 0.9 of the old average with
        // 0.1 of the new gap: an average of 33.3 with a 40 ms gap gives 33.97, which rounds to 29
        // fps.
        if (frameCount > frameDropRatio) {
            double durationMs = nowTimes - lastCaptureTimeMs;
            averageDurationMs = averageDurationMs * 0.9 + durationMs * 0.1;
            currentFPS = (int)(1000.0 / averageDurationMs + 0.5);
        }
        lastCaptureTimeMs = nowTimes;

        bufferInfo.set(0, data.length, mPTSUs, 0);
        ByteBuffer final_buf = ByteBuffer.wrap(data);
        ((Buffer) final_buf).position(bufferInfo.offset);
        ((Buffer) final_buf).limit(bufferInfo.offset + bufferInfo.size);

        // The unrotated colour path publishes the camera's own array. That array goes back to the
        // camera right afterwards, so a later frame can overwrite it once publishToListeners
        // returns.
        if(!m_isGrey && m_rotate == 0){
            publishToListeners(final_buf, bufferInfo);
        } else {
            processFrame(final_buf, bufferInfo);
        }
        camera.addCallbackBuffer(data);
    }

    /**
     * The native converter takes ByteBuffers, so a heap frame is first copied into a reused direct
     * buffer. The output buffer is also direct and reused, and it is reallocated only when its
     * required size changes.
     */
    private void processFrame(final ByteBuffer buffer, final MediaCodec.BufferInfo bufferInfo) {
        ((Buffer) buffer).position(0);
        if(buffer.isDirect()) {
            m_input_buffer = buffer;
            ((Buffer) m_input_buffer).position(bufferInfo.offset);
            ((Buffer) m_input_buffer).limit(bufferInfo.size);
        } else {
            int data_size = buffer.limit() - buffer.position();

            if (m_input_buffer_bytes == null) {
                m_input_buffer_bytes = new byte[data_size];
            } else if (data_size != m_input_buffer_bytes.length) {
                m_input_buffer_bytes = new byte[data_size];
            }
            buffer.get(m_input_buffer_bytes);

            // The direct input buffer is reallocated only when the frame size changes, so
            // steady-state frames cause no allocation.
            if (m_input_buffer == null) {
                m_input_buffer = ByteBuffer.allocateDirect(data_size);
            } else {
                if (m_input_buffer != null && m_input_buffer.capacity() != data_size) {
                    m_input_buffer = ByteBuffer.allocateDirect(data_size);
                }
            }
            ((Buffer) m_input_buffer).clear();
            m_input_buffer.put(m_input_buffer_bytes);
            ((Buffer) m_input_buffer).position(0);
            ((Buffer) m_input_buffer).limit(0 + m_input_buffer_bytes.length);
        }

        // Sized from YV12's bits per pixel, which equal NV21's, so the buffer fits either output
        // format.
        int dst_buffer_size = m_width * m_height * ImageFormat.getBitsPerPixel(ImageFormat.YV12) / 8;
        if (m_output_buffer == null) {
            m_output_buffer = ByteBuffer.allocateDirect(dst_buffer_size);
        } else {
            if (m_output_buffer != null && m_output_buffer.capacity() != dst_buffer_size) {
                m_output_buffer = ByteBuffer.allocateDirect(dst_buffer_size);
            }
        }
        ((Buffer) m_output_buffer).clear();
        ((Buffer) m_output_buffer).position(0);
        ((Buffer) m_output_buffer).limit(0 + dst_buffer_size);

        int ret;
        synchronized (nativeLocker) {
            ret = nativeRotateAndGrey(mNativePtr, m_outputFormat, m_width, m_height, m_rotate, m_input_buffer, m_output_buffer, m_isGrey);
        }
        // On a nonzero result the frame is dropped, and only an error is logged.
        if(ret != 0){
            Log.e(TAG, "nativeRotateAndGrey error");
        } else {
            bufferInfo.set(0,dst_buffer_size, bufferInfo.presentationTimeUs, bufferInfo.flags);//帧后处理，进行了灰度化或旋转，长度进行了调整
            ((Buffer) m_output_buffer).position(0);
            publishToListeners(m_output_buffer, bufferInfo);
        }
    }

    @Override
    public int getOutputWidth() { return m_width; }

    @Override
    public int getOutputHeight() { return m_height; }

    @Override
    public int getOutputFormat() { return m_outputFormat; }

    @Override
    public void destroy() {
        synchronized (nativeLocker) {
            if (mNativePtr != 0) {
                nativeDestroy(mNativePtr);
                mNativePtr = 0;
            }
        }
    }

    private final native long nativeCreate();
    private final native void nativeDestroy(final long mNativePtr);
    private final native int nativeRotateAndGrey(final long mNativePtr, final int mOutFormat, final int w, final int h, final int _rotate ,final ByteBuffer inBuf, final ByteBuffer outBuf, final boolean _isGrey);
}
