/*
 * Runs a full-screen portrait capture screen with three modes, chosen by setSummary through
 * type_flag (0 video, 1 audio, 2 photo). Video uses a MediaRecorder on an android.hardware.Camera
 * preview, audio uses the recorder from MicInstanceFacotory, and photo uses Camera.takePicture.
 * Each capture first inserts a row into the CallHistoryDatabase video table under a file name
 * containing "end". The matching stop method then renames the file, updates that row with "end"
 * replaced by a time string, and calls isUploadFiles. The camera opens in startPreview only once
 * the surface exists, driven by a delayed message from surfaceChanged to the static mHandler.
 * Group-call and call-screen broadcasts, an incoming-call dialog with a five-second countdown, and
 * a proximity sensor that shows a black overlay also steer recording.
 */
package com.ralrebex.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrebex.constant.Contants;
import com.ralrebex.location.MemoryMg;
import com.ralrebex.media.MediaRecorderListener;
import com.ralrebex.media.MicInstanceFacotory;
import com.ralrebex.media.TipSoundPlayer;
import com.ralrebex.message.MessageTools;
import com.ralrebex.net.util.StateChecker;
import com.ralrebex.power.MyPowerManager;
import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.CallManager;
import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.SettingVideoSize;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.RotateTextView;
import com.ralrebex.utils.Tools;
import com.ralrebex.window.MyWindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.dratevan.tools.MyLog;

/**
 * Serves as the surface callback that tracks whether the preview surface exists, the click
 * listener for every button, the recorder listener through which incoming calls arrive, and the
 * proximity sensor listener.
 */
