package com.ralrebex.sipua.message.video;

import android.app.Activity;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.Toast;

import com.ralrebex.sipua.R;
import com.ralrebex.utils.MessageTools;

import java.io.File;
import java.util.ArrayList;

/**
 * Records a video clip for the chat screen with the camera: the button starts and stops; a
 * finished clip's path is put in {@link #Pathlist} and the screen returns RESULT_OK. Recording
 * stops by itself after {@link #MAX_DURATION_MS}.
 */
public class ShootActivity extends Activity {
	/** The clips recorded for the caller, oldest first. */
	public static ArrayList<String> Pathlist = new ArrayList<String>();
	public static final int MAX_DURATION_MS = 180 * 1000;

	private SurfaceView mPreview;
	private Button mRecordButton;
	private Chronometer mTime;
	private Camera mCamera;
	private MediaRecorder mRecorder;
	private String mPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_shoot_activity);
		Pathlist.clear();
		mPreview = (SurfaceView) findViewById(R.id.shoot_preview);
		mTime = (Chronometer) findViewById(R.id.shoot_time);
		mRecordButton = (Button) findViewById(R.id.shoot_record);
		mRecordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRecorder == null) {
					startRecording();
				} else {
					stopRecording(true);
				}
			}
		});
	}

	private void startRecording() {
		File dir = new File(MessageTools.getVideoFilePath());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		mPath = new File(dir, System.currentTimeMillis() + ".mp4").getAbsolutePath();
		try {
			mCamera = Camera.open();
			mCamera.unlock();
			mRecorder = new MediaRecorder();
			mRecorder.setCamera(mCamera);
			mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_LOW));
			mRecorder.setOutputFile(mPath);
			mRecorder.setMaxDuration(MAX_DURATION_MS);
			mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
				@Override
				public void onInfo(MediaRecorder mr, int what, int extra) {
					if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
						stopRecording(true);
					}
				}
			});
			SurfaceHolder holder = mPreview.getHolder();
			mRecorder.setPreviewDisplay(holder.getSurface());
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			releaseRecorder();
			Toast.makeText(this, R.string.ui_shoot_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		mTime.setBase(SystemClock.elapsedRealtime());
		mTime.start();
		mRecordButton.setText(R.string.ui_shoot_stop);
	}

	private void stopRecording(boolean keep) {
		mTime.stop();
		boolean ok = true;
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// stopped before any frame was written: no clip
			ok = false;
		}
		releaseRecorder();
		mRecordButton.setText(R.string.ui_shoot_start);
		if (keep && ok) {
			Pathlist.add(mPath);
			setResult(RESULT_OK);
			finish();
		} else if (mPath != null) {
			new File(mPath).delete();
		}
	}

	private void releaseRecorder() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
		if (mCamera != null) {
			mCamera.lock();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	protected void onPause() {
		if (mRecorder != null) {
			stopRecording(false);
		}
		super.onPause();
	}
}
