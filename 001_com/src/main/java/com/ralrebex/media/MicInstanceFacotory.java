package com.ralrebex.media;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * The one MediaRecorder the screens share, since the microphone can record for only one of them.
 * Asking for it takes it from its current owner, which hears onRecorderRelease.
 */
public class MicInstanceFacotory {

	private static final String TAG = "MicInstanceFacotory";

	private static MediaRecorder sMediaRecorder;
	private static MediaRecorderListener sOwner;

	public static synchronized MediaRecorder getMediaRecorder(MediaRecorderListener listener) {
		MediaRecorderListener previous = sOwner;
		if (sMediaRecorder != null) {
			stopAndRelease();
		}
		if (previous != null && previous != listener) {
			previous.onRecorderRelease();
		}
		sOwner = listener;
		sMediaRecorder = new MediaRecorder();
		return sMediaRecorder;
	}

	/**
	 * Records the microphone into path: an .amr file as AMR-NB, any other name as 3GPP.
	 * Returns whether the recording started.
	 */
	public static synchronized boolean startMediaRecorderRecording(String path) {
		if (sMediaRecorder == null) {
			return false;
		}
		try {
			sMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			sMediaRecorder.setOutputFormat(path.endsWith(".amr") ? MediaRecorder.OutputFormat.AMR_NB
					: MediaRecorder.OutputFormat.THREE_GPP);
			sMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			sMediaRecorder.setOutputFile(path);
			sMediaRecorder.prepare();
			sMediaRecorder.start();
			return true;
		} catch (Exception e) {
			Log.e(TAG, "startMediaRecorderRecording " + e);
			stopAndRelease();
			return false;
		}
	}

	/**
	 * Records the (unlocked) camera and the microphone into an MP4 file at path, previewing on
	 * holder. cameraPosition is the camera id, used for the rotation of the front camera.
	 */
	public static synchronized void startMediaRecorder(String path, Camera camera, int cameraPosition,
			SurfaceHolder holder, Context context) {
		if (sMediaRecorder == null) {
			throw new IllegalStateException("no recorder");
		}
		sMediaRecorder.setCamera(camera);
		sMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		sMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		if (CamcorderProfile.hasProfile(cameraPosition, CamcorderProfile.QUALITY_480P)) {
			sMediaRecorder.setProfile(CamcorderProfile.get(cameraPosition, CamcorderProfile.QUALITY_480P));
		} else {
			sMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			sMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			sMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		}
		sMediaRecorder.setOrientationHint(cameraPosition == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
		sMediaRecorder.setOutputFile(path);
		if (holder != null) {
			sMediaRecorder.setPreviewDisplay(holder.getSurface());
		}
		try {
			sMediaRecorder.prepare();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		sMediaRecorder.start();
	}

	/**
	 * The highest input level since the last call, 0 when nothing records.
	 */
	public static synchronized int getMaxAmplitude() {
		if (sMediaRecorder == null) {
			return 0;
		}
		try {
			return sMediaRecorder.getMaxAmplitude();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The owner is done: the recording stops and the recorder is freed.
	 */
	public static synchronized void releaseMediaRecorder() {
		stopAndRelease();
		sOwner = null;
	}

	private static void stopAndRelease() {
		if (sMediaRecorder == null) {
			return;
		}
		try {
			sMediaRecorder.stop();
		} catch (RuntimeException e) {
			// not started, or stopped right after starting
		}
		sMediaRecorder.release();
		sMediaRecorder = null;
	}
}