public class LocalVideoRecordActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener,
		MediaRecorderListener, SensorEventListener {
	private Spinner mListdevices;
	private Spinner spCamMode = null;
	/**
	 * Assigned in onCreate and cleared in onDestroy, so getsInstance returns null outside that
	 * window.
	 */
	public static LocalVideoRecordActivity mLocalVideoRecordActivity = null;

	/** The recorder screen while it exists (its camera and handler serve the light and upload helpers). */
	public static LocalVideoRecordActivity getsInstance() {
		return mLocalVideoRecordActivity;
	}
	/**
	 * Video-mode recorder built by initMediaRecorder. It is nulled after stopRecordingVideo
	 * releases it, after a failed prepare or start, and on a switch to audio mode. The local
	 * variable of the same name in recordVedio and startRecordingAudio is a separate value.
	 */
	private MediaRecorder mMediarecorder;
	private SurfaceHolder mSurfaceHolder = null;
	private SurfaceView mSurfaceView = null;
	/**
	 * Open camera or null. startPreview returns at once while this is non-null, so every camera
	 * switch calls closeCamera before reopening.
	 */
	public Camera mCameraDevice;
	private String mPath;
	private boolean isRecordingVideo = false;
	/**
	 * Gates startPreview: no camera is opened until surfaceCreated sets this, and surfaceDestroyed
	 * clears it again.
	 */
	private boolean mIsSufaceCreated = false;
	private ImageView mChgvideobtn;
	private ImageView mRecordView;
	private ImageView mVideoList;
	private ImageView btn_one;
	private ImageView btn_two;
	private LinearLayout back;
	private RotateTextView time;
	private RotateTextView audio_time;
	private TextView record_type;

	private boolean isRecordingAudio = false;
	private boolean isRecordingPhoto = false;

	private VideoManagerService VMS;
	/**
	 * Index passed to Camera.open for the current camera: 0 or 1 from cameraNormal, 1 or 2 on the
	 * three-camera branch. It also selects the display orientation, JPEG rotation and recorder
	 * orientation hint.
	 */
	private int cameraCurrLock = 1;
	/**
	 * Width and height come from InitH264Encoder through pixTag and serve both as the preview
	 * bound and the recorder video size. They stay 0 until initVideInfo runs, so
	 * getBestPreviewSize finds no fitting size before then.
	 */
	private int width = 0;
	private int height = 0;
	private String pixTag = "";
	/**
	 * Parsed from the "iframe,frame,kbps" setting string; netrate holds bits per second, for
	 * example a setting of 200 gives 200000.
	 */
	private int iframe = 0;
	private int frame = 0;
	private int netrate = 0;
	/**
	 * In seconds; initMediaRecorder multiplies by 1000, so 600 becomes a 600000 ms limit that
	 * triggers the segment rollover in onInfo.
	 */
	private int mVideoMaxDuration = 10 * 60;// 10分钟
	/**
	 * Message code that surfaceChanged posts to mHandler; case 1 there opens the preview.
	 */
	private static final int PREVIEW_MODE = 1;
	private String mVideoName = null;
	private String mAudioName = null;
	private String mPhotoName = null;
	private TextView videoInfo;
	/**
	 * Static handler created in init and handling codes 0 to 3; onDestroy nulls it after removing
	 * the tick runnable and code 0.
	 */
	public static Handler mHandler;
	/**
	 * Seconds elapsed in the current video or audio recording, advanced by mTimestampRunnable and
	 * reset to 0 by the close methods.
	 */
	private long times;

	public static final String LOCA_TYPE = "type";
	private String type;
	private CallManager.CallParams mCallParams;
	private static LocalVideoRecordActivity context;
	private Context mcontext;
	/**
	 * Camera preference: "0" selects the rear camera first and "1" the front. It is reloaded from
	 * a different preference key for video and for photo, and models containing "lter" force "0".
	 */
	String cameraval = "";
	private IntentFilter mFilter;
	/**
	 * Current mode: 0 video, 1 audio, 2 photo. It starts at 0 and only setSummary changes it.
	 */
	private int type_flag;
	private CallHistoryDatabase db;
	private String mAllPath;
	/**
	 * Incoming-call dialog built by initDialog; the call-screen-finish broadcast and onStop
	 * dismiss it.
	 */
	private Dialog mDialog;
	/**
	 * Last function key received in message 2; 3 means none pending.
	 */
	private int pendingFunctionKey = 3;
	private ImageView mLightbtn;
	private TextView mOffTextView;
	private Handler mOffHandler;
	private Timer mOffTime;
	private FrameLayout realView;
	boolean isFrontCamera;
	boolean islight;
	/**
	 * Toggled by the switch button; in cameraNormal it inverts the camera that cameraval would
	 * pick.
	 */
	private boolean isChgVideo;
	/**
	 * Facing remembered by the switch button in video mode, true for front. btn_one reads it to
	 * set cameraval when leaving photo or audio mode.
	 */
	private boolean isVideoCameraval;
	private boolean isRestart;
	/**
	 * isStart and isAudio decide in setUi whether a function key also toggles recording.
	 */
	private boolean isStart;
	private boolean isAudio;
	private SharedPreferences usbpre;
	/**
	 * Set by btn_two; a record-button tap within MIN_CLICK_TIME (500 ms) of it is ignored.
	 */
	private long lastClick;
	private static final int MIN_CLICK_TIME = 500;
	SharedPreferences mypre;
	private static final boolean USE_SURFACE_ENCODER = false;
	private final String sharedPrefsFile = "com.ralrebex.sipua_preferences";
	private final String sharedPrefsFile_Usb = "com.ralrebex.sipua_preferences_usb";
	/**
	 * Bright-screen lock created in init, acquired in onResume when not held, and released in
	 * onStop.
	 */
	private PowerManager.WakeLock mWakeLock;
	private FrameLayout black_frame;
	SensorManager sensorManager;
	Sensor proximitySensor;
	/**
	 * Proximity readings below this value (centimetres for Android proximity sensors) count as
	 * covered.
	 */
	static final float PROXIMITY_THRESHOLD = 5.0f;
	/**
	 * Static, so one lock object is shared by every instance; the answer button creates it once
	 * and then reacquires it for 3 s on each answer.
	 */
	static PowerManager.WakeLock wl;
	private PowerManager pManager;
	/**
	 * True until the user accepts a call in the dialog. While it stays true and
	 * Receiver.isLocalVideo is set, onStop rejects the pending call.
	 */
	private boolean isdeline = true;
	private final String P1 = "P1-HD";
	private String mP1VideoName = null;
	private String hehe;
	private Intent mIntent;
	private DeviceListAdapter mDeviceListAdapter;
	private MediaRecorderState mRecordState = MediaRecorderState.STOPPED;
	boolean isLu = false;

	Timer timer = new Timer();
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
			break;
		}
			super.handleMessage(msg);
		}
	};

	public TimerTask task;

	/**
	 * On a headset plug broadcast carrying a state extra, reopens the preview. This happens only
	 * on a three-camera device whose model contains "bp43" and whose current camera is not index
	 * 1.
	 */
	private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
				if (!intent.hasExtra("state")) {
					return;
				}
				int hasCameraSupport = Camera.getNumberOfCameras();
				if (hasCameraSupport == 3) {
					if (isBP43() && cameraCurrLock != 1) {
						// startPreview returns early while a camera is open, so closing first is
						// required for the reopen to pick a camera.
						closeCamera();
						startPreview(true);
					}
				}
			}
		}
	};

	/**
	 * Registered in onCreate with the filter built there and unregistered in onDestroy.
	 */
	private BroadcastReceiver recv = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equalsIgnoreCase("com.ralrebex.sipua.ui_groupcall.group_status")) {// 监听组呼状态改变的广播
				// Outside photo mode, and on models outside the listed families, a group call
				// entering talking or listening stops whichever video or audio recording is
				// running.
				if (type_flag != 2) {// 不是拍照时
					if (is501() || is508() || isHangUp()) {
						return;
					}
					if (Receiver.GetCurUA() != null && Receiver.GetCurUA().GetCurGrp() != null
							&& (Receiver.GetCurUA().GetCurGrp().state == PttGrp.E_Grp_State.GRP_STATE_TALKING
									|| Receiver.GetCurUA().GetCurGrp().state == PttGrp.E_Grp_State.GRP_STATE_LISTENING)) {
						if (isRecordingVideo) {// 是否正在录制视频
							closeVideoRecord();
						} else if (mRecordState == MediaRecorderState.RECORDING) {
							closeAudioRecord();
						}
					}
				}
			} else if (action.equalsIgnoreCase("com.android.intent.cam.up")) {
				// Acts only while this screen is in front (set in onResume, cleared in onStop).
				// With the screen off it wakes the screen and disables the keyguard before
				// toggling. In photo mode a capture still pending finalisation is left alone.
				if (Receiver.isfrountLocalVideo) {
					PowerManager pManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
					if (!pManager.isScreenOn()) {
						MyPowerManager.getInstance().wakeupScreen("LocalVideoRecordActivity");
						MyWindowManager.getInstance().disableKeyguard(LocalVideoRecordActivity.this);
						startRecord();
					} else {
						if (type_flag != 2) {
							startRecord();
						} else {
							if (isRecordingPhoto) {
								return;
							} else {
								startRecord();
							}
						}
					}
				}
			} else if (intent.getAction().equals("com.ralrebex.sipua.ui_callscreen_finish")) {
				// When the call state is idle, the dialog and countdown are dropped and the call
				// is rejected.
				if (Receiver.call_state == 0) {
					if (mDialog != null) {
						mDialog.dismiss();
					}
					if (mOffTime != null) {
						mOffTime.cancel();
					}
					Receiver.engine(Receiver.mContext).rejectcall();
				}
			} else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
				MyLog.e("usbdev", "-----ACTION_USB_DEVICE_ATTACHED-------");
			} else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
				MyLog.e("usbdev", "-----ACTION_USB_DEVICE_DETACHED-------");
			}
		}
	};

	public static LocalVideoRecordActivity getContext() {
		return context;
	}

	/**
	 * Applies a function key from message 2. It turns the torch off, switches mode through
	 * setSummary, then chooses whether to toggle recording. Key 1 always starts and sets isAudio.
	 * Keys 0 and 2 start when isStart is set or when no audio key has been applied yet. For
	 * example, after key 1, a key 0 with isStart false switches mode without recording.
	 */
	private void setUi(int functionKey) {
		if (islight) {
			mLightbtn.setImageResource(R.drawable.z_closelight_up);
			Camera.Parameters parameters = mCameraDevice.getParameters();
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			mCameraDevice.setParameters(parameters);
		}
		islight = false;
		setSummary(functionKey);
		if (functionKey == 1) {
			isStart = false;
			isAudio = true;
			start();
		} else if (isStart) {
			start();
		} else {
			if (!isAudio) {
				start();
			}
		}
	}

	/**
	 * Blocks the calling thread for one second either way before toggling through startRecord;
	 * when the screen is off it first wakes it and disables the keyguard.
	 */
	public void start() {
		PowerManager pManager = (PowerManager) Receiver.mContext.getSystemService(Context.POWER_SERVICE);
		boolean isOpen = pManager.isScreenOn();
		com.ralrebex.log.MyLog.e("recdev", "isOpen====" + isOpen);
		if (!isOpen) {
			MyPowerManager.getInstance().wakeupScreen("LocalVideoRecordActivity");
			MyWindowManager.getInstance().disableKeyguard(LocalVideoRecordActivity.this);
			SystemClock.sleep(1000);
			startRecord();
		} else {
			SystemClock.sleep(1000);
			startRecord();
		}
	}

	/**
	 * Each model check is true when the lower-cased Build.MODEL contains the tested substring. The
	 * results select orientations, call handling and group-call handling.
	 */
	private boolean isP1() {
		return Build.MODEL.toLowerCase().contains("p1");
	}

	private boolean is501() {
		return Build.MODEL.toLowerCase().contains("z501");
	}

	private boolean is508() {
		return Build.MODEL.toLowerCase().contains("z508");
	}

	private boolean isHangUp() {
		return Build.MODEL.toLowerCase().contains("z66") ||
				Build.MODEL.toLowerCase().contains("vt66") ||
				Build.MODEL.toLowerCase().contains("f101") ||
				Build.MODEL.toLowerCase().contains("f100") ||
				Build.MODEL.toLowerCase().contains("gqt");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Receiver.isTop = true;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.localvideolayout);
		mLocalVideoRecordActivity = this;
		mypre = getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE);
		VMS = VideoManagerService.getDefault();
		mcontext = this;
		context = this;

		mFilter = new IntentFilter();
		mFilter.addAction("com.ralrebex.sipua.ui_groupcall.group_status");
		mFilter.addAction("com.android.intent.cam.up");
		mFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		mFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		mFilter.addAction("com.ralrebex.sipua.ui_callscreen_finish");
		mFilter.addAction("com.ralrebex.sipua.ui.CallActivity.CALL_STATE");
		mcontext.registerReceiver(recv, mFilter);
		Receiver.setListener(this);
		init();
		type = getIntent().getStringExtra(LOCA_TYPE);
		setType();
		MyLog.e("usbdev", "-----Connect UVCCamera------");
	}

	/**
	 * Maps the intent type to a mode: "photo" 2, "audio" 1 and starts audio at once, "video" 0,
	 * anything else or nothing uses the stored functionKey. For video and photo, recording starts
	 * later in mHandler case 1, because type stays set until onPause or message 2 clears it.
	 */
	private void setType() {
		if (!TextUtils.isEmpty(type)) {
			if ("photo".equals(type)) {
				setSummary(2);
			} else if ("audio".equals(type)) {
				setSummary(1);
				start();
			} else if ("video".equals(type)) {
				setSummary(0);
			} else {
				updateSummary();
			}
		} else {
			updateSummary();
		}
	}

	/**
	 * Loads the encoder settings for the current resolution key. For key "5" the default
	 * "2,20,200" gives iframe 2, frame 20 and netrate 200000. A string that does not split into
	 * three parts, or any part equal to 0, falls back to 1, 20 and 300000. A non-numeric part
	 * throws NumberFormatException, which this method does not catch. InitH264Encoder then turns
	 * the key into width and height.
	 */
	private void initVideInfo() {
		VideoManagerService VMS = VideoManagerService.getDefault();
		VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_UPLOAD");
		VMS.initSettingValue(this, "com.ralrebex.action.VIDEO_UPLOAD");
		pixTag = getCurVideoKey();
		if (pixTag.equals("5")) {
			String defValue = "2,20,200";
			String strSize = PreferenceManager.getDefaultSharedPreferences(this).getString(
					SettingVideoSize.getCurVideoSize(pixTag, VMS.getCurrentAction()), defValue);
			String[] infos = strSize.split(",");
			if (infos.length == 3) {
				iframe = Integer.parseInt(infos[0]);
				frame = Integer.parseInt(infos[1]);
				netrate = Integer.parseInt(infos[2]) * 1000;
			} else {
				iframe = 1;
				frame = 20;
				netrate = 300 * 1000;
			}
		} else if (pixTag.equals("6")) {
			String defValue = "1,20,500";
			String strSize = PreferenceManager.getDefaultSharedPreferences(this).getString(
					SettingVideoSize.getCurVideoSize(pixTag, VMS.getCurrentAction()), defValue);
			String[] infos = strSize.split(",");
			if (infos.length == 3) {
				iframe = Integer.parseInt(infos[0]);
				frame = Integer.parseInt(infos[1]);
				netrate = Integer.parseInt(infos[2]) * 1000;
			} else {
				iframe = 1;
				frame = 20;
				netrate = 300 * 1000;
			}
		} else {
			String defValue = "1,20,1000";
			String strSize = PreferenceManager.getDefaultSharedPreferences(this).getString(
					SettingVideoSize.getCurVideoSize(pixTag, VMS.getCurrentAction()), defValue);
			String[] infos = strSize.split(",");
			if (infos.length == 3) {
				iframe = Integer.parseInt(infos[0]);
				frame = Integer.parseInt(infos[1]);
				netrate = Integer.parseInt(infos[2]) * 1000;
			} else {
				iframe = 1;
				frame = 20;
				netrate = 300 * 1000;
			}
		}
		// Also catches zeros parsed from a well-formed string, for example "0,20,500" becomes
		// 1,20,300000.
		if (iframe == 0 || frame == 0 || netrate == 0) {
			iframe = 1;
			frame = 20;
			netrate = 300 * 1000;
		}
		InitH264Encoder();
	}

	/**
	 * With the USB flag set, reads the USB preference file. Otherwise cameraval "0" reads the
	 * rear-camera key and any other value the front key. Every path defaults to "6", which
	 * InitH264Encoder maps to 640×480.
	 */
	private String getCurVideoKey() {
		String cameraRes = "6";
		usbpre = this.getSharedPreferences(sharedPrefsFile_Usb, Context.MODE_PRIVATE);
		if (Contants.isUsb) {
			cameraRes = usbpre.getString(DeviceVideoInfo.CAMERA_RESOLUTION, "6");
		} else {
			if (cameraval.equals("0")) {// 后置
				cameraRes = PreferenceManager.getDefaultSharedPreferences(this)
						.getString(DeviceVideoInfo.CAMERA_POSTPOSTION_RESOLUTIN, "6");
			} else {// 前置
				cameraRes = PreferenceManager.getDefaultSharedPreferences(this)
						.getString(DeviceVideoInfo.CAMERA_FRONT_RESOLUTION, "6");
			}
		}

		return cameraRes;
	}

	@Override
	protected void onResume() {
		super.onResume();

		Receiver.isfrountLocalVideo = true;
		MyPowerManager.getInstance().wakeupScreen("LocalVideoRecordActivity");
		MyWindowManager.getInstance().disableKeyguard(LocalVideoRecordActivity.this);
		if (sensorManager == null) {
			sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
			sensorManager.registerListener(this, proximitySensor, sensorManager.SENSOR_DELAY_NORMAL);
		}
		// 在onResume中获取wakelock，在onStop中释放
		if (mWakeLock != null && !mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}

		// Video and photo modes reset the torch on each resume. The light button is hidden for the
		// front camera, otherwise flash is forced off, the idle icon shown and islight cleared.
		if (type_flag == 0 || type_flag == 2) {
			if (isFrontCamera) {
				mLightbtn.setVisibility(View.GONE);
			} else {
				mLightbtn.setVisibility(View.VISIBLE);
				if (islight) {
					if (type_flag == 2) {
						mLightbtn.setImageResource(R.drawable.z_closelight_up);
						if (mCameraDevice != null) {
							Camera.Parameters parameters = mCameraDevice.getParameters();
							parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
							mCameraDevice.setParameters(parameters);
						}
					} else if (type_flag == 0) {
						mLightbtn.setImageResource(R.drawable.z_deng_up);
						if (mCameraDevice != null) {
							Camera.Parameters parameters = mCameraDevice.getParameters();
							parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
							mCameraDevice.setParameters(parameters);
						}
					}
				} else {
					if (type_flag == 2) {
						mLightbtn.setImageResource(R.drawable.z_closelight_up);
					} else if (type_flag == 0) {
						mLightbtn.setImageResource(R.drawable.z_deng_up);
					}
				}
				islight = false;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@SuppressLint("InvalidWakeLockTag")
	private void init() {
		pManager = (PowerManager) getSystemService(POWER_SERVICE);
		// Created here but first acquired in onResume.
		mWakeLock = pManager.newWakeLock(
				PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "lock");
		realView = (FrameLayout) findViewById(R.id.stream_wnd);
		black_frame = (FrameLayout) findViewById(R.id.black_frame);
		black_frame.setVisibility(View.GONE);

		mSurfaceView = (SurfaceView) findViewById(R.id.localvideoView);
		mChgvideobtn = (ImageView) findViewById(R.id.chgvideobtn);
		spCamMode = (Spinner) findViewById(R.id.spCamMode);
		mRecordView = (ImageView) findViewById(R.id.startvideobtn);
		mRecordView.setOnClickListener(this);
		mVideoList = (ImageView) findViewById(R.id.video_list);
		mVideoList.setOnClickListener(this);
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		btn_one = (ImageView) findViewById(R.id.btn_one);
		btn_one.setOnClickListener(this);
		btn_two = (ImageView) findViewById(R.id.btn_two);
		btn_two.setOnClickListener(this);
		time = (RotateTextView) findViewById(R.id.call_time);
		audio_time = (RotateTextView) findViewById(R.id.audio_call_time);

		mChgvideobtn.setVisibility(View.VISIBLE);
		mSurfaceView.setVisibility(View.VISIBLE);
		if (type_flag == 0) {
			cameraval = PreferenceManager.getDefaultSharedPreferences(this)
					.getString(DeviceVideoInfo.CAMERA_TYPE_FRONT_OR_POSTPOS, "0");
		} else if (type_flag == 2) {
			cameraval = PreferenceManager
					.getDefaultSharedPreferences(this)
					.getString(DeviceVideoInfo.CAMERA_TYPE_FRONT_OR_POSTPOS_PHOTO, "0");
		}
		if (cameraval != null && !cameraval.isEmpty() && cameraval.trim().equals("1")) {
			isFrontCamera = true;
		} else if (cameraval != null && !cameraval.isEmpty() && cameraval.trim().equals("0")) {
			isFrontCamera = false;
		}

		// Fewer than two cameras leaves nothing to switch to, so the switch button is hidden.
		if (Camera.getNumberOfCameras() < 2) {
			mChgvideobtn.setVisibility(View.GONE);
		}
		mChgvideobtn.setOnClickListener(this);
		mLightbtn = (ImageView) findViewById(R.id.lightbtn);
		mLightbtn.setOnClickListener(this);
		// Codes: 0 toggles recording, 1 opens the preview and may auto-start, 2 applies a function
		// key taken from msg.obj, and 3 toggles only while video is recording, which stops it.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						startRecord();
						break;

					case 1:
						startPreview(true);
						// A type still held from the intent starts recording as soon as the
						// preview is up.
						if (!TextUtils.isEmpty(type)) {
							start();
						}
						com.ralrebex.log.MyLog.e("recdev", "num" + pendingFunctionKey + "type" + type);
						// pendingFunctionKey starts at 3, so a preview alone does not auto-start. Only after
						// message 2 has set a key from 0 to 2 does it start, once, and only if
						// isRestart is not set; pendingFunctionKey then returns to 3.
						if (pendingFunctionKey < 3 && !isRestart) {
							isStart = true;
							start();
							pendingFunctionKey = 3;
						} else {
							isRestart = false;
						}
						break;
					case 2:
						// msg.obj must be an Integer, otherwise the cast throws. Clearing type
						// stops case 1 from starting again on the next preview.
						pendingFunctionKey = (Integer) msg.obj;
						type = null;
						com.ralrebex.log.MyLog.e("recdev", "num" + pendingFunctionKey);
						setUi(pendingFunctionKey);
						break;
					case 3:
						if (isRecordingVideo) {
							startRecord();
						}
						break;
					default:
						break;
				}
			}
		};

		videoInfo = (TextView) findViewById(R.id.showvideoinfo);
		db = CallHistoryDatabase.getInstance(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared so that a later preview after resume does not auto-start from the intent type
		// again.
		type = null;
	}

	@Override
	protected void onStop() {
		super.onStop();
		Receiver.isTop = Receiver.isfirst = false;
		Receiver.isfrountLocalVideo = false;
		if (mDialog != null) {
			mDialog.dismiss();
			if (isdeline && Receiver.isLocalVideo) {
				Receiver.engine(Receiver.mContext).rejectcall();
			}
			isdeline = true;
		}
		if (mOffTime != null) {
			mOffTime.cancel();
		}
		MyPowerManager.getInstance().releaseScreenWakeLock("LocalVideoRecordActivity");
		MyWindowManager.getInstance().reenableKeyguard(LocalVideoRecordActivity.this);

		// A video still in progress is renamed and its row finished by closeVideoRecord before the
		// camera is released.
		if (type_flag == 0) {// 视频
			closeVideoRecord();
			closeCamera();
		} else if (type_flag == 1) {
			closeAudioRecord();
		} else if (type_flag == 2) {// 拍照
			closePhotoRecord();
			closeCamera();
		}

		if (mWakeLock != null) {
			if (mWakeLock.isHeld()) {
				mWakeLock.release();
			}
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (type_flag == 0) {
			startPreview(true);
		} else if (type_flag == 1) {
		} else if (type_flag == 2) {
			startPreview(true);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Receiver.isLocalVideo = false;
		mLocalVideoRecordActivity = null;
		mSurfaceHolder = null;
		mSurfaceView = null;
		if (mHandler != null) {
			mHandler.removeCallbacks(mTimestampRunnable);
			mHandler.removeMessages(0);
			mHandler = null;
		}
		context = null;
		mWakeLock = null;
		mMediarecorder = null;
		closeCamera();
		timer.cancel();
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		if (mFilter != null) {
			try {
				unregisterReceiver(recv);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * SurfaceHolder Callback
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		mIsSufaceCreated = true;
	}

	/**
	 * Each surface change asks for a preview 100 ms later; startPreview does nothing if a camera
	 * is already open.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mHandler.sendEmptyMessageDelayed(PREVIEW_MODE, 100);
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		mIsSufaceCreated = false;
	}

	/**
	 * Returns free megabytes on the record path, rounded down. For example 26214 free blocks of
	 * 4096 bytes give 107372544 bytes, which is 102 MB. Callers refuse to record at 100 MB or
	 * less.
	 */
	private long getSDFreeSize() {
		// 取得录制文件路径
		File path = Tools.getRecordpath(SipUAApp.mContext);
		StatFs sf = new StatFs(path.getPath());
		// 获取单个数据块的大小(Byte)
		long blockSize = sf.getBlockSize();
		// 空闲的数据块的数量
		long freeBlocks = sf.getAvailableBlocks();
		return (freeBlocks * blockSize) / 1024 / 1024;
	}

	/**
	 * Does nothing while a camera is open, before the surface exists, or in audio mode. Two
	 * cameras use cameraNormal. Three cameras use index 1 or 2 on a "bp43" model with a wired
	 * headset, otherwise cameraNormal. Any other count opens index 0. If opening fails, a toast is
	 * shown and mCameraDevice stays null.
	 */
	private void startPreview(boolean isFront) {
		if (mCameraDevice != null || !mIsSufaceCreated || type_flag == 1) {
			return;
		}
		if (android.os.Build.MODEL.toLowerCase().contains("lter")) {
			cameraval = "0";
		}

		try {
			if (Camera.getNumberOfCameras() == 2) {
				cameraNormal(isFront);
			} else if (Camera.getNumberOfCameras() == 3) {
				if (isHeadsetSupport() && isBP43()) {// BP43
					// With isFront true, cameraval "0" opens index 2 and anything else opens index
					// 1; both isChgVideo branches open the same camera. With isFront false, it
					// alternates between 2 and 1 based on the current index.
					if (isFront) {
						if (cameraval.equals("0")) {
							if (!isChgVideo) {
								cameraCurrLock = 2;
								mCameraDevice = Camera.open(2);
								isFrontCamera = false;
							} else {
								cameraCurrLock = 2;
								mCameraDevice = Camera.open(2);
								isFrontCamera = false;
							}
						} else {
							if (!isChgVideo) {
								cameraCurrLock = 1;
								mCameraDevice = Camera.open(1);
								isFrontCamera = true;
							} else {
								cameraCurrLock = 1;
								mCameraDevice = Camera.open(1);
								isFrontCamera = true;
							}
						}
					} else {
						if (cameraCurrLock == 0 || cameraCurrLock == 1) {
							cameraCurrLock = 2;
							mCameraDevice = Camera.open(2);
							isFrontCamera = false;
						} else if (cameraCurrLock == 2) {
							cameraCurrLock = 1;
							mCameraDevice = Camera.open(1);
							isFrontCamera = true;
						}
					}
				} else {
					cameraNormal(isFront);
				}
			} else {// 后置
				mCameraDevice = Camera.open(0);
				isFrontCamera = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast toast = Toast.makeText(getApplicationContext(),
					R.string.cameracall_camerarestart, Toast.LENGTH_SHORT);
			toast.show();
			return;
		}
		Camera.Parameters parameters = mCameraDevice.getParameters();
		// Display orientation: the P1 model uses 90 for index 0 and 270 otherwise. Other models
		// use 90 for indices 0 and 1, and 0 for index 2.
		if (isP1()) {
			if (cameraCurrLock == 0) {// 后置
				mCameraDevice.setDisplayOrientation(90);
			} else {// 前置
				mCameraDevice.setDisplayOrientation(270);
			}
		} else {
			if (cameraCurrLock == 0 || cameraCurrLock == 1) {
				mCameraDevice.setDisplayOrientation(90);
			} else {
				mCameraDevice.setDisplayOrientation(0);
			}
		}

		// JPEG rotation is set only for indices 0 and 1. Index 2 keeps the camera's default.
		if (isP1()) {
			if (cameraCurrLock == 0) {// 后置
				parameters.setRotation(90);
			} else if (cameraCurrLock == 1) {
				parameters.setRotation(90);// 前置
			}
		} else {
			if (cameraCurrLock == 0) {// 后置
				parameters.setRotation(90);
			} else if (cameraCurrLock == 1) {
				parameters.setRotation(270);// 前置
			}
		}

		parameters.setPictureFormat(PixelFormat.JPEG);
		// The supported sizes list is not ordered the same way on every device, so the wider of
		// the first and last entries is used. For example, if the first is 4160×3120 and the last
		// 320×240, 4160×3120 is chosen.
		List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
		Camera.Size frsize = sizes.get(0);
		Camera.Size lastsize = sizes.get(sizes.size() - 1);

		if (frsize.width > lastsize.width) {
			Log.e("camdev", "localVideoRecordAcvitity----startPreview-----first---width==" + frsize.width
					+ ",height===" + frsize.height);
			parameters.setPictureSize(frsize.width, frsize.height);
		} else {
			Log.e("camdev", "localVideoRecordAcvitity----startPreview-----last---width==" + lastsize.width
					+ ",height===" + lastsize.height);
			parameters.setPictureSize(lastsize.width, lastsize.height);
		}
		Camera.Size previewSize = getBestPreviewSize(//
				width, height, parameters);
		// When some supported size fits within width × height, the largest such size is set.
		if (previewSize != null) {
			parameters.setPreviewSize(previewSize.width, previewSize.height);
		}

		List<String> FocusModes = parameters.getSupportedFocusModes();

		// "continuous-video" and "continuous-picture" are the string values of the two FOCUS_MODE
		// constants. If neither is supported, the camera's default focus mode stays.
		if (FocusModes.contains("continuous-video")) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
		} else if (FocusModes.contains("continuous-picture")) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}

		parameters.setPreviewFrameRate(20);
		mCameraDevice.setParameters(parameters);
		// The display is attached after setParameters and before startPreview; a failure here is
		// not reported.
		try {
			mCameraDevice.setPreviewDisplay(mSurfaceHolder);
		} catch (Exception ex) {
		}
		mCameraDevice.startPreview();

	}

	/**
	 * RenderScript做NV21--->RGBA888的
	 */
	public Allocation renderScriptNV21ToRGBA888(Context context, int width, int height,
			byte[] nv21) {
		RenderScript rs = RenderScript.create(context);
		ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB
				.create(rs, Element.U8_4(rs));
		Type.Builder yuvType = new Type.Builder(rs, Element.U8(rs)).setX(nv21.length);
		Allocation in = Allocation.createTyped(rs, yuvType.create(), Allocation.USAGE_SCRIPT);
		Type.Builder rgbaType = new Type.Builder(rs, Element.RGBA_8888(rs)).setX(width).setY(
				height);
		Allocation out = Allocation.createTyped(rs, rgbaType.create(), Allocation.USAGE_SCRIPT);
		in.copyFrom(nv21);
		yuvToRgbIntrinsic.setInput(in);
		yuvToRgbIntrinsic.forEach(out);
		return out;
	}

	/**
	 * Creates a photoSave folder under external storage, picking one of two fixed parents by
	 * whether the configured URL contains "vt". It returns whatever MessageTools.getPhoto2BCPath
	 * gives.
	 */
	private String getPhoto2Path() {
		File uploadDir;
		if (DeviceInfo.CONFIG_UPDATE_URL.toLowerCase(Locale.US).contains("vt")) {
			uploadDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/vt/gqt/files/" + "photoSave");
		} else {
			uploadDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/zed3/gqt/files/" + "photoSave");
		}
		if (!uploadDir.exists()) {
			uploadDir.mkdirs();
		}
		return MessageTools.getPhoto2BCPath();
	}

	/**
	 * Writes the bitmap as PNG; the quality argument 100 has no effect on PNG. Failures are only
	 * printed.
	 */
	public void saveBitmapToSDCard(Bitmap bitmap) {

		Bitmap photo = bitmap;
		File target = new File(getPhoto2Path());
		try {
			FileOutputStream fos = new FileOutputStream(target);
			photo.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
			System.out.println("----------save success-------------------");
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * @Title: getBestPreviewSize
	 * @Description: get the largest supported preview size that fits the given size
	 * @return Camera.Size, or null if none fits
	 */
	private Camera.Size getBestPreviewSize(int prewWidth, int prewHeight, Camera.Parameters param) {
		Camera.Size bestSize = null;
		List<Camera.Size> list = param.getSupportedPreviewSizes();
		for (Camera.Size size : list) {
			// Keeps the largest area among sizes within the bound. Example: with a 640×480 bound
			// and sizes 1280×720, 640×480 and 320×240, the first is skipped, 640×480 is kept, and
			// 320×240 is smaller, so the result is 640×480.
			if ((size.width <= prewWidth) && (size.height <= prewHeight)) {
				if (bestSize != null
						&& ((size.width * size.height) <= (bestSize.width * bestSize.height))) {
					continue;
				}
				bestSize = size;
			}
		}
		return bestSize;
	}

	/**
	 * @param path :video save path
	 * @Title: initMediaRecorder
	 * @Description: to setting MediaRecorder parameters
	 * @return void
	 */
	private void initMediaRecorder(String path) {
		// With 100 MB or less free, it shows a toast and returns before building a recorder,
		// leaving mMediarecorder as it was.
		long sdsize = getSDFreeSize();
		if (sdsize <= 100) {// sd卡存储小于100m
			Toast.makeText(this, R.string.sdcardfail, Toast.LENGTH_SHORT).show();
			return;
		}
		mMediarecorder = new MediaRecorder();
		try {
			// The camera must be unlocked before MediaRecorder.setCamera can use it; an exception
			// here, such as from a null camera, is ignored.
			mCameraDevice.unlock();
		} catch (Exception e) {
		}
		if (mCameraDevice != null) {
			mMediarecorder.setCamera(mCameraDevice);
		}
		// The hint rotates playback: 90 on P1, otherwise 90 for index 0 and 270 for the other
		// indices.
		if (isP1()) {
			mMediarecorder.setOrientationHint(90);
		} else {
			if (cameraCurrLock == 0) {
				mMediarecorder.setOrientationHint(90);
			} else {
				mMediarecorder.setOrientationHint(270);
			}
		}

		// MediaRecorder requires sources before the output format, and encoders and encoder
		// settings after it; reordering these calls makes them throw.
		mMediarecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置音频录制的声音来源
		mMediarecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);// 设置视频图像的录入源
		mMediarecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mMediarecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		mMediarecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		// The output follows the width, height, frame rate and netrate the resolution setting
		// produced.
		mMediarecorder.setVideoEncodingBitRate(netrate);
		mMediarecorder.setVideoSize(width, height);
		mMediarecorder.setVideoFrameRate(frame);

		mMediarecorder.setMaxDuration(mVideoMaxDuration * 1000);
		// Records in fixed-length segments. On the duration limit, stopRecordingVideo finalises
		// the file but leaves isRecordingVideo true. A new name and row follow, and a fresh
		// recorder starts on the same camera. So every mVideoMaxDuration seconds (600 by default)
		// yields one file and one table row.
		mMediarecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {

			@Override
			public void onInfo(MediaRecorder mr, int what, int extra) {
				Log.e("camdev", "onInfo===== " + what + "，isRecording====" + isRecordingVideo);
				if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
					// 录制长度超过规定的最大长度，保存当前文件并开始新的录制
					stopRecordingVideo();
					if (isRecordingVideo) {
						long begin = System.currentTimeMillis();
						mVideoName = "UPLOAD_VIDEO-" + MemoryMg.getInstance().TerminalNum
								+ "-" + MemoryMg.getInstance().TerminalNum
								+ "-" + (begin / 1000)
								+ "-end--ip_address-ALL-mkv.mp4";
						String path = mPath + File.separator + mVideoName;
						String fileid = getRecordId();
						String showname = "VIDEO_" + System.currentTimeMillis() + "_"
								+ Settings.getUserName() + ".mp4";
						ContentValues value = new ContentValues();
						value.put("name", mVideoName);
						value.put("time", Tools.parseTime(begin));
						value.put("path", path);
						value.put("begin", begin);
						value.put("showname", showname);
						value.put("type", "0");
						value.put("status", 0);
						value.put("lock", 0);
						value.put("fileid", fileid);
						db.insert(CallHistoryDatabase.Video_Table_Name, value);
						com.ralrebex.log.MyLog.e("LocalVideoRecordActivity", "onClick() name  " + mVideoName);
						initMediaRecorder(path);
						startRecordingVideo();
					}
				}
			}
		});
		// Preview surface and output file must be set before prepare in startRecordingVideo.
		mMediarecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
		mMediarecorder.setOutputFile(path);
	}

	/**
	 * Builds the id from three random numbers, each in [0, 8998999), followed by "0". The
	 * time-based first value is replaced by the first random part. Example: 1234567, 89 and
	 * 4500001 give "12345678945000010", so the length varies.
	 */
	public String getRecordId() {
		String fileid = System.currentTimeMillis() / 1000 + "";
		Random rand = new Random();
		fileid = rand.nextInt(8999999) + "";
		fileid += rand.nextInt(8999999) + "";
		fileid += rand.nextInt(8999999) + "";
		fileid += "0";
		return fileid;
	}

	/**
	 * Minimum gap in ms between accepted video or audio toggles in startRecord.
	 */
	private static final int MIN_CLICK_DELAY_TIME = 1000;
	private long lastClickTimeOfImage = 0;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			// Toggles isChgVideo, reloads encoder settings and reopens with isFront false, so the
			// camera index alternates. Photo mode persists the new facing to the photo preference
			// ("1" front, "0" rear); video mode keeps it in isVideoCameraval.
			case R.id.chgvideobtn:
				if (isChgVideo) {
					isChgVideo = false;
				} else {
					isChgVideo = true;
				}
				initVideInfo();
				closeCamera();
				startPreview(false);

				if (isFrontCamera) {
					mLightbtn.setVisibility(View.GONE);
					if (type_flag == 2) {
						mypre = getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE);
						// commit writes synchronously, so the next read of the photo preference
						// already sees the new facing.
						mypre.edit()
								.putString(DeviceVideoInfo.CAMERA_TYPE_FRONT_OR_POSTPOS_PHOTO, "1")
								.commit();
					} else {
						isVideoCameraval = true;
					}
				} else {
					mLightbtn.setVisibility(View.VISIBLE);
					if (islight) {
						if (type_flag == 2) {
							mLightbtn.setImageResource(R.drawable.z_closelight_up);
							Camera.Parameters parameters = mCameraDevice.getParameters();
							parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
							mCameraDevice.setParameters(parameters);
						} else if (type_flag == 0) {
							mLightbtn.setImageResource(R.drawable.z_deng_up);
							Camera.Parameters parameters = mCameraDevice.getParameters();
							parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
							mCameraDevice.setParameters(parameters);
						}
					} else {
						if (type_flag == 2) {
							mLightbtn.setImageResource(R.drawable.z_closelight_up);
						} else if (type_flag == 0) {
							mLightbtn.setImageResource(R.drawable.z_deng_up);
						}
					}

					if (type_flag == 2) {
						mypre = getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE);
						mypre.edit()
								.putString(DeviceVideoInfo.CAMERA_TYPE_FRONT_OR_POSTPOS_PHOTO, "0")
								.commit();
					} else {
						isVideoCameraval = false;
					}
					islight = false;
				}
				break;
			// In video mode this button switches to photo, otherwise to video. Before the switch,
			// cameraval is set for the target mode and isChgVideo is cleared, so cameraNormal
			// follows cameraval alone. A running video is finalised before the camera is reopened.
			case R.id.btn_one:
				if (type_flag == 0) {
					cameraval = PreferenceManager
							.getDefaultSharedPreferences(this)
							.getString(DeviceVideoInfo.CAMERA_TYPE_FRONT_OR_POSTPOS_PHOTO, "0");
					isChgVideo = false;
				} else {
					if (isVideoCameraval) {
						cameraval = "1";
					} else {
						cameraval = "0";
					}
					isChgVideo = false;
				}
				initVideInfo();
				if (isRecordingVideo) {
					closeVideoRecord();
				}
				closeCamera();
				startPreview(true);
				if (isFrontCamera) {
					mLightbtn.setVisibility(View.GONE);
				} else {
					mLightbtn.setVisibility(View.VISIBLE);
					if (islight) {
						if (type_flag == 2) {
							mLightbtn.setImageResource(R.drawable.z_closelight_up);
							Camera.Parameters parameter = mCameraDevice.getParameters();
							parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
							mCameraDevice.setParameters(parameter);
						} else if (type_flag == 0) {
							mLightbtn.setImageResource(R.drawable.z_deng_up);
							Camera.Parameters parameter = mCameraDevice.getParameters();
							parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
							mCameraDevice.setParameters(parameter);
						}
					}
					islight = false;
				}
				islight = false;
				if (type_flag == 0) {
					setSummary(2);// 图片
				} else if (type_flag == 1) {
					setSummary(0);
				} else if (type_flag == 2) {
					setSummary(0);
				}
				break;
			// Switches to audio from video or photo and to photo from audio, turning the torch off
			// first. It also stamps lastClick, so a record tap within the next 500 ms is ignored.
			case R.id.btn_two:
				if (type_flag == 2) {
					if (islight) {
						mLightbtn.setImageResource(R.drawable.z_closelight_up);
						Camera.Parameters parameter = mCameraDevice.getParameters();
						parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						mCameraDevice.setParameters(parameter);
					}
				}
				if (type_flag == 0) {
					if (islight) {
						mLightbtn.setImageResource(R.drawable.z_deng_up);
						Camera.Parameters parameter = mCameraDevice.getParameters();
						parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						mCameraDevice.setParameters(parameter);
					}
				}
				islight = false;
				lastClick = System.currentTimeMillis();
				if (type_flag == 0) {
					setSummary(1);// 录音
				} else if (type_flag == 1) {
					setSummary(2);
				} else if (type_flag == 2) {
					setSummary(1);
				}

				break;
			case R.id.back:
				finish();
				break;
			// Needs an open camera. In video and photo modes it switches between FLASH_MODE_TORCH
			// and FLASH_MODE_OFF with the matching icon. islight flips in every mode.
			case R.id.lightbtn:
				if (mCameraDevice == null) {
					return;
				}
				if (type_flag == 2) {
					if (!islight) {
						mLightbtn.setImageResource(R.drawable.z_light_up);
						Camera.Parameters parameter = mCameraDevice.getParameters();
						parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
						mCameraDevice.setParameters(parameter);
					} else {
						mLightbtn.setImageResource(R.drawable.z_closelight_up);
						Camera.Parameters parameter = mCameraDevice.getParameters();
						parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						mCameraDevice.setParameters(parameter);
					}
				}
				if (type_flag == 0) {
					if (!islight) {
						mLightbtn.setImageResource(R.drawable.z_deng_down);
						Camera.Parameters parameter = mCameraDevice.getParameters();
						parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
						mCameraDevice.setParameters(parameter);
					} else {
						mLightbtn.setImageResource(R.drawable.z_deng_up);
						Camera.Parameters parameter = mCameraDevice.getParameters();
						parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						mCameraDevice.setParameters(parameter);
					}
				}
				islight = !islight;
				break;
			case R.id.startvideobtn:
				// Taps within MIN_CLICK_TIME after btn_two are dropped.
				if (System.currentTimeMillis() - lastClick < MIN_CLICK_TIME) {
					return;
				}
				startRecord();
				break;
			case R.id.video_list:
				// Stops and finalises whatever capture the current mode has running.
				if (type_flag == 0) {
					if (isRecordingVideo) {
						closeVideoRecord();
					}
				} else if (type_flag == 1) {
					if (mRecordState == MediaRecorderState.RECORDING) {
						closeAudioRecord();
					}
				} else if (type_flag == 2) {// 照相
					if (isRecordingPhoto) {
						closePhotoRecord();
					}
				}


				break;
		}
	}

	private boolean sqlTableIsExist(String tableName) {
		boolean result = false;
		if (tableName == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			String sql = "select count(*) as c from Sqlite_master  where type ='table' and name ='"
					+ tableName.trim() + "' ";
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}

		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Stops the preview before release. Nulling the field lets startPreview open a camera again; a
	 * null camera is a no-op.
	 */
	private void closeCamera() {
		com.ralrebex.log.MyLog.d("LocalVideoRecordActivity", "closeCamera() enter videoTrace");
		if (mCameraDevice == null) {
			return;
		}
		mCameraDevice.stopPreview();
		mCameraDevice.release();
		mCameraDevice = null;
	}

	/**
	 * Formats seconds as HH:MM:SS. Example: 3725 gives 1 hour, leaving 125, then 2 minutes,
	 * leaving 5, so "01:02:05". Hours of 100 or more print all digits, for example 360000 gives
	 * "100:00:00".
	 */
	private StringBuffer countTime(long lon) {
		StringBuffer mb = new StringBuffer();
		long hours = lon / 3600;
		if (hours > 0) {
			if (hours >= 10) {
				mb.append(hours);
				mb.append(":");
			} else {
				mb.append("0" + hours);
				mb.append(":");
			}
			lon %= 3600;
		} else {
			mb.append("00");
			mb.append(":");
		}
		long minutes = lon / 60;
		if (minutes > 0) {
			if (minutes >= 10) {
				mb.append(minutes);
				mb.append(":");
			} else {
				mb.append("0" + minutes);
				mb.append(":");
			}
			lon %= 60;
		} else {
			mb.append("00");
			mb.append(":");
		}

		// After the minute step lon is always below 60, so extraMinutes is 0 and the seconds field is always
		// appended, with a leading zero below 10.
		long extraMinutes = lon / 60;
		if (extraMinutes == 0) {
			if (lon >= 10) {
				mb.append(lon);
			} else {
				mb.append("0");
				mb.append(lon);
			}

		}
		return mb;
	}

	/**
	 * 更新Runnable
	 */
	private Runnable mTimestampRunnable = new Runnable() {

		@Override
		public void run() {
			if (type_flag == 0) {
				if (isRecordingVideo) {
					times++;
					time.setText(countTime(times).toString());
					mHandler.postDelayed(mTimestampRunnable, 1000);
				}
			} else if (type_flag == 1) {
				if (mRecordState == MediaRecorderState.RECORDING) {
					times++;
					audio_time.setText(countTime(times).toString());
					mHandler.postDelayed(mTimestampRunnable, 1000);
				}
			}
		}
	};

	/**
	 * Maps the resolution key to a frame size, for example "5" to 320×240 and "7" to 176×144. Any
	 * unlisted key falls through to 1280×720.
	 */
	private void InitH264Encoder() {
		if (pixTag.equals("5")) {
			width = 320;
			height = 240;
		} else if (pixTag.equals("4")) {
			width = 352;
			height = 288;
		} else if (pixTag.equals("6")) {
			width = 640;
			height = 480;
		} else if (pixTag.equals("3")) {
			width = 720;
			height = 480;
		} else if (pixTag.equals("7")) {
			width = 176;
			height = 144;
		} else if (pixTag.equals("8")) {
			width = 384;
			height = 288;
		} else if (pixTag.equals("9")) {
			width = 480;
			height = 320;
		} else {
			width = 1280;
			height = 720;
		}
	}

	/**
	 * True when the USB device list has any entry, whatever kind of device it is.
	 */
	private boolean IsUsbCamAttached() {
		UsbManager muUsbManager = ((UsbManager) getSystemService(Context.USB_SERVICE));
		return (muUsbManager.getDeviceList() != null) && muUsbManager.getDeviceList().values()
				.iterator().hasNext();
	}

	/**
	 * Reports whether a wired headset is plugged in; startPreview uses it on three-camera devices.
	 */
	public boolean isHeadsetSupport() {
		AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.isWiredHeadsetOn();
	}

	/**
	 * Adapter over USB devices; a null list becomes an empty list, and getItem returns null
	 * outside 0 to size−1.
	 */
	private static final class DeviceListAdapter extends BaseAdapter {

		private final LayoutInflater mInflater;
		private final List<UsbDevice> mList;

		public DeviceListAdapter(final Context context, final List<UsbDevice> list) {
			mInflater = LayoutInflater.from(context);
			mList = list != null ? list : new ArrayList<UsbDevice>();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public UsbDevice getItem(final int position) {
			if ((position < 0) || (position >= mList.size()))
				return null;
			return mList.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listitem_device, parent, false);
			}
			// Only a CheckedTextView row gets text, showing vendor and product ids in hex followed
			// by the device name.
			if (convertView instanceof CheckedTextView) {
				final UsbDevice device = getItem(position);
				((CheckedTextView) convertView)
						.setText(String.format("UVC Camera:(%x:%x:%s)", device.getVendorId(),
								device.getProductId(), device.getDeviceName()));
			}
			return convertView;
		}
	}

	@Override
	public void onRecorderRelease() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCallIncoming(String caller, String callee) {
		initDialog(caller, callee);
	}

	/**
	 * Makes the Video folder and reloads cameraval from the video preference before initVideInfo,
	 * so resolution follows that facing. Adding the surface callback is what lets surfaceChanged
	 * trigger the preview.
	 */
	private void initVideoRecord() {
		File path = new File(Tools.getRecordpath(mcontext) + File.separator + "ZedUploadFiles"
				+ File.separator + "Video");
		if (!path.exists() || path.isFile()) {
			path.mkdirs();
		}

		mPath = path.toString();
		cameraval = PreferenceManager.getDefaultSharedPreferences(this)
				.getString(DeviceVideoInfo.CAMERA_TYPE_FRONT_OR_POSTPOS, "0");
		initVideInfo();
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		// Push buffers are required for camera preview before Android 3.0 and are ignored on later
		// versions.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * Audio needs only its output folder; no camera or surface is set up.
	 */
	private void initAudioRecord() {
		File path = new File(Tools.getRecordpath(mcontext) + File.separator + "ZedUploadFiles"
				+ File.separator + "Audio");
		if (!path.exists() || path.isFile()) {
			path.mkdirs();

		}
		mPath = path.toString();
	}

	/**
	 * initVideInfo runs before cameraval is reloaded from the photo preference, so the resolution
	 * key follows the cameraval already held. With the USB flag set, no surface callback is added.
	 */
	private void initPhotoRecord() {
		File path = new File(Tools.getRecordpath(mcontext) + File.separator + "ZedUploadFiles"
				+ File.separator + "Image");
		if (!path.exists() || path.isFile()) {
			path.mkdirs();
		}

		mPath = path.toString();
		initVideInfo();
		cameraval = PreferenceManager.getDefaultSharedPreferences(this)
				.getString(DeviceVideoInfo.CAMERA_TYPE_FRONT_OR_POSTPOS_PHOTO, "0");
		if (!Contants.isUsb) {
			mSurfaceHolder = mSurfaceView.getHolder();
			mSurfaceHolder.addCallback(this);
			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	/**
	 * Single entry for toggling the current mode. Video and audio are refused during a call. A
	 * rejected tap still moves lastClickTimeOfImage, so taps at 0, 600 and 1300 ms accept only the
	 * first, since each gap is under 1000 ms.
	 */
	private void startRecord() {
		Log.e("camdev", "localvide------closeVideoRecord()-----isRecordingVideo one====" + isRecordingVideo);
		if (CallUtil.isInCall() && type_flag != 2) {
			Toast.makeText(SipUAApp.mContext, R.string.record_notify1, Toast.LENGTH_SHORT).show();
			return;
		}
		// 防止连续快速点击
		if (type_flag != 2) {
			long currentTime = System.currentTimeMillis();
			if (currentTime - lastClickTimeOfImage < MIN_CLICK_DELAY_TIME) {
				lastClickTimeOfImage = currentTime;
				return;
			}
			lastClickTimeOfImage = currentTime;
		}


		if (type_flag == 0) {
			recordVedio();
		} else if (type_flag == 1) {
			recordAudio();
		} else if (type_flag == 2) {
			recordPhoto();
		}

	}

	/**
	 * The recorder from MicInstanceFacotory serves only as an availability check. The table row is
	 * inserted before the recorder exists, under a name such as
	 * "UPLOAD_VIDEO-1001-1001-5000-end--ip_address-ALL-mkv.mp4" for terminal 1001 and begin
	 * 5000000 ms.
	 */
	private void recordVedio() {
		if (!isRecordingVideo) {
			MediaRecorder mMediarecorder = MicInstanceFacotory.getMediaRecorder(this);
			if (mMediarecorder == null) {
				return;
			}
			TipSoundPlayer.getInstance().play(TipSoundPlayer.Sound.RECORD_START);
			setStartImage(type_flag, true);
			long begin = System.currentTimeMillis();
			mVideoName = "UPLOAD_VIDEO-" + MemoryMg.getInstance().TerminalNum
					+ "-" + MemoryMg.getInstance().TerminalNum
					+ "-" + (begin / 1000)
					+ "-end--ip_address-ALL-mkv.mp4";
			String path = mPath + File.separator + mVideoName;
			String fileid = getRecordId();
			String showname = "VIDEO_" + System.currentTimeMillis() + "_"
					+ Settings.getUserName() + ".mp4";
			ContentValues value = new ContentValues();
			value.put("name", mVideoName);
			value.put("time", Tools.parseTime(begin));
			value.put("path", path);
			value.put("type", "0");
			value.put("begin", begin);
			value.put("showname", showname);
			value.put("status", 0);
			value.put("lock", 0);
			value.put("fileid", fileid);
			db.insert(CallHistoryDatabase.Video_Table_Name, value);
			com.ralrebex.log.MyLog.e("LocalVideoRecordActivity", "onClick() name  " + mVideoName);
			initMediaRecorder(path);

			if (isRecordingVideo) {
				return;
			}

			// Set before startRecordingVideo because that method clears it on failure; the check
			// below then restores the idle icon.
			isRecordingVideo = true;
			startRecordingVideo();
			if (!isRecordingVideo) {
				setStartImage(type_flag, false);
				return;
			}
			AudioManager audiom = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// The system stream stays muted while video records; closeVideoRecord unmutes it.
			audiom.setStreamMute(AudioManager.STREAM_SYSTEM, true);
			mHandler.postDelayed(mTimestampRunnable, 1000);
			Receiver.isLocalVideo = true;
		} else if (isRecordingVideo) {
			closeVideoRecord();
		}


	}

	/**
	 * Moves between STOPPED and RECORDING. A true return from startRecordingAudio only means a
	 * recorder was available; isRecordingAudio tells whether recording really began.
	 */
	private void recordAudio() {
		if (mRecordState == MediaRecorderState.STOPPED) {
			if (!startRecordingAudio()) {
				return;
			}
			if (isRecordingAudio) {
				mHandler.postDelayed(mTimestampRunnable, 1000);
				setStartImage(type_flag, true);
				mRecordState = MediaRecorderState.RECORDING;
			} else {
				mRecordState = MediaRecorderState.STOPPED;
			}
		} else if (mRecordState == MediaRecorderState.RECORDING) {
			closeAudioRecord();
		}
	}

	/**
	 * The first call inserts a type "2" row and takes the picture, and isRecordingPhoto then stays
	 * true. A later toggle, a mode change, the list button or onStop runs closePhotoRecord, which
	 * renames the JPEG and finishes the row.
	 */
	private void recordPhoto() {
		if (!isRecordingPhoto) {
			setStartImage(type_flag, true);
			long begin = System.currentTimeMillis();
			mPhotoName = "UPLOAD_IMG-" + MemoryMg.getInstance().TerminalNum
					+ "-" + MemoryMg.getInstance().TerminalNum
					+ "-" + (begin / 1000)
					+ "-end--ip_address-ALL-jpg.jpg";
			String path = mPath + File.separator + mPhotoName;
			String showname = "IMG_" + System.currentTimeMillis() + "_"
					+ Settings.getUserName() + ".jpg";
			String fileid = getRecordId();
			ContentValues value = new ContentValues();
			value.put("name", mPhotoName);
			value.put("time", Tools.parseTime(begin));
			value.put("path", path);
			value.put("type", "2");
			value.put("begin", begin);
			value.put("showname", showname);
			value.put("status", 0);
			value.put("lock", 0);
			value.put("fileid", fileid);
			db.insert(CallHistoryDatabase.Video_Table_Name, value);
			com.ralrebex.log.MyLog.e("LocalVideoRecordActivity", "onClick() name  " + mPhotoName);
			if (isRecordingPhoto) {
				return;
			}
			isRecordingPhoto = true;
			startRecordingPhoto(path);
		} else if (isRecordingPhoto) {
			closePhotoRecord();
		}
	}

	/**
	 * If prepare or start throws, isRecordingVideo is cleared, the recorder released and the
	 * camera locked again. The camera switch button is hidden
	 * either way, and stopRecordingVideo shows it again when at least two cameras exist.
	 */
	private void startRecordingVideo() {
		if (mMediarecorder != null) {
			try {
				mMediarecorder.prepare();
				mMediarecorder.start();
				isLu = true;
			} catch (Exception e) {
				isRecordingVideo = false;
				mMediarecorder.release();
				mMediarecorder = null;
				if (mCameraDevice != null) {
					mCameraDevice.lock();
				}
			}
		}
		// Shows size and frame rate, for example "640 * 480 20"; stopRecordingVideo clears it.
		videoInfo.setText(width + " * " + height + " " + frame);
		mChgvideobtn.setVisibility(View.GONE);
	}

	/**
	 * Inserts a type "1" row, then stores the recorder's start result in isRecordingAudio. It
	 * blocks the calling thread for one second after the start tone, before the name and timestamp
	 * are taken.
	 */
	private boolean startRecordingAudio() {
		MediaRecorder mMediarecorder = MicInstanceFacotory.getMediaRecorder(this);
		if (mMediarecorder == null) {
			return false;
		}
		Receiver.isLocalVideo = true;
		TipSoundPlayer.getInstance().play(TipSoundPlayer.Sound.RECORD_START);
		try {
			Thread.sleep(1000);
		} catch (Exception e) {
		}
		long begin = System.currentTimeMillis();
		mAudioName = "UPLOAD_VIDEO-" + MemoryMg.getInstance().TerminalNum
				+ "-" + MemoryMg.getInstance().TerminalNum
				+ "-" + (begin / 1000)
				+ "-end--ip_address-ALL-3gpp.3gpp";
		String showname = "VOICE_" + System.currentTimeMillis() + "_"
				+ Settings.getUserName() + ".3gpp";
		String fileid = getRecordId();
		String path = mPath + File.separator + mAudioName;
		ContentValues value = new ContentValues();
		value.put("name", mAudioName);
		value.put("time", Tools.parseTime(begin));
		value.put("path", path);
		value.put("type", "1");
		value.put("showname", showname);
		value.put("begin", begin);
		value.put("status", 0);
		value.put("lock", 0);
		value.put("fileid", fileid);
		db.insert(CallHistoryDatabase.Video_Table_Name, value);
		isRecordingAudio = MicInstanceFacotory.startMediaRecorderRecording(path);
		return true;
	}

	/**
	 * Skips capture at 100 MB or less free. The JPEG callback writes the raw bytes to the "end"
	 * name. The preview stops after takePicture, so the camera is then closed and reopened.
	 */
	private void startRecordingPhoto(final String path) {
		long sdsize = getSDFreeSize();
		if (sdsize <= 100) {// sd卡存储小于100m
			Toast.makeText(SipUAApp.mContext, R.string.sdcardfail, Toast.LENGTH_SHORT).show();
			return;
		}
		if (mCameraDevice != null) {
			mCameraDevice.takePicture(null, null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera camera) {
					FileOutputStream outStream = null;
					try {
						outStream = new FileOutputStream(path);
						outStream.write(data);
						outStream.flush();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (outStream != null) {
							try {
								outStream.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						closeCamera();
						startPreview(true);
					}
				}
			});
		}
	}


	/**
	 * The stop tone plays only when stopRecordingVideo actually finalised a file, since it clears
	 * isRecordingVideo when there was nothing to stop.
	 */
	private void closeVideoRecord() {
		Log.e("camdev", "localvide------closeVideoRecord()-----isRecordingVideo0====" + isRecordingVideo);
		setStartImage(type_flag, false);
		AudioManager audiom = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		audiom.setStreamMute(AudioManager.STREAM_SYSTEM, false);
		stopRecordingVideo();
		Log.e("camdev", "localvide------closeVideoRecord()-----isRecordingVideo1====" + isRecordingVideo);
		if (isRecordingVideo) {
			TipSoundPlayer.getInstance().play(TipSoundPlayer.Sound.RECORE_STOP);
		}
		isRecordingVideo = false;
		time.setText("00:00:00");
		mHandler.removeCallbacks(mTimestampRunnable);
		times = 0;

		Receiver.isLocalVideo = false;
	}

	/**
	 * Same as closeVideoRecord for audio. The tone depends on mRecordState still being RECORDING
	 * after stopRecordingAudio, which leaves it unchanged when it finalises.
	 */
	private void closeAudioRecord() {
		setStartImage(type_flag, false);
		stopRecordingAudio();
		audio_time.setText("00:00:00");
		if (mRecordState == MediaRecorderState.RECORDING) {
			TipSoundPlayer.getInstance().play(TipSoundPlayer.Sound.RECORE_STOP);
		}
		mRecordState = MediaRecorderState.STOPPED;
		mHandler.removeCallbacks(mTimestampRunnable);
		times = 0;

		Receiver.isLocalVideo = false;
	}

	/**
	 * Without the USB flag it delegates to stopRecordingPhoto. With it, the same rename and row
	 * update run inline, the camera is released and the preview is not reopened.
	 */
	private void closePhotoRecord() {
		setStartImage(type_flag, false);
		if (!Contants.isUsb) {
			stopRecordingPhoto();
		} else {
			if (!isRecordingPhoto || mPhotoName == null) {
				isRecordingPhoto = false;
				return;
			}
			long end = System.currentTimeMillis();
			// String.replace swaps every "end" in the name for the time string, giving the final
			// file name.
			String rName = mPhotoName.replace("end",
					"" + Tools.getStrTime4(System.currentTimeMillis()));

			if (mCameraDevice != null) {
				mCameraDevice.stopPreview();
				mCameraDevice.release();
				mCameraDevice = null;
			}
			File f = new File(mPath + File.separator + mPhotoName);
			if (f.exists()) {
				f.renameTo(new File(mPath + File.separator + rName));
			}

			ContentValues values = new ContentValues();
			values.put("end", end);
			values.put("name", rName);
			values.put("path", mPath + File.separator + rName);
			String filterName = Tools.stringFilter(mPhotoName);
			// The WHERE clause matches the row inserted at capture start, using the filtered
			// pre-rename name.
			db.update(CallHistoryDatabase.Video_Table_Name, "name='" + filterName + "'", values);
			isUploadFiles();
		}
		isRecordingPhoto = false;
	}

	/**
	 * Returns early, clearing the flag, when nothing is recording. The camera is locked back
	 * before the recorder is reset and released so the app can use it again. startPreview returns
	 * at once while the camera is still open.
	 */
	private void stopRecordingVideo() {
		if (!isRecordingVideo || mVideoName == null) {
			isRecordingVideo = false;
			return;
		}

		long end = System.currentTimeMillis();
		String rName = mVideoName.replace("end",
				"" + Tools.getStrTime4(System.currentTimeMillis()));
		if (mCameraDevice != null) {
			mCameraDevice.lock();
		}

		if (mMediarecorder != null) {
			mMediarecorder.reset();
			mMediarecorder.release();
			mMediarecorder = null;
		}

		File f = new File(mPath + File.separator + mVideoName);
		if (f.exists()) {
			f.renameTo(new File(mPath + File.separator + rName));
		}

		if (type_flag == 0) {
			startPreview(true);
		}

		ContentValues values = new ContentValues();
		values.put("end", end);
		values.put("name", rName);
		values.put("path", mPath + File.separator + rName);
		String filterName = Tools.stringFilter(mVideoName);
		db.update(CallHistoryDatabase.Video_Table_Name, "name='" + filterName + "'", values);
		isUploadFiles();
		videoInfo.setText("");
		if (Camera.getNumberOfCameras() >= 2) {
			mChgvideobtn.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Releases the shared recorder, renames the file and finishes its row; mRecordState is left
	 * for closeAudioRecord to reset.
	 */
	private void stopRecordingAudio() {
		if (mRecordState == MediaRecorderState.STOPPED || mAudioName == null) {
			mRecordState = MediaRecorderState.STOPPED;
			return;
		}
		MicInstanceFacotory.releaseMediaRecorder();
		long end = System.currentTimeMillis();
		String rName = mAudioName.replace("end",
				"" + Tools.getStrTime4(System.currentTimeMillis()));
		File f = new File(mPath + File.separator + mAudioName);
		if (f.exists()) {
			f.renameTo(new File(mPath + File.separator + rName));
		}

		ContentValues values = new ContentValues();
		values.put("end", end);
		values.put("name", rName);
		values.put("path", mPath + File.separator + rName);
		String filterName = Tools.stringFilter(mAudioName);
		db.update(CallHistoryDatabase.Video_Table_Name, "name='" + filterName + "'", values);
		isUploadFiles();

	}

	/**
	 * Releases the camera before the rename, then reopens the preview in photo mode so shooting
	 * can continue.
	 */
	private void stopRecordingPhoto() {
		if (!isRecordingPhoto || mPhotoName == null) {
			isRecordingPhoto = false;
			return;
		}

		long end = System.currentTimeMillis();
		String rName = mPhotoName.replace("end",
				"" + Tools.getStrTime4(System.currentTimeMillis()));

		if (mCameraDevice != null) {
			mCameraDevice.stopPreview();
			mCameraDevice.release();
			mCameraDevice = null;
		}
		File f = new File(mPath + File.separator + mPhotoName);
		if (f.exists()) {
			f.renameTo(new File(mPath + File.separator + rName));
		}
		if (type_flag == 2) {
			startPreview(true);
		}

		ContentValues values = new ContentValues();
		values.put("end", end);
		values.put("name", rName);
		values.put("path", mPath + File.separator + rName);
		String filterName = Tools.stringFilter(mPhotoName);
		db.update(CallHistoryDatabase.Video_Table_Name, "name='" + filterName + "'", values);
		isUploadFiles();
		videoInfo.setText("");
		if (Camera.getNumberOfCameras() >= 2) {
			mChgvideobtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 判断文件上传
	 */
	private void isUploadFiles() {
		File path = new File(Tools.getRecordpath(mcontext) + File.separator + "ZedUploadFiles");
		if (!path.exists() || path.isFile()) {
			path.mkdirs();
		}
		mAllPath = "" + path.toString();
		boolean isWifi = mypre.getBoolean("fileWifiUpload", true);
		boolean isAuto = mypre.getBoolean("fileAutoUpload", false);
		boolean istep = Tools.isWifi(SipUAApp.mContext);
		Log.e("camdev", "localvideorecord wifi==" + istep + ",isAuto===" + isAuto + ",isWifi===" + isWifi);
		if (StateChecker.check(this, true)) {
			if (istep) {
			} else if (isAuto) {
				if (!isWifi && !Tools.isFirstUpload) {
					Tools.isFirstUpload = true;
					new AlertDialog.Builder(this)
							.setTitle(R.string.tip)
							.setMessage(getResources().getString(R.string.updata_video_notify))
							.setPositiveButton(getResources().getString(R.string.delete_ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})
							.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Tools.isFirstUpload = false;
									mypre.edit().putBoolean("fileAutoUpload", false).commit();
								}
							}).show();
				} else if (isAuto && !isWifi) {
					if (!Tools.isFirstUpload) {
					}
				}
			}
		} else {
			Toast.makeText(SipUAApp.mContext, R.string.notfast_1, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Restores the stored function key; values other than 0, 1 or 2 set up no mode at all.
	 */
	private void updateSummary() {
		int i = mypre.getInt("functionKey", 0);

		if (i == 0) {
			setSummary(0);
		} else if (i == 1) {
			setSummary(1);
		} else if (i == 2) {
			setSummary(2);
		}
	}

	/**
	 * Chooses the record button icon for the mode: idle when isStart is false, active otherwise.
	 */
	private void setStartImage(int type, boolean isStart) {
		if (!isStart) {
			if (type == 0) {
				mRecordView.setImageResource(R.drawable.z_video_record);
			} else if (type == 1) {
				mRecordView.setImageResource(R.drawable.z_sound_record);
			} else if (type == 2) {
				mRecordView.setImageResource(R.drawable.z_photo_up);
			}
		} else {
			if (type == 0) {
				mRecordView.setImageResource(R.drawable.z_video_pause);
			} else if (type == 1) {
				mRecordView.setImageResource(R.drawable.z_sound_pause);
			} else if (type == 2) {
				mRecordView.setImageResource(R.drawable.z_photo_down);
			}

		}
	}

	/**
	 * Stops the other modes' captures before changing type_flag, then adjusts the views and runs
	 * the mode's init. Audio mode also releases the camera and drops the surface holder and
	 * recorder references. The button always ends on the idle icon.
	 */
	private void setSummary(int mode) {
		if (mode == 0) {
			if (mRecordState == MediaRecorderState.RECORDING) {
				closeAudioRecord();
			}
			if (isRecordingPhoto) {
				closePhotoRecord();
			}

			type_flag = 0;
			time.setVisibility(View.VISIBLE);
			audio_time.setVisibility(View.GONE);
			videoInfo.setVisibility(View.VISIBLE);
			mSurfaceView.setVisibility(View.VISIBLE);
			mChgvideobtn.setVisibility(View.VISIBLE);

			if (isFrontCamera) {
				mLightbtn.setVisibility(View.GONE);
			} else {
				mLightbtn.setVisibility(View.VISIBLE);
				mLightbtn.setImageResource(R.drawable.z_deng_up);
			}

			mVideoList.setVisibility(View.VISIBLE);
			btn_one.setImageResource(R.drawable.z_photo);
			btn_two.setImageResource(R.drawable.z_sound);
			realView.setBackgroundColor(0);

			initVideoRecord();
		} else if (mode == 1) {
			if (isRecordingVideo) {
				closeVideoRecord();
			}
			if (isRecordingPhoto) {
				closePhotoRecord();
			}
			type_flag = 1;
			time.setVisibility(View.GONE);
			audio_time.setVisibility(View.VISIBLE);
			mChgvideobtn.setVisibility(View.GONE);
			mLightbtn.setVisibility(View.GONE);
			mVideoList.setVisibility(View.VISIBLE);

			realView.setBackgroundResource(R.drawable.z_sound_backgroud);
			videoInfo.setVisibility(View.GONE);
			mSurfaceView.setVisibility(View.GONE);

			btn_one.setImageResource(R.drawable.z_video);
			btn_two.setImageResource(R.drawable.z_photo);

			closeCamera();
			mSurfaceHolder = null;
			mMediarecorder = null;
			initAudioRecord();
		} else if (mode == 2) {// 拍照
			if (isRecordingVideo) {
				closeVideoRecord();// 录制视频
			}
			if (mRecordState == MediaRecorderState.RECORDING) {// 录音中停止
				closeAudioRecord();
			}

			type_flag = 2;
			time.setVisibility(View.GONE);
			audio_time.setVisibility(View.GONE);
			mChgvideobtn.setVisibility(View.VISIBLE);
			if (isFrontCamera) {
				mLightbtn.setVisibility(View.GONE);
			} else {
				mLightbtn.setVisibility(View.VISIBLE);
				mLightbtn.setImageResource(R.drawable.z_closelight_up);
			}

			mVideoList.setVisibility(View.VISIBLE);
			videoInfo.setVisibility(View.GONE);
			realView.setBackgroundResource(0);
			mSurfaceView.setVisibility(View.VISIBLE);

			btn_one.setImageResource(R.drawable.z_video);
			btn_two.setImageResource(R.drawable.z_sound);

			initPhotoRecord();
		}
		setStartImage(mode, false);

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float distance = event.values[0];

		boolean isCallEarPhoneInUse = false;
		if (distance >= 0.0 && distance < PROXIMITY_THRESHOLD
				&& distance < event.sensor.getMaximumRange()) {
			isCallEarPhoneInUse = true;
		}
		black_frame.setVisibility(isCallEarPhoneInUse ? View.VISIBLE : View.GONE);

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Shows a dialog that cannot be cancelled, with text ending in a countdown from 5. The daemon
	 * timer first fires after 1 s and sends 4, 3, 2, 1 and then 0. At 0 the handler dismisses the
	 * dialog, rejects the call and cancels the timer.
	 */
	void initDialog(final String caller, final String callee) {
		mOffTextView = new TextView(this);
		mOffTextView.setTextSize(20f);
		mOffTextView.setTextColor(Color.WHITE);
		mOffTextView.setText(caller + "来电,是否要停止录制接听来电？    5");
		mDialog = new AlertDialog.Builder(this).setTitle("提示")
				.setCancelable(false)
				.setView(mOffTextView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@SuppressLint("InvalidWakeLockTag")
					public void onClick(DialogInterface dialog, int which) {
						// Cleared so onStop does not reject the call that is being answered.
						isdeline = false;
						if (mOffTime != null) {
							mOffTime.cancel();
						}
						CallUtil.answerCall();

						// For an ordinary call, this screen finishes unless the model is one of
						// the listed families, then the call screen is brought up. For a
						// video-related call it always finishes and shows the camera activity,
						// with a one-second pause after finish in both cases.
						if (!VMS.existVideoRelatedCall()) {
							// 普通电话：部分机型保留本页面
							if (!is501() && !is508() && !isHangUp()) {
								finish();
								try {
									Thread.sleep(1000);
								} catch (Exception e) {
								}
							}
							Receiver.moveTop(true, callee, caller);
						} else if (VMS.existVideoRelatedCall()) {
							finish();
							try {
								Thread.sleep(1000);
							} catch (Exception e) {
							}
							Receiver.showCameraActivity(true, callee, caller);
						}

						if (wl == null) {
							PowerManager pm = (PowerManager) mcontext
									.getSystemService(Context.POWER_SERVICE);
							wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
											| PowerManager.ACQUIRE_CAUSES_WAKEUP,
									"SipUAApp.onState");
							wl.acquire(3000);
						} else {
							wl.acquire(3000);
						}
						Receiver.pos(true);

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						AudioManager audioManager = (AudioManager) mcontext
								.getSystemService(Context.AUDIO_SERVICE);
						// Ringer vibration is turned off before the call is rejected and restored
						// afterwards.
						int vibrateSetting = audioManager
								.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
						audioManager.setVibrateSetting(
								AudioManager.VIBRATE_TYPE_RINGER,
								AudioManager.VIBRATE_SETTING_OFF);
						Receiver.engine(Receiver.mContext).rejectcall();
						audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
								vibrateSetting);
						// The countdown is stopped after a manual reject so it does not reject
						// again at 0.
						dialog.cancel();
						if (mOffTime != null) {
							mOffTime.cancel();
						}
					}
				}).create();
		mDialog.show();
		mDialog.setCanceledOnTouchOutside(false);
		mOffHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// msg.what carries the seconds left. Any positive value updates the text; 0
				// rejects the call with ringer vibration silenced, as the reject button does.
				if (msg.what > 0) {
					mOffTextView.setText(caller + "来电,是否要停止录制接听来电？    "
							+ msg.what);
				} else {
					if (mDialog != null) {
						mDialog.dismiss();
					}
					AudioManager audioManager = (AudioManager) mcontext
							.getSystemService(Context.AUDIO_SERVICE);
					int vibrateSetting = audioManager
							.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
					audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
							AudioManager.VIBRATE_SETTING_OFF);
					Receiver.engine(Receiver.mContext).rejectcall();
					audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
							vibrateSetting);
					if (mOffTime != null) {
						mOffTime.cancel();
					}
				}
				super.handleMessage(msg);
			}
		};
		// A daemon timer does not keep the process alive; it is cancelled when the dialog is
		// answered, rejected or timed out, and in onStop.
		mOffTime = new Timer(true);
		TimerTask tt = new TimerTask() {
			int countTime = 5;

			public void run() {
				if (countTime > 0) {
					countTime--;
				}
				Message msg = new Message();
				msg.what = countTime;
				mOffHandler.sendMessage(msg);
			}
		};
		mOffTime.schedule(tt, 1 * 1000, 1 * 1000);
	}

	/**
	 * With facing true, cameraval "0" opens index 0 and any other value opens index 1, each
	 * inverted when isChgVideo is set. With facing false, the index alternates, 0 to 1 and 1 to 0.
	 */
	public void cameraNormal(boolean facing) {
		if (facing) {
			if (cameraval.equals("0")) {// 后置优先
				if (!isChgVideo) {// 后置
					cameraCurrLock = 0;
					mCameraDevice = Camera.open(0);
					isFrontCamera = false;
				} else {
					cameraCurrLock = 1;
					mCameraDevice = Camera.open(1);
					isFrontCamera = true;
				}
			} else {
				if (!isChgVideo) {// 前置
					cameraCurrLock = 1;
					mCameraDevice = Camera.open(1);
					isFrontCamera = true;
				} else {
					cameraCurrLock = 0;
					mCameraDevice = Camera.open(0);
					isFrontCamera = false;
				}
			}
		} else {
			if (cameraCurrLock == 0) {
				cameraCurrLock = 1;
				mCameraDevice = Camera.open(1);
				isFrontCamera = true;
			} else if (cameraCurrLock == 1) {
				cameraCurrLock = 0;
				mCameraDevice = Camera.open(0);
				isFrontCamera = false;
			}
		}
	}

	private boolean isBP43() {
		return Build.MODEL.toLowerCase().contains("bp43");
	}

	/**
	 * 录制音频或者视频状态
	 */
	private enum MediaRecorderState {
		STOPPED, RECORDING, END
	}
}
