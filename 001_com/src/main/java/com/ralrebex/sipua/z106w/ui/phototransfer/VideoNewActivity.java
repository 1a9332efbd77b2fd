/*
 * Records a video from the device camera to the path given in the "takepath" intent extra, showing
 * a live preview on a SurfaceView. Creation binds the views, registers the surface callback and
 * starts a one-second timer thread. Start opens the default camera and applies orientation and
 * parameters, and surfaceCreated starts the preview. The centre button first hands the unlocked
 * camera to MicInstanceFacotory to record, then on a second press ends the screen. The timer
 * thread, the button handlers and the exit paths all share mRecordState, mCamera and mParameters.
 * Pausing, the back key and the recorder's release callback all stop any active recording, release
 * the camera and finish with RESULT_OK.
 */
package com.ralrebex.sipua.z106w.ui.phototransfer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrebex.media.MediaRecorderListener;
import com.ralrebex.media.MicInstanceFacotory;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;

import java.io.IOException;
import java.util.List;

import org.dratevan.tools.MyLog;

/**
 * 视频拍摄界面
 */
public class VideoNewActivity extends BasicActivity implements
		SurfaceHolder.Callback, MediaRecorderListener {

	/**
	 * 停止 正在录制 暂停
	 */
	private enum MediaRecorderState{
		/**
		 * Any value other than STOPPED counts as active, so every exit path calls stopRecord for
		 * both RECORDING and PAUSED.
		 */
		STOPPED,RECORDING,PAUSED
	}
	private VideoNewActivity mContext;
	/**
	 * Output file path from the "takepath" extra; when it is null or empty the start button only
	 * shows a device_error toast and never records.
	 */
	private String vedioPath;
	private SurfaceView surfaceView;
	private TextView recording_time; // 录制时长文本显示
	private ImageView img_start, img_back, img_camera, img_flashlight; // 开始，返回，切换按钮
	/**
	 * Each "_one" view is shown while its matching button has focus and hidden (GONE) when focus
	 * leaves.
	 */
	private ImageView img_start_one, img_back_one, img_camera_one, img_flashlight_one;




	@Override
	public void onActivityCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_video_new1);
		goneBottomLeftView();
		goneBottomRightView();
		setBasicTitle(getResources().getString(
				R.string.phototransfer_upload_take_video_by_camera));
		mContext = this;
		vedioPath = this.getIntent().getStringExtra("takepath");
		init();

		// The timer thread runs for the whole life of the activity and only ticks while recording;
		// onActivityDestroy interrupts it.
		mTimerThread = new Thread(new HandlerInvocation());
		mTimerThread.setName("HandlerInvocation");
		mTimerThread.start();
		listener();
	}

	@Override
	public int getContentViewId() {

		// Returns 0; the layout is set directly by setContentView in onActivityCreate.
		return 0;
	}

	@Override
	public void onActivityStart() {
		// getCamera returns null when no camera can be opened, and then all orientation and
		// parameter setup is skipped.
		mCamera = getCamera();
		if (mCamera != null) {
			// Back camera orientation by model: JFF5 gets 180 degrees, JFF7, Z30 and BTXF1 get 0,
			// and every other model, including an empty model, gets 90.
			if (!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL)&&DeviceInfo.DEVICEMODEL.equals("JFF5")) {
				mCamera.setDisplayOrientation(180);
			}else
			if (!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL)&&DeviceInfo.DEVICEMODEL.equals("JFF7")) {
				mCamera.setDisplayOrientation(0);
			}else
			if (!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL)&&DeviceInfo.DEVICEMODEL.equals("Z30")) {
				mCamera.setDisplayOrientation(0);
			}else
			if (!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL)&&DeviceInfo.DEVICEMODEL.equals("BTXF1")) {
				mCamera.setDisplayOrientation(0);
			}else{
				mCamera.setDisplayOrientation(90);
			}
			// Reclaims the camera for this process; startRecord unlocks it so the recorder can use
			// it.
			mCamera.lock();
			initCameraParameters();
		}
	}

	@Override
	public void onActivityResume() {
	
	}

	@Override
	public void onActivityPause() {
		if (mRecordState!=MediaRecorderState.STOPPED) {
			 stopRecord(); //先停止录像，否则无法释放录像资源
		 }
		// Any pause ends the screen, so the camera is never held while the activity is in the
		// background.
		finishs();
	}

	@Override
	public void onActivityStop() {
	}

	@Override
	public void onActivityDestroy() {
		if (mTimerThread != null) {
			mTimerThread.interrupt();
		}
	}

	private Thread mTimerThread;

	private void listener() {

		img_start.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(vedioPath)) {
					MessageBoxBuilder.showToast(getApplicationContext(),R.string.device_error);
				}else
				if (mRecordState==MediaRecorderState.STOPPED) {
					img_camera.setVisibility(View.INVISIBLE);
					img_flashlight.setVisibility(View.INVISIBLE);
					img_start.setImageResource(R.drawable.data_btn_voice_finish);
					startRecord();
				}else if (mRecordState==MediaRecorderState.RECORDING) {
					// This check is always true inside the RECORDING branch, so a second press
					// always stops, releases and returns RESULT_OK.
					if (mRecordState!=MediaRecorderState.STOPPED) {
						 stopRecord(); //先停止录像，否则无法释放录像资源
					 }
					releaseCamera();
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		img_start.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					img_start_one.setVisibility(View.VISIBLE);
				}else {
					img_start_one.setVisibility(View.GONE);
				}
			}
		});
		img_flashlight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flash is toggled only on the back camera (position 1) and only after
				// initCameraParameters has filled mParameters.
				if (cameraPosition == 0 || mParameters == null) {
					return;
				}
				// Only TORCH and OFF swap with each other; any other flash mode, or a null one, is
				// left as it is, though the parameters are still written back below.
				if (mParameters.getFlashMode()!=null&&mParameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
					mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					img_flashlight.setImageResource(R.drawable.img_video_new_flashlight_close);
				}else if (mParameters.getFlashMode()!=null&&mParameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {
					mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					img_flashlight.setImageResource(R.drawable.img_video_new_flashlight_open);
				}
				
				if (mCamera != null) {
					mCamera.setParameters(mParameters);
				}
			}
		});
		img_flashlight.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					img_flashlight_one.setVisibility(View.VISIBLE);
				}else {
					img_flashlight_one.setVisibility(View.GONE);
				}
			}
		});
		img_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchCamera();
			}
		});
		img_camera.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					img_camera_one.setVisibility(View.VISIBLE);
				}else {
					img_camera_one.setVisibility(View.GONE);
				}
			}
		});
		surfaceView.setOnClickListener(new OnClickListener() {
			//对焦
			@Override
			public void onClick(View v) {
				if (mCamera == null) {
					return;
				}
				// Parameters are fetched fresh from the camera so the tap does not write back
				// stale values after a camera switch.
				mParameters=mCamera.getParameters();
				List<String> allFocus=mParameters.getSupportedFocusModes();
				if(allFocus.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)){
					mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				}else if(allFocus.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)){
					mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				}
				// cancelAutoFocus runs before the new focus mode is applied; any camera error is
				// printed and the tap does nothing more.
				try {
					mCamera.cancelAutoFocus();
					mCamera.setParameters(mParameters);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		
	}

	private Camera mCamera;
	private Camera.Parameters mParameters;

	private int mWidth = 0;
	private int height = 0;

	private int cameraPosition = 1;// 0代表前置摄像头，1代表后置摄像头
 	private MediaRecorderState mRecordState = MediaRecorderState.STOPPED;

	private SharedPreferences mPreferences;
	private SharedPreferences mSharedPreferences;
	/**
	 * 初始化
	 */
	@SuppressWarnings("deprecation")
	private void init() {
		img_camera = (ImageView) findViewById(R.id.video_new_img_right);
		img_camera_one = (ImageView) findViewById(R.id.video_new_img_right_one);
		img_flashlight = (ImageView) findViewById(R.id.video_new_img_flashlight);
		img_flashlight_one = (ImageView) findViewById(R.id.video_new_img_flashlight_one);
		surfaceView = (SurfaceView) findViewById(R.id.video_new_surfaceview);
		recording_time = (TextView) findViewById(R.id.recording_time);
		//中间位置按钮
		img_start = (ImageView) findViewById(R.id.video_new_img_start);
		img_start_one = (ImageView) findViewById(R.id.video_new_img_start_one);
		//标题按钮
		img_back_one = (ImageView) findViewById(R.id.video_new_img_back_one);
		img_back = (ImageView) findViewById(R.id.video_new_img_back);
		img_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VideoNewActivity.this.finish();
			}
		});
		img_back.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					img_back_one.setVisibility(View.VISIBLE);
				}else {
					img_back_one.setVisibility(View.GONE);
				}
			}
		});
		// The default preferences supply the white balance and color effect read in
		// initCameraParameters.
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this); // 初始化parameters保存信息的sharedPreferences
		mSharedPreferences = getSharedPreferences(
				"com.ralrebex.sipua_preferences", MODE_PRIVATE);

		// Must run before the camera is configured, because initCameraParameters matches the
		// preview size against mWidth and height.
		readVideoPreferences();

		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		mHolder = surfaceView.getHolder();
		mHolder.addCallback(this);
		// Deprecated call, hence the SuppressWarnings on this method; it keeps the surface type
		// used by older platform versions.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mHolder.setKeepScreenOn(true);
		
		// The start button gets initial focus, and its focus marker is shown by hand to match.
		img_start.requestFocusFromTouch();
		img_start.requestFocus();
		img_start_one.setVisibility(View.VISIBLE);
	}

	/**
	 * Created while the activity is built, so it is bound to that thread's looper and
	 * handleMessage can update recording_time from there.
	 */
	private MyHandler mHandler = new MyHandler();
	/**
	 * Seconds shown by the timer display; the timer thread lowers it by one for each second spent
	 * recording.
	 */
	private int timeCount = 61;

	class MyHandler extends Handler {
		public MyHandler() {
		}

		public MyHandler(Looper L) {
			super(L);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Splits the count into minutes and seconds, each padded to two digits; for example 61
			// gives 1 and 1, shown as "01:01", and 9 gives "00:09".
			if (msg.what == -1) {
				String h = "";
				String m = "";
				int xh = timeCount / 60;
				int xm = timeCount % 60;
				if (xh >= 10) {
					h = h + xh;
				} else {
					h = h + "0" + xh;
				}
				if (xm >= 10) {
					m = m + xm;
				} else {
					m = m + "0" + xm;
				}
				recording_time.setText(h + ":" + m);
			}

		}
	}

	class HandlerInvocation implements Runnable {
		public void run() {
			// This polls once a second until the thread is interrupted. It only posts a tick while the
			// state is RECORDING, so the count holds still otherwise.
			while (true) {
				if (mRecordState==MediaRecorderState.RECORDING) {
					Message msg = new Message();
					msg.what = -1;
					// The tick is posted before the decrement, and the handler reads timeCount
					// whenever it runs, so the value shown can already be one lower.
					mHandler.sendMessage(msg);
					timeCount--;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// The interrupt from onActivityDestroy lands here, either during the sleep or
					// at the next one, and ends the loop.
					return;
				}
			}
		}
	}
	
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel; at density 1.5, 10 dp gives 15 + 0.5 = 15.5, which
		// truncates to 15.
		return (int) (dpValue * scale + 0.5f);
	}

	// 打开相机
	private Camera getCamera() {
		Camera camera = null;
		try {
			// The no-argument open returns the first back-facing camera or null, and any exception
			// is swallowed, so callers must check for null.
			camera = android.hardware.Camera.open(); 
		} catch (Exception e) {
		}
		return camera;
	}

	private void readVideoPreferences() {
		mWidth = 1280;
		height = 720;
	}

	private void initCameraParameters() {
		// Requires a non-null mCamera; every change below goes into mParameters and takes effect
		// only at the single setParameters call at the end.
		mParameters = mCamera.getParameters();
		List<Size> supportedPreviewSizes = mParameters
				.getSupportedPreviewSizes();
		Log.e("gengjibin", "supportedPreviewSizes=="
				+ cameraSizeToSting(supportedPreviewSizes).toString());
		List<Size> supportedPictureSizes = mParameters
				.getSupportedPictureSizes();
		Log.e("gengjibin", "supportedPictureSizes=="
				+ cameraSizeToSting(supportedPictureSizes).toString());
		/**
		 * 自动对焦
		 */
		List<String> allFocus=mParameters.getSupportedFocusModes();
		// Continuous video focus is preferred, continuous picture is the fallback, and if neither
		// is listed the focus mode is left unchanged.
		if(allFocus.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)){
			mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
		}else if(allFocus.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)){
			mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}
		
		/**
		 * 去除闪屏
		 */
		if (Build.MODEL.toLowerCase().contains("datang")) {
			setAntibanding(mParameters,"50hz");
		}
		if(Build.MODEL.equalsIgnoreCase("conquest-S8")) {
			setAntibanding(mParameters,"off");
		}
		
		// The size always comes from readVideoPreferences, so it is 1280x720, and it is set only
		// when the camera lists it. If the camera rejects the parameter set, the failure is only
		// logged at the setParameters call below.
		for (Size size : supportedPreviewSizes) {
			if (size.width == mWidth && size.height == height) {
				mParameters.setPreviewSize(mWidth, height);
				break;
			}
		}
		// Defaults are "auto" and "none"; a stored value the camera does not list is skipped, not
		// forced.
		String whiteBalance = mPreferences.getString("pref_camera_whitebalance_key", "auto");
		MyLog.e("gengjibin", "whiteBalance==" + whiteBalance.toString());
		if (isSupported(whiteBalance,
				mParameters.getSupportedWhiteBalance())) {
			mParameters.setWhiteBalance(whiteBalance);
		}
		String colorEffect = mPreferences.getString("pref_camera_coloreffect_key", "none");
		MyLog.e("gengjibin", "colorEffect==" + colorEffect.toString());
		if (isSupported(colorEffect,
				mParameters.getSupportedColorEffects())) {
			mParameters.setColorEffect(colorEffect);
		}
		try {
			mCamera.setParameters(mParameters);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static String cameraSizeToSting(Iterable<Size> sizes) {
		StringBuilder s = new StringBuilder();
		// A comma goes only between entries; for example 1280x720 and 640x480 give
		// "1280x720,640x480", and an empty list gives "".
		for (Size size : sizes) {
			if (s.length() != 0) {
				s.append(",");
			}
			s.append(size.width).append('x').append(size.height);
		}
		return s.toString();
	}

	private void releaseCamera() {
		if (mCamera != null) {
			// The preview callback is cleared and the preview stopped before release; setting
			// mCamera to null turns later releases into no-ops and makes the null checks elsewhere
			// skip the camera.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	private MediaRecorder mMediaRecorder;

	public static boolean getVideoQuality(String quality) {
		// Returns true only for "youtube" or "high", compared case-sensitively; any other value,
		// including null, gives false.
		if ("youtube".equals(quality) || "high".equals(quality)) {
			return true;
		}
		return false;
	}

	private static boolean isSupported(String value, List<String> supported) {
		// A camera that reports no list (null) counts as supporting nothing.
		return supported == null ? false : supported.indexOf(value) >= 0;
	}

	private SurfaceHolder mHolder;

	/**
	 * 切换摄像头
	 */
	private void switchCamera() {
		// Changes the camera only when one facing the other way exists; if none is found, the
		// camera and cameraPosition stay as they were.
		if (cameraPosition == 1) {
			int cameraCount = 0;
			CameraInfo cameraInfo = new CameraInfo();
			cameraCount = Camera.getNumberOfCameras(); // get cameras number

			for (int i = 0; i < cameraCount; i++) {
				Camera.getCameraInfo(i, cameraInfo); // get camerainfo
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) { // 代表摄像头的方位，目前有定义值两个分别为CAMERA_FACING_FRONT前置和CAMERA_FACING_BACK后置
					// The torch is turned off on the back camera before it is released, because
					// the flash button is ignored while the front camera is active.
					if (mParameters != null) {
						if (mParameters.getFlashMode()!=null&&mParameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
							mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
							img_flashlight.setImageResource(R.drawable.img_video_new_flashlight_close);
						}
						if (mCamera != null) {
							mCamera.setParameters(mParameters);
						}
					}
					releaseCamera(); // release back camera
					mCamera = Camera.open(i); // 打开当前选中的摄像头
					// Front camera orientation: JFF5 gets 0 degrees and every other model gets 90.
					if (!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL)&&DeviceInfo.DEVICEMODEL.equals("JFF5")) {
						mCamera.setDisplayOrientation(0);
					}else{
						mCamera.setDisplayOrientation(90);
					}
					mCamera.lock();
					initCameraParameters();
					// The surface already exists here, so the preview is restarted by hand on the
					// stored holder rather than by surfaceCreated.
					setStartPreview(mHolder);
					cameraPosition = 0;
					break;
				}
			}
		} else {
			int cameraCount = 0;
			CameraInfo cameraInfo = new CameraInfo();
			cameraCount = Camera.getNumberOfCameras(); // get cameras number

			for (int i = 0; i < cameraCount; i++) {
				Camera.getCameraInfo(i, cameraInfo); // get camerainfo
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					releaseCamera(); // release front camera
					mCamera = Camera.open(i); // 打开当前选中的摄像头
					if (!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL)&&DeviceInfo.DEVICEMODEL.equals("JFF5")) {
						mCamera.setDisplayOrientation(180);
					}else
					if (!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL)&&DeviceInfo.DEVICEMODEL.equals("JFF7")) {
						mCamera.setDisplayOrientation(0);
					}else
					if (!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL)&&DeviceInfo.DEVICEMODEL.equals("Z30")) {
						mCamera.setDisplayOrientation(0);
					}else
					if (!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL)&&DeviceInfo.DEVICEMODEL.equals("BTXF1")) {
						mCamera.setDisplayOrientation(0);
					}else
					{
						mCamera.setDisplayOrientation(90);
					}
					mCamera.lock();
					initCameraParameters();
					setStartPreview(mHolder);
					cameraPosition = 1;
					break;
				}
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// If the camera has not been opened yet, setStartPreview skips it through its null check.
		setStartPreview(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releasing here frees the camera when the surface goes away, even without a pause.
		releaseCamera(); 
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * 开始预览方法
	 * 
	 * @param holder
	 */
	private void setStartPreview(SurfaceHolder holder) {
		try {
			if (mCamera!=null) {
				// An IOException from binding the surface is swallowed, which leaves the camera
				// without a preview.
				mCamera.setPreviewDisplay(holder);
				mCamera.startPreview();
				mCamera.cancelAutoFocus();// 如果要实现连续的自动对焦，这一句必须加上
			}
		} catch (IOException e) {
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = true;
		// Every back event is consumed (flag stays true) and never reaches super; only the first
		// ACTION_DOWN, with no repeats, ends the screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				
				if (mRecordState!=MediaRecorderState.STOPPED) {
					 stopRecord(); //先停止录像，否则无法释放录像资源
				 }
					Intent intent = new Intent();
					MyLog.e("gjb", "tu--pian--lujingfanhui--2");
					setResult(RESULT_OK, intent);
					releaseCamera();
					finish();
			}
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}
	
	public void finishs() {
		Intent intent = new Intent();
		MyLog.e("gjb", "tu--pian--lujingfanhui--2");
		// Returns the same empty RESULT_OK intent as the back key and the finish button.
		setResult(RESULT_OK, intent);
		releaseCamera();
		finish();
	}

	public void startRecord() {
		// The state is set before the recorder starts so the timer thread begins ticking right
		// away.
		mRecordState=MediaRecorderState.RECORDING;
		MicInstanceFacotory.getMediaRecorder(this);
		
		try {
			// The camera must be unlocked before the recorder can use it; onActivityStart and
			// switchCamera lock it again when they set it up.
			mCamera.unlock();
			MicInstanceFacotory.startMediaRecorder(vedioPath, mCamera, cameraPosition,mHolder,mContext);

		} catch (IllegalStateException e) {
			e.printStackTrace();
			recodError();
		}catch (RuntimeException e) {
			e.printStackTrace();
			recodError();
		}
	}
	public void recodError() {

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(getResources().getString(R.string.device_error));
		dialog.setTitle(getResources().getString(R.string.error_video));
		dialog.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Confirming the dialog closes this screen without setting a result here.
						VideoNewActivity.this.finish();
						
					}
				});
		dialog.create().show();
	
	}

	public void stopRecord() {
		// STOPPED is set first so the timer thread stops posting ticks before the recorder is
		// released.
		mRecordState=MediaRecorderState.STOPPED;
		MicInstanceFacotory.releaseMediaRecorder();
	}

	private void pauseRecording() {
		mRecordState=MediaRecorderState.PAUSED;
		MicInstanceFacotory.releaseMediaRecorder();
	}

	/**
	 * Handles every message the same way, so any message ends the screen with RESULT_OK; it is
	 * bound to the looper of the thread that builds the activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mRecordState!=MediaRecorderState.STOPPED) {
				 stopRecord(); //先停止录像，否则无法释放录像资源
			 }
			releaseCamera();
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}
	};
	@Override
	public void onRecorderRelease() {
		// The recorder's release notice is passed through the handler, so the stop, release and
		// finish run on the handler's thread.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onCallIncoming(String recId, String obj) {
	}
	private void setAntibanding(Camera.Parameters parameters, String value) {
		List<String> support_values =parameters.getSupportedAntibanding();
		// Returns early on a null or empty support list; otherwise the value is set only when the
		// camera lists it.
		if (support_values == null||support_values.size()==0) return;
		if (support_values.indexOf(value) >= 0) {
			parameters.setAntibanding(value);
		}
	}
}
