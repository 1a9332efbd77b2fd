package com.ralrebex.sipua.ui.yuvwater.monitor;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The camera of the recording screen: previews on a SurfaceView and records 720p segments with
 * sound into the file given; recording can pause and resume (Android 7 and later).
 */
public class CameraWrapper {
	private static final CameraWrapper sInstance = new CameraWrapper();

	private Camera mCamera;
	private SurfaceHolder mHolder;
	private MediaRecorder mRecorder;
	private int mCameraId = 0;
	private boolean mPort = true;

	public static CameraWrapper getInstance() {
		return sInstance;
	}

	public void setScreenPort(boolean port) {
		mPort = port;
	}

	public CameraWrapper setCameraId(int cameraId) {
		mCameraId = cameraId;
		return this;
	}

	public synchronized void doOpenCamera(SurfaceView surfaceView) throws IOException {
		releaseCamera();
		mHolder = surfaceView.getHolder();
		mCamera = Camera.open(mCameraId);
		if (mCamera == null) {
			throw new IOException("no camera " + mCameraId);
		}
		mCamera.setDisplayOrientation(mPort ? 90 : 0);
		mCamera.setPreviewDisplay(mHolder);
	}

	public synchronized void startPreview() {
		if (mCamera != null) {
			mCamera.startPreview();
		}
	}

	public synchronized void pausePreview() {
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}

	public synchronized void startRecording(String path) throws IOException {
		if (mCamera == null) {
			throw new IOException("camera not open");
		}
		mCamera.unlock();
		mRecorder = new MediaRecorder();
		mRecorder.setCamera(mCamera);
		mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		int quality = CamcorderProfile.hasProfile(mCameraId, CamcorderProfile.QUALITY_720P)
				? CamcorderProfile.QUALITY_720P : CamcorderProfile.QUALITY_LOW;
		mRecorder.setProfile(CamcorderProfile.get(mCameraId, quality));
		mRecorder.setOrientationHint(mPort ? 90 : 0);
		mRecorder.setOutputFile(path);
		if (mHolder != null) {
			mRecorder.setPreviewDisplay(mHolder.getSurface());
		}
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException | RuntimeException e) {
			releaseRecorder();
			throw new IOException("recording failed: " + e.getMessage());
		}
	}

	public synchronized void pauseRecording() {
		if (mRecorder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			mRecorder.pause();
		}
	}

	public synchronized void resumeRecording() {
		if (mRecorder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			mRecorder.resume();
		}
	}

	public synchronized void stopRecording() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// stopped before any frame: the file is empty
			}
			releaseRecorder();
		}
	}

	private void releaseRecorder() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
		if (mCamera != null) {
			mCamera.lock();
		}
	}

	public synchronized void releaseCamera() {
		stopRecording();
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}
}
