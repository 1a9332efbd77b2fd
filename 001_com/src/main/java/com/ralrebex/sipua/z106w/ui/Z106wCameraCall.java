/*
 * Runs one video session (call, upload or monitor) as a full-screen activity. It reads the remote
 * video address and port from the active call's SDP, opens a camera and turns each NV21 preview
 * frame into a rotated or I420 frame. MediaCodec encodes the frames to H.264, and RtpStack sends
 * them over RTP while it also draws incoming video on the big surface. Frames move from the
 * preview callback into equeue, through encodeOutSendRunnable and the codec, then via onFrame into
 * encodeataQueue, where the send thread in onFrameInThread fragments them for RTP. width, height
 * and curAngle set both the camera preview size and the encoder size, so switching cameras closes
 * the camera, rebuilds the encoder and reopens the preview in that order. endCameraCall stops the
 * threads, closes the socket, camera and codec, and finishes the activity 500 ms later.
 */
package com.ralrebex.sipua.z106w.ui;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.usb.UsbDevice;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.devyok.bluetooth.AudioDevice;
import com.devyok.bluetooth.AudioDeviceSelector;
import com.devyok.bluetooth.OkBluetooth;
import com.ralrebex.audio.AudioModeUtils;
import com.ralrebex.audio.SpeakerphoneChangeListener;
import com.ralrebex.bluetooth.ZMBluetoothManager;
import com.ralrebex.groupcall.GroupCallUtil;
import com.ralrebex.h264_fu_process.RtpStack;
import com.ralrebex.location.MemoryMg;
import com.ralrebex.media.RtpStreamReceiver_signal;
import com.ralrebex.power.MyPowerManager;
import com.ralrebex.sipua.CallManager;
import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.SyncBufferSendQueue;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.adaptation.Adapter;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.phone.CallerInfo;
import com.ralrebex.sipua.phone.CallerInfoAsyncQuery;
import com.ralrebex.sipua.phone.ContactsAsyncHelper;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.SettingVideoSize;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.StdMessageBoxActivity;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.fw.system.SystemService;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;
import com.ralrebex.sipua.z106w.service.SystemContactService;
import com.ralrebex.sipua.z106w.ui.video.EncoderBufferQueue;
import com.ralrebex.sipua.z106w.ui.video.YUVData;
import com.ralrebex.toast.MyToast;
import com.ralrebex.utils.LanguageChange;
import com.ralrebex.utils.Tools;
import com.ralrebex.utils.Zed3Log;
import com.ralrebex.video.DeviceVideoInfo;
import com.ralrebex.video.PhoneSupportTest;
import com.ralrebex.video.SensorCheckService;
import com.ralrebex.video.VideoManagerService;
import com.ralrebex.video.VideoParamter;
import com.ralrebex.video.VideoUtils;
import com.ralrebex.window.MyWindowManager;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.dratevan.sdp.MediaDescriptor;
import org.dratevan.sdp.MediaField;
import org.dratevan.sdp.SessionDescriptor;
import org.dratevan.sip.call.ExtendedCall;
import org.dratevan.tools.MyLog;
import org.dratevan.tools.Parser;

public class Z106wCameraCall extends BasicActivity
implements 
	  View.OnClickListener, 
	  CallerInfoAsyncQuery.OnQueryCompleteListener,
	  ContactsAsyncHelper.OnImageLoadCompleteListener, 
	  VideoManagerService.EndVideoCallHandler,
	  SpeakerphoneChangeListener{
	
	/**
	 * Broadcast action that, during an upload or monitor session, makes the receiver simulate a
	 * tap on the switch-camera button.
	 */
	public static final String CAMERA_SWITCHING_BROADCAST = "camera_switching_broadcast";
	
	private static final String TAG = "Z106wCameraCall";
	
	/**
	 * Holds the latest created screen. onActivityDestroy clears it only when it still points at
	 * the instance being destroyed, so an older screen's teardown cannot wipe a newer one.
	 */
	public static Z106wCameraCall sInstance;
	
	private AudioManager AM;
	
	private VideoManagerService VMS;
	
	/**
	 * The two preview callback buffers handed to the camera. InitH264Encoder sizes them at
	 * width*height*3/2 bytes, the NV21 size of 12 bits per pixel, so 640x480 gives 460800 bytes.
	 * With two buffers the camera can fill one while the callback converts the other.
	 */
	byte[] byteBuffer1;
	byte[] byteBuffer2;
	
	PreviewCallBack callback;
	
	private boolean isFirst;
	
	/**
	 * Wall-clock times of the last push, pop and preview frame. Each stays 0 until its first event
	 * and is used only to log the gap between consecutive events.
	 */
	long lastPoptime;
	long lastPreviewFrameTime;
	long lastPushtime;
	
	FrameLayout.LayoutParams localLp;
	Camera.Parameters localParameters;
	private SurfaceHolder localSurfaceHolder;
	private SurfaceView localview;
	
	/**
	 * Identifies the call shown by this screen. The receiver ignores call-end broadcasts whose
	 * params differ, and reject() looks the call up by this type and id.
	 */
	private CallManager.CallParams mCallParams;
	
	private Chronometer mCallTime;//通话时间显示
	public Camera mCameraDevice;
	private IntentFilter mFilter;
	
	MediaCodec mMediaCodec;
	
	int popCount;
	ImageView pre_camera;
	int previewFrameCount;
	int pushCount;
	
	FrameLayout.LayoutParams remoteLp;
	private SurfaceView remoteview;
	
	Timer timer;
	long timestamp;
	LinearLayout topBoard;
	TextView tv_groupcall_status;
	SharedPreferences usbpre;
	
	/**
	 * -1 means no preview frame has been seen yet. The first frame stores its elapsedRealtime
	 * here, and every later timestamp is measured from that first frame.
	 */
	long lastTimeStamp = -1;
	/**
	 * Keeps the send thread looping. initMediaCodec sets it to true; encodeOutSendRunnable.stop
	 * clears it, and releaseEncoder calls stop before interrupting, so an interrupted send thread
	 * really leaves its loop.
	 */
	boolean sendThreadFlag = false;
	boolean pttIdle = true;
	
	/**
	 * Set for an upload or an incoming monitor session, where the local preview fills the screen.
	 * changeVideoView then refuses to move the local view into the big slot.
	 */
	boolean onlyBigViewClick = false;
	boolean isMonitor = false;
	boolean isVideoCall = false;
	boolean isUpload = false;
	boolean isOutGoing = false;
	
	/**
	 * equeue carries converted preview frames to the encoder thread. encodeataQueue carries
	 * encoded H.264 output from that thread to the send thread.
	 */
	EncoderBufferQueue equeue = null;
	EncoderBufferQueue encodeataQueue = null;
	Thread mEncodeOutThread = null;
	/**
	 * Volatile because the send loop compares it with its own thread on each pass. Assigning a new
	 * thread here makes the older send loop exit at its next check.
	 */
	volatile Thread mEncodeSendThread = null;
	encodeOutSendRunnable runable = null;
	sendRunnable sendRunnableInstance = null;
	
	/**
	 * When true, the local and remote views have swapped layout params; viewResize reads this flag
	 * to choose which params each view gets.
	 */
	boolean isLocalRemoteChanged = false;
	
	/**
	 * iframe is the key-frame interval in seconds, frame the frames per second and netrate the bit
	 * rate in bits per second. onActivityCreate sets them, and startPreview may lower frame to fit
	 * the camera's fps range.
	 */
	int iframe = 0;
	int frame = 0;
	int netrate = 0;
	/**
	 * Rotation in degrees, chosen per device model and camera. The preview callback uses it to
	 * pick a rotation, and getEncodeWidth/Height use it to decide whether the encoded size is
	 * swapped.
	 */
	int curAngle = 0;
	
	private final String ACTION_CALL_END = "com.ralrebex.sipua.ui_callscreen_finish";
	public final String ACTION_3GFlow_ALARM = "com.ralrebex.flow.3gflow_alarm";
	
	ToneGenerator toneGenerator = null;
	
	private int mStreamMusicVolumn = 0;
	private int mStreamVoiceCallVolumn = 0;
	private SurfaceHolder surfaceHolder = null;
	private final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
	
	private int fps_min = 1;
	private int fps_max = 30;
	private boolean fps_set = false;
	
	private boolean allowCheckedChangeEvent = true;
	
	boolean pendingUSBConnect0 = false;
	UsbDevice usbConCB0 = null;
	boolean isGQTorUSBview = false;
	
	private final String sharedPrefsFile_Usb = "com.ralrebex.sipua_preferences_usb";
	
	/**
	 * Registered in onActivityCreate for the actions in mFilter and unregistered in
	 * onActivityDestroy. Because it is registered without a handler, onReceive runs on the main
	 * thread.
	 */
	private BroadcastReceiver quitRecv2 = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			
			Zed3Log.debugE("videoTrace", "Z106wCameraCall.onReceive action = " + intent.getAction());
			
			// Refreshes the group status label from the current user agent's group; it does
			// nothing when there is no group or the label was never bound.
			if(intent.getAction().equals("com.ralrebex.sipua.ui_groupcall.group_status")){
				PttGrp grp = Receiver.GetCurUA().GetCurGrp();
				if (grp != null && tv_groupcall_status != null) {
					tv_groupcall_status.setText(ShowPttStatus(grp.state));
				}
			}else if(intent.getAction().equalsIgnoreCase("com.ralrebex.sipua.ui_callscreen_finish")){
				PttManagerService.getDefault().setVideoCallStart(false);
				CallManager.CallParams callParam = CallManager.getCallParams(intent);
				Zed3Log.debugE("videoTrace", "Z106wCameraCall.onReceive action = ACTION_CALL_END username = "
						+ (mCallParams != null ? mCallParams.getUsername() : null) + " , param user name = "
						+ (callParam != null ? callParam.getUsername() : null));
				// Call-end broadcasts carry their own call params. A broadcast for any other call,
				// or one with no params, leaves this screen running.
				if(callParam == null || !callParam.equals(mCallParams)){
					Zed3Log.debugE("videoTrace", "Z106wCameraCall.onReceive action = ACTION_CALL_END not eques");
					return;
				}
			
				CallManager callManager = CallManager.getManager();
				// Hands the video call object to the user agent before teardown, the same step
				// reject() performs.
				if(mCallParams != null && mCallParams.getCallType() == CallManager.CallType.VIDEO){
					ExtendedCall videoCall = callManager.getCall(mCallParams.getCallType(), mCallParams.getCallId());
					callManager.setUserAgentVideoCall(videoCall);	
				}
				endCameraCall();
			}else if(intent.getAction().equalsIgnoreCase("com.ralrebex.flow.3gflow_alarm")){
				Tools.FlowAlertDialog(Z106wCameraCall.this);
			}else if(intent.getAction().equalsIgnoreCase("com.ralrebex.sipua.ui_groupcall.single_2_group")){
				// On a few device models the single-to-group switch is ignored by this screen.
				if(Build.MODEL.equalsIgnoreCase("Z508") || Build.MODEL.equalsIgnoreCase("VT66A") || Build.MODEL.equalsIgnoreCase("VT66E")){
					return;
				}
				// The target group id arrives under the extra key "0" and is stored as the talk
				// group before the notify screen starts.
				String groupid = intent.getExtras().getString("0");
				GroupCallUtil.setTalkGrp(groupid);
				GroupCallUtil.setActionMode("com.ralrebex.sipua.ui_groupcall.single_2_group");
				GrpCallNotify.startSelf(intent);
			}else if(intent.getAction().equalsIgnoreCase("com.ralrebex.siupa.ui.restartcamera")){
				// nothing to do for a restart request
			}else if(intent.getAction().equals("stream changed")){
				// Picks which audio stream the hardware volume keys control; any stream value
				// other than voice call or music is ignored.
				int stream = bundle.getInt("key stream int");
				switch(stream){
				case AudioManager.STREAM_VOICE_CALL:
					setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
					break;
				case AudioManager.STREAM_MUSIC:
					setVolumeControlStream(AudioManager.STREAM_MUSIC);
					break;
				default:
					break;
				}
			}else if(intent.getAction().equalsIgnoreCase("com.ralrebex.sipua.tmpgrp.invite")){//收到邀请
				// Appends invited members that are not already in the shared list. The check runs
				// against the list as it was before this batch, so a name repeated inside one
				// intent is added twice.
				ArrayList<String> inviteMembers = intent.getStringArrayListExtra("inviteMembers");
				if(inviteMembers != null && inviteMembers.size()>0){
					ArrayList<String> mMemberList = new ArrayList<String>();
					for (int i = 0; i < inviteMembers.size(); i++) {
						String newMem = inviteMembers.get(i);
						if(TempGroupCallUtil.arrayListMembers.contains(newMem))
							continue;
						
						mMemberList.add(newMem);
					}
					TempGroupCallUtil.arrayListMembers.addAll(mMemberList);
				}
			}else if(intent.getAction().equalsIgnoreCase("com.ralrebex.action.SECRET_SHOOT")){
				// Only state 1 tears the call down and finishes; any other state value is ignored.
				if(intent.getIntExtra("com.ralrebex.extra.SECRET_SHOOT_STATE", 0) == 1){
					Log.d("SecretShootManager", "Secret shoot start,Z106wCameraCall finish");
					reject();
					endCameraCall();
					finish();
				}
			}else if(intent.getAction().equals("com.ralrebex.sipua.action.headset.plug")){
				// The headset broadcast may arrive while views are in use, so the icon change is
				// posted to the UI thread. The icon reflects whether a headset is connected.
				Z106wCameraCall.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (speakerbtn != null) {
							speakerbtn.setImageResource(
									SipUAApp.isHeadsetConnected?R.drawable.call_speaker_pressed0:R.drawable.call_speaker_pressed);
						}
					}
				});
			}else if(intent.getAction().equals("com.ralrebex.sipua.cameracall.moveToBack")){
				// Applies only to upload or monitor sessions. It stores whether moving the task to
				// the back worked and shows the video icon in the status bar.
				if(VideoManagerService.getDefault().isVideoUploadOrMonitor()){
					VideoManagerService.getDefault().setIsVideoCallMoveToBack(Z106wCameraCall.this.moveTaskToBack(true));
					VideoManagerService.getDefault().addVideoCallToStatuBar(R.drawable.call_video_statu_on);
				}
			}else if(intent.getAction().equals(CAMERA_SWITCHING_BROADCAST)){
				MyLog.v("videoTrace", "CAMERA_SWITCHING_BROADCAST");
				// Camera switching from this broadcast is allowed only for upload or monitor.
				// performClick runs onClick synchronously on this thread.
				if (isUpload || isMonitor) {
					chgvideobtn.performClick();
				}
			}
		}
	};
	
	/**
	 * Capture resolution before rotation, set by InitH264Encoder from pixTag. getCamera* and
	 * getEncode* derive the preview size and the encoder size from it.
	 */
	int width = 0;
	int height = 0;
	/**
	 * While true, the preview callback drops frames before they are converted or queued.
	 */
	boolean encoderChanging = false;
	
	Context mContext = null;
	
	TextView alarmFlowNum = null;
	ProgressBar proBar = null;
	TextView callName = null;
	TextView callNum = null;
	TextView selTxt = null;
	LinearLayout topLinearLayout = null;
	RelativeLayout relatLayout = null;
	LinearLayout bottomBtnBar = null;
	LinearLayout closelinear = null;
	PttGrp pttGrp = null;
	ImageView speakerbtn = null;//扬声器
	ImageView mutebtn = null;//静音按钮
	ImageView stopvideobtn = null;
	ImageView flowlockbtn = null;
	ImageView chgvideobtn = null;
	ImageView rotatebtn = null;
	
	/**
	 * Becomes true when the camera preview starts or when the receive-only keep-alive thread
	 * starts. endCameraCall clears it, which ends the keep-alive loops.
	 */
	private boolean prewRunning = false;
	private String pixTag = "";
	/**
	 * Preferred camera as a string: "0" favours camera 0, "2" favours the extra camera, and any
	 * other value favours camera 1. handle(Event) rereads it from preferences.
	 */
	private String cameraval = "";
	private String videocode = "";
	private RtpStack rtpStack = null;
	AudioManager audioManager = null;
	private int widthPix = 0;
	private int heightPix = 0;
	/**
	 * Id of the camera opened last, or -1 before the first open. In the two-camera toggle it keeps
	 * counting up, and a modulo turns it into the id to open.
	 */
	private int cameraCurrLock = -1;
	/**
	 * Set to true in onActivityCreate and passed to startPreview when the preview surface is
	 * created, so the first open follows the stored camera preference.
	 */
	private boolean whichCameraFlag = true;
	private boolean flowflag = false;
	private LinearLayout progressbarlinear = null;
	private boolean isShowViewFlag = false;
	private boolean isSpeakLoud = false;
	private boolean isMute = false;
	private boolean isChgVideo = false;
	private double progressval = 0;
	SyncBufferSendQueue sendSync = null;
	boolean needChangeUV = false;
	
	/**
	 * Replaced by the key that wakeupScreen returns in onActivityStart; onActivityDestroy releases
	 * the wake lock under whatever key is stored here.
	 */
	private String mScreanWakeLockKey = "Z106wCameraCall";
	
	/**
	 * Remote video address and port parsed from the SDP. Unless both are set, onActivityCreate
	 * shows a failure toast and finishes at once.
	 */
	private String videourl = "";
	private int videoport = 0;
	
	private boolean isFirstStart = true;
	boolean eflag = false;
	boolean isFrontCamera = false;
	/**
	 * Set in onActivityPause. The next startPreview closes the still-open camera and clears the
	 * flag before opening again.
	 */
	boolean isPaused = false;
	/**
	 * Marks that the remote surface was destroyed, so its next creation resets the RTP decoder.
	 */
	boolean isSurfaceDestroyed = false;

	private int count = 0;
	
	/**
	 * what 0 finishes the activity and is posted 500 ms after endCameraCall. what 1 redraws the
	 * mobile-data usage every 8 s, and what 2 only reposts itself every second.
	 */
	Handler hd = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				finish();
			}else if(msg.what == 1){
				alarmFlowNum.setText(Tools.calculateTotal(MemoryMg.getInstance().User_3GRelTotal)+"M");
				// progressval is the used fraction, and the bar shows what remains. For 0.75 the
				// bar is set to 25 and drawn yellow; below 0.6 it is blue, and from 0.9 to 1.0
				// red.
				progressval = Tools.calculatePercent(MemoryMg.getInstance().User_3GRelTotal, MemoryMg.getInstance().User_3GTotal);

				if(progressval < 0.6 && progressval >= 0){
					proBar.setProgress((int)(100-progressval*100));
					proBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressblue));
				}else if(progressval< 0.9 && progressval >= 0.6){
					proBar.setProgress((int)(100-progressval*100));
					proBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressyellow));
				}else if(progressval >= 0.9 && progressval <= 1.0){
					proBar.setProgress((int)(100-progressval*100));
					proBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressred));

				}
				// Reposts itself whatever the fraction, so a value outside 0..1 skips the redraw
				// but keeps polling; onActivityDestroy removes pending messages.
				hd.sendMessageDelayed(hd.obtainMessage(1), 8000);
			}else if(msg.what==2){
				hd.sendMessageDelayed(hd.obtainMessage(2), 1000);
			}
			
		}
	};
	
	/**
	 * initMediaCodec posts what 0 here 1.5 s after its error toast, ending the call when the
	 * device cannot encode.
	 */
	Handler hangupHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			case 0:
				reject();
				endCameraCall();
				break;
			default:
				break;
			
			}
		
		}
	};

	/**
	 * Copied from DeviceVideoInfo.supportColor in initMediaCodec. 0 keeps the NV21 layout and
	 * rotates it, and 1 converts to I420 while rotating; any other value queues a zero-filled
	 * frame of the same length.
	 */
	private int color_fmt = -1;
	
	/**
	 * Message 1 hides the overlay controls and is posted by the 3 s timer in
	 * onBigWindowClickedEvent. onActivityDestroy sets this field to null, and the timer task
	 * checks for null before posting.
	 */
	Handler sizeChangeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (isShowViewFlag) {
					isShowViewFlag = false;

					if (bottomBtnBar != null) {
						bottomBtnBar.setVisibility(View.GONE);
					}

					if (topBoard != null) {
						topBoard.setVisibility(View.GONE);
					}
					
					if(closelinear != null){
						closelinear.setVisibility(View.GONE);
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Keeps a held end-call key from tearing the call down more than once; onEndCallUp clears it.
	 */
	boolean isEndCallDown = false;
	
	/**
	 * The encoder size follows the rotation the preview callback applies. In portrait, angles 0
	 * and 180 rotate by 90 degrees, so 640x480 capture becomes a 480x640 frame; at 90 or 270 the
	 * size is unchanged, and landscape devices never swap.
	 */
	int getEncodeWidth(){
		if(DeviceVideoInfo.isHorizontal){
			return width;
		}else{
			MyLog.e("pixTest", "curAngle : " + curAngle);
			if(curAngle == 0 || curAngle == 180){
				return height;
			}
			else
				return width;
			
		}
	}
	
	int getEncodeHeight(){
		if(DeviceVideoInfo.isHorizontal){
			return height;
		}
		if(curAngle == 0 || curAngle == 180){
			return width;
		}
		else
			return height;
	}
	
	/**
	 * When the device supports the width/height swap and runs in portrait, the preview is
	 * requested with sides exchanged, so 640x480 asks the camera for 480x640.
	 */
	int getCameraWidth(){
		return DeviceInfo.isSupportHWChange ? DeviceVideoInfo.isHorizontal ? width : height : width;
	}
	
	int getCameraHeight(){
		return DeviceInfo.isSupportHWChange ? DeviceVideoInfo.isHorizontal ? height : width : height;
	}
	
	/**
	 * Besides setting the resolution, it reallocates both callback buffers. It must run before
	 * startPreview adds them to the camera, and setCameraDataParas calls it again on every camera
	 * switch.
	 */
	private void InitH264Encoder() {

		if(pixTag.equals("5")){ //320 * 240
			width = 320;
			height = 240;
		}else if(pixTag.equals("4")){ //352*288
			width = 352;
			height = 288;
		}else if(pixTag.equals("6")){ //640*480
			width = 640;
			height = 480;
		} else if(pixTag.equals("3")){ //720*480
			width = 720;
			height = 480;
		}else if(pixTag.equals("7")){ //176*144
			width = 176;
			height = 144;
		}else if(pixTag.equals("8")){ //384*288
			width = 384;
			height = 288;
		}else if(pixTag.equals("9")){ //480*320
			width = 480;
			height = 320;
		}else { //上边的列表都不是，用720p保底
			width = 1280;
			height = 720;
		}
		byteBuffer1 = new byte[width * height * 3 / 2];
		byteBuffer2 = new byte[width * height * 3 / 2];
	}
	
	/**
	 * Creates the whole session. It loads video settings, parses the SDP, lays out the local and
	 * remote surfaces, registers the receiver and starts the encoder threads; the camera itself
	 * opens later, when the local surface exists.
	 */
	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		Zed3Log.debug("videoTrace","Z106wCameraCall.onCreate() enter");
		goneFooter();
		
		this.VMS=VideoManagerService.getDefault();
		// 判断手电筒是否正在打开，是的话就释放掉
		FlashLightActivity.releaseCamera();
	
		// The current action (call, upload or monitor) selects which stored video settings are
		// loaded and defaulted.
		String sAction = VMS.getCurrentAction();
		SettingVideoSize.setDefaultValue(sAction, this);
		needChangeUV = needChangeUVinNV21();
		VMS.initVideoSettingColumns(sAction);
		VMS.initSettingValue(this, sAction);

		sInstance = this;
		VMS.registerEndVideoCallHandler(this);
		
		mCallParams = CallManager.getCallParams(getIntent());
		AM = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		// Landscape devices use 270, which the preview callback treats as no rotation. In portrait
		// most models use 0, which rotates frames by 90 degrees; a few models use 270.
		if(DeviceVideoInfo.isHorizontal){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			curAngle = 270;
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			if ((!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL)
					&& DeviceInfo.DEVICEMODEL.equals("JFF5")) 
					|| (!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL) && DeviceInfo.DEVICEMODEL
							.equals("Z30"))
					|| (!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL) && DeviceInfo.DEVICEMODEL
					.equals("BTXF1"))) {
				curAngle = 270;
			}else{
				curAngle = 0;
			}
		}
		
		MyLog.e("Z106wCameraCall", "create begin" + System.currentTimeMillis());
		// Only an incoming video call with an SDP supplies the remote address; without one,
		// videourl stays empty and the activity finishes below.
		ExtendedCall call = CallManager.getManager().getVideoInCall();
		if(call != null){
			SessionDescriptor sd_remote = new SessionDescriptor(call.getRemoteSessionDescriptor());
			// Skips the first two tokens of the connection field and keeps the third as the remote
			// address.
			videourl = new Parser(sd_remote.getConnection().toString()).skipString().skipString().getString();
			Enumeration<MediaDescriptor> e = sd_remote.getMediaDescriptors().elements();
			// Walks every media line; if several are video, the port of the last one wins.
			while (e.hasMoreElements()) {
				MediaField mediaField = e.nextElement().getMedia();
				if (mediaField.getMedia().equals("video")) {
					videoport = mediaField.getPort();
				}
			}
		}
		
		if(!"".equals(videourl) && videoport != 0){
			// The supported encoder color format is probed only on API 16 and above;
			// initMediaCodec later refuses lower versions anyway.
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
				DeviceVideoInfo.supportColor = PhoneSupportTest.getEncodeSupportColor();
			
			isShowViewFlag = false;//刚进去默认不显示操作按钮
			isMute = false;
			UserAgent.isCamerPttDialog= true;
			whichCameraFlag = true;
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			setContentView(R.layout.z106w_cameracall_new);
			sendBroadcast(new Intent("android.action.closeDemoCallScreen"));
			
			initVideoView();
			
			AudioModeUtils.setSpeakerphoneChangeLister(this);
			
			startService(new Intent(this, SensorCheckService.class));

	        mContext = this;
	        timer = new Timer();
	        
			VideoManagerService VMS = VideoManagerService.getDefault();
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			String key = DeviceVideoInfo.CAMERA_TYPE_FRONT_OR_POSTPOS;
			if(!VMS.isCurrentVideoUpload() && !VMS.isCurrentVideoMonitor()){
			}

			cameraval = prefs.getString(key, "0");

	        videocode = PreferenceManager.getDefaultSharedPreferences(this).getString("videocode", "0"); 
			pixTag = getCurVideoKey();

			// The stored value is a comma list of which only the third item, kilobits per second,
			// is used. The default "1,10,300" gives netrate 300000, while iframe and frame are
			// fixed at 2 and 25 either way.
			String [] res = PreferenceManager.getDefaultSharedPreferences(this)
					.getString(SettingVideoSize.getCurVideoSize(pixTag, VideoManagerService.getDefault().getCurrentAction()), "1,10,300")
					.split(",");
			Log.e("devlog","AudioPort Camera_URL VideoPort  null" +Integer.parseInt(res[2]));
			if(res.length == 3){			
				iframe = 2;
				frame = 25;
				netrate = Integer.parseInt(res[2]) * 1000;			
			}else{
				iframe = 2;
				frame = 25;
				netrate = 300000;
			}
			
			// Falls back to 2 s, 25 fps and 300000 bit/s when any value parsed to zero.
			if(iframe == 0 || frame==0 || netrate==0 ){
				iframe = 2;
				frame = 25;
				netrate = 300000;
			}

			MyLog.e("Z106wCameraCall", "consult pix:"+pixTag+" videocode:"+videocode);

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			widthPix = dm.widthPixels;
			heightPix = dm.heightPixels;
			isVideoCall = VMS.isCurrentVideoCall();
			isMonitor = VMS.isCurrentVideoMonitor();
			isUpload = VMS.isCurrentVideoUpload();
			isOutGoing = VMS.isVideoOutgoingCall();
			
			// RtpStack decodes onto the remote surface and sends to the parsed address and port;
			// it is built only once per screen.
			if(rtpStack == null && videoport != 0){
				rtpStack = new RtpStack(remoteview, null, Z106wCameraCall.this, videourl, videoport);
			}

			InitH264Encoder();
			
			
			// isSendVideoData selects a layout with a local preview (two-way or upload); otherwise
			// the screen only receives video.
			boolean isSendVideoData = VMS.isSendVideoData();
			VideoParamter vp = VMS.getRemoteVideoControlParamter();
			// A single-path upload that is not a dispatch resumes sending video data before the
			// layout is built.
			if(MemoryMg.getInstance().isSendOnly && vp != null && !vp.isVideoDispatch()){/*单路上传*/
				VMS.resumeSendVideoData();
			}
			
			if(isSendVideoData == true){/*双路或者上传*/
				localLp = (FrameLayout.LayoutParams) localview.getLayoutParams();
				remoteLp = (FrameLayout.LayoutParams) remoteview.getLayoutParams();

				// An outgoing upload or an incoming monitor shows only the local preview, full
				// screen, and hides the remote view; the big-view swap is then disabled.
				if((isOutGoing == true && isUpload == true) || (isOutGoing == false && isMonitor == true) ){//上传
					if ((!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL)
							&& DeviceInfo.DEVICEMODEL.equals("JFF7"))) {
						curAngle = 270;
					}
					
					localLp.leftMargin = 0;
					localLp.topMargin = 0;
					localLp.width = widthPix;
					localLp.height = heightPix;
					
					localview.setLayoutParams(localLp);
					localview.getBackground().setAlpha(0);
					
					remoteview.setVisibility(View.GONE);
					
					onlyBigViewClick = true;//大屏点击事件变为仅仅点击自己
				}else{
					if ((!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL)
							&& DeviceInfo.DEVICEMODEL.equals("JFF7"))) {
						curAngle = 0;
					}
					
					if(rtpStack != null){
						// Sends empty RTP packets with no pause for as long as prewRunning is true
						// at each check.
						new Thread(new Runnable() {
							@Override
							public void run() {
								while (prewRunning) {
									rtpStack.SendEmptyPacket();
								}
							}
						}).start();
					}
					
					
					// Sizes the small local view from px2dip of 64 and 48, for example 32x24 at
					// density 2.0. On screens at least 1080 in both sides it is fixed at 400x300.
					int localWidth = px2dip(64);
					int tmpHeight = px2dip(48);
					if (widthPix >= 1080 && heightPix >= 1080) {
						localWidth = 400;
						tmpHeight = 300;
					}

					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) localview
							.getLayoutParams();
					// Puts the small view in the bottom-right corner. On a 1080x1920 portrait
					// screen with 400x300 it becomes 300 wide and 400 high at left 770 and top
					// 1490.
					if ( DeviceVideoInfo.isHorizontal && heightPix > widthPix) {// 横屏
											
						lp.width = localWidth;
						lp.height = tmpHeight;
						lp.leftMargin =  heightPix-localWidth;
						lp.topMargin =  widthPix-tmpHeight;
					} else {
						lp.width =  tmpHeight;
						lp.height = localWidth;
						lp.leftMargin = widthPix-tmpHeight - 10;
						lp.topMargin =  heightPix-localWidth - 30;
					}
					localview.setLayoutParams(lp);
					remoteview.getBackground().setAlpha(0);
				}
				
				//创建本地SurfaceView
				isGQTorUSBview = false;
					
				// Camera preview starts in PreviewCallBack.surfaceCreated rather than here,
				// because the camera needs a ready surface to draw on.
				localSurfaceHolder = localview.getHolder();
				
				callback = new PreviewCallBack();
				localSurfaceHolder.addCallback(callback);
				
			}else{//下传
				// Receive-only: the local view is hidden and the remote view fills its layout.
				localview.setVisibility(View.GONE);
				localLp = (FrameLayout.LayoutParams) localview.getLayoutParams();
				remoteLp = (FrameLayout.LayoutParams) remoteview.getLayoutParams();
				remoteview.getBackground().setAlpha(0);
				
				if(rtpStack != null){
					// prewRunning is set before the thread starts so its loop runs. The thread
					// sends a keep-alive packet every 1 s with port aggregation or every 2 s
					// without, until endCameraCall clears the flag.
					prewRunning = true;
					new Thread(new Runnable() {
						@Override
						public void run() {
							while (prewRunning) {
								
								rtpStack.SendEmptyPacket();
								
								try {
									if(DeviceInfo.Port_aggregation != 0){
										Thread.sleep(1000);
									}else{
										Thread.sleep(2000);
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}).start();
				}
			}

			// Every action listed here is handled by quitRecv2; an action missing from this filter
			// never reaches it.
			mFilter = new IntentFilter();
			mFilter.addAction("com.ralrebex.sipua.ui_callscreen_finish");
			mFilter.addAction("com.ralrebex.sipua.ui_groupcall.single_2_group");
			mFilter.addAction("com.ralrebex.flow.3gflow_alarm");
			mFilter.addAction("com.ralrebex.siupa.ui.restartcamera");
			mFilter.addAction("stream changed");
			mFilter.addAction("com.ralrebex.sipua.ui_groupcall.group_status");
			mFilter.addAction("com.ralrebex.sipua.tmpgrp.invite");//收到多方通话的邀请
			mFilter.addAction("com.ralrebex.action.SECRET_SHOOT");
			mFilter.addAction("com.ralrebex.sipua.action.headset.plug");
			mFilter.addAction(CAMERA_SWITCHING_BROADCAST);
			mFilter.addAction("com.ralrebex.sipua.cameracall.moveToBack");
			registerReceiver(quitRecv2, mFilter);
			
			// With the progress tip enabled, the flow bar polling starts only when a total
			// allowance is known. A pending poll is removed first so only one chain of 8 s
			// messages runs.
			if (MemoryMg.getInstance().isProgressBarTip) {
				progressbarlinear.setVisibility(View.GONE);

				if (MemoryMg.getInstance().User_3GTotal != 0) {
					if (hd.hasMessages(1)) {
						hd.removeMessages(1);
					}

					hd.sendEmptyMessage(1);
				}

			} else {
				flowlockbtn.setVisibility(View.GONE);
			}
			
			// Speaker mode 2 routes the volume keys to the voice call stream.
			if(RtpStreamReceiver_signal.speakermode == 2){
				setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
			}
			
			MyLog.e("Z106wCameraCall", "create end:" + System.currentTimeMillis());
			
		    MyLog.e("Z106wCameraCall", "oncreate");
		    
		    // Both queues must exist before initMediaCodec, because the encoder and send threads
		    // start popping as soon as they are created.
		    equeue = new EncoderBufferQueue();
		    encodeataQueue = new EncoderBufferQueue();
			
			// When initMediaCodec fails, a hangup is already scheduled, and the end handler and
			// switch-camera event listener are not registered here.
			if (initMediaCodec()) {
				if (!VMS.isRecieveVideoData()) {
					remoteview.setVisibility(View.GONE);
				}
				VMS.registerEndVideoCallHandler(this);
				Zed3Log.debug("videoTrace", "Z106wCameraCall.onCreate() exit");
				EventDispatcher.getDefault().addEventListener(EventType.SWITCH_CAMERA_ID, this);
			}
		}else{
			MyLog.e("Z106wCameraCall", "AudioPort Camera_URL VideoPort  null");
			MyToast.showToastInBg(true,getApplicationContext(), R.string.cameracall_startfail);
			// Removes the notification with id 2 before finishing on a missing address or port.
			NotificationManager mNotificationMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);  
            mNotificationMgr.cancel(2);  
			finish();
		}
	}
	
	public static Z106wCameraCall getsInstance(){
		return sInstance;
	}
	
	/**
	 * Binds every control and must run before the layout code in onActivityCreate reads localview
	 * and remoteview. Monitor and upload sessions show the group status and hide the speaker and
	 * mute buttons.
	 */
	void initVideoView(){
		callName = (TextView)findViewById(R.id.vcallname);
		callNum = (TextView)findViewById(R.id.vcallnum);
		selTxt = (TextView)findViewById(R.id.selecttxt);

		bottomBtnBar = (LinearLayout)findViewById(R.id.bottomBoard);
		topBoard = (LinearLayout)findViewById(R.id.topboard);
		//扬声器按钮
		speakerbtn = (ImageView)findViewById(R.id.speakerbtn);
		speakerbtn.setOnClickListener(this);
		
		//静音按钮
		mutebtn = (ImageView)findViewById(R.id.mutebtn);
		mutebtn.setOnClickListener(this);
		pre_camera = (ImageView) findViewById(R.id.pre_camera);
		
		stopvideobtn = (ImageView)findViewById(R.id.stopvideobtn);
		stopvideobtn.setOnClickListener(this);
		
		chgvideobtn = (ImageView)findViewById(R.id.chgvideobtn);
		chgvideobtn.setOnClickListener(this);
		// Camera switching is hidden on devices with fewer than two cameras.
		if (getCameraCount() < 2) {
			chgvideobtn.setVisibility(View.GONE);
		}

		rotatebtn = (ImageView)findViewById(R.id.rotatebtn);
		rotatebtn.setOnClickListener(this);
		rotatebtn.setVisibility(View.GONE);

		flowlockbtn = (ImageView)findViewById(R.id.flowlockbtn);
		
		if (!DeviceInfo.CONFIG_SUPPORT_UNICOM_FLOWSTATISTICS) {
			flowlockbtn.setVisibility(View.GONE);
		}
		
		flowlockbtn.setOnClickListener(this);
		
		closelinear = (LinearLayout)findViewById(R.id.closelinear);
		closelinear.setOnClickListener(this);
		
		mCallTime = (Chronometer) findViewById(R.id.call_time);
		mCallTime.start();
		
		progressbarlinear = (LinearLayout)findViewById(R.id.progressbarlinear);

		remoteview = (SurfaceView) findViewById(R.id.bigvideoView);
	    localview = (SurfaceView) findViewById(R.id.localvideoView);
	    
	    localview.setOnClickListener(this);
		remoteview.setOnClickListener(this);
		
		// The remote surface can be destroyed and recreated, for example when the screen goes to
		// the background; on recreation the decoder is reset so it draws on the new surface.
		remoteview.getHolder().addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				MyLog.e("surface", "show view destroyed 2222222222222");
				isSurfaceDestroyed = true;
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				MyLog.e("surface", "show view created 2222222222222");
				// Resets only after a destroy, so the first creation leaves the decoder alone.
				if (rtpStack != null && isSurfaceDestroyed) {
					rtpStack.resetDecode();
					isSurfaceDestroyed = false;
				}

			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
				MyLog.e("surface", "show view changed. 2222222222222"
						+ width + " height = " + height);
				holder.setFixedSize(width, height);
			}
		});
	    alarmFlowNum = (TextView)findViewById(R.id.alarmnum);
	    proBar = (ProgressBar)findViewById(R.id.probar);
			    
	    tv_groupcall_status = (TextView) findViewById(R.id.groupcall_status);
			
	    if(!VMS.isCurrentVideoMonitor() && !VMS.isCurrentVideoUpload()){
			tv_groupcall_status.setVisibility(View.GONE);
		}
		else
		{
			tv_groupcall_status.setVisibility(View.VISIBLE);
			tv_groupcall_status.setText(R.string.close);
			speakerbtn.setVisibility(View.GONE);
			mutebtn.setVisibility(View.GONE);
			// An outgoing monitor or an incoming upload shows only remote video, so there is no
			// local camera to switch.
			if(VMS.isCurrentVideoMonitor() && VMS.isVideoOutgoingCall()){
				chgvideobtn.setVisibility(View.GONE);
			}
			if(VMS.isCurrentVideoUpload() && !VMS.isVideoOutgoingCall() ){
				chgvideobtn.setVisibility(View.GONE);
			}
			
			PttGrp grp = Receiver.GetCurUA().GetCurGrp();
	        if (grp != null && tv_groupcall_status != null) {
	            tv_groupcall_status.setText(ShowPttStatus(grp.state));
	        }

		}
	}

	/**
	 * Lets the remote view fill the screen from the top-left corner up to the small local view. In
	 * landscape its width stops at the local view's left margin, and in portrait its height stops
	 * at the local view's top margin.
	 */
	private void setRemoteSize(){
		remoteLp.leftMargin = 0;
		remoteLp.topMargin = 0;
		if(DeviceVideoInfo.isHorizontal){
			if(heightPix > widthPix){
				remoteLp.height = widthPix;
				remoteLp.width = heightPix;
			}else{
				remoteLp.height = heightPix;
				remoteLp.width = localLp.leftMargin;
			}
		}else{
			remoteLp.width = widthPix;
			remoteLp.height = localLp.topMargin;
		}
	}
	
	/**
	 * Refreshes the caller name and the speaker button state, then finishes if the call has
	 * already gone idle.
	 */
	@Override
	public void onActivityResume() {
		Zed3Log.debug("videoTrace","Z106wCameraCall.onResume() enter");
		MyLog.e("debug_h", "onresume called");
		MyLog.e("Z106wCameraCall", "onResume  begin "+System.currentTimeMillis());
		ShowCallNumAndTime();
		
		boolean isHS = false;
		// When a Bluetooth headset is active the speaker button is hidden; otherwise a video call
		// shows it.
		if (Settings.mNeedBlueTooth && ZMBluetoothManager.getInstance() != null) {
			isHS = ZMBluetoothManager.getInstance().isHeadSetEnabled();
			if (isHS)
				speakerbtn.setVisibility(View.GONE);

		}else if(VMS.isCurrentVideoCall()){
			speakerbtn.setVisibility(View.VISIBLE);
		}

		// The "bluetooth" tag makes a speaker tap open the audio device selector instead of
		// toggling the loudspeaker.
		if(OkBluetooth.isBluetoothAvailable()){
			speakerbtn.setImageResource(R.drawable.bluetooth_normal);
			speakerbtn.setTag("bluetooth");
		}
		
		MyLog.e("Z106wCameraCall", "onResume end"+System.currentTimeMillis());
		
		CallManager.CallState callState = CallManager.getManager().getCallState(mCallParams);
		
		Zed3Log.debug("videoTrace","Z106wCameraCall.onResume() check state");
		// Finishes when the call notification should close and the call state is IDLE, so a screen
		// resumed after the call ended does not stay open.
		if(Receiver.isCallNotificationNeedClose() && callState == CallManager.CallState.IDLE ){
			Zed3Log.debug("videoTrace","Z106wCameraCall.onResume() enter finish");
			finish();
		}
		Zed3Log.debug("videoTrace","Z106wCameraCall.onResume() exit");
		Log.i(TAG, "onResume");
	}

	/**
	 * 根据扬声器按钮的标记检测蓝牙模式
	 * @return
	 */
	private boolean isBluetoothMode() {

		// Reads the tag set in onActivityResume; an untagged button means normal speaker mode.
		Object bluettthTag = speakerbtn.getTag();
		if (bluettthTag != null)
			return bluettthTag.toString().equals("bluetooth");
		else
			return false;
	}

	@Override
	public void onActivityStop() {
		Zed3Log.debug("videoTrace","Z106wCameraCall.onStop() enter");
	}
	
	/**
	 * Dispatches taps on the surfaces and control buttons. The idle check may call finish, but the
	 * switch below still runs for the same tap.
	 */
	@Override
	public void onClick(View v) {
		CallManager.CallState callState = CallManager.getManager().getCallState(mCallParams);
		
		Zed3Log.debug("videoTrace","Z106wCameraCall.onClick() check state = " + callState);
		if(Receiver.isCallNotificationNeedClose() && callState == CallManager.CallState.IDLE ){
			Zed3Log.debug("videoTrace","Z106wCameraCall.onClick() enter finish");
			finish();
		}
		switch(v.getId()){
		// A tap on either surface toggles the overlay controls.
		case R.id.localvideoView:{
			onBigWindowClickedEvent();
		}
		break;
		
		 case R.id.bigvideoView: {
			 onBigWindowClickedEvent();
		 }
		    
			break;
			
		case R.id.flowlockbtn:{
			
			// Flips the flow lock flag on each tap.
			if(!flowflag){
				flowflag = true;
			}
			else{
				flowflag = false;
			}
		}
		break;
			
		case R.id.speakerbtn:{
			ImageView pic = (ImageView) v;
			//显示选择窗口
			if (isBluetoothMode()) {
				AudioDeviceSelector.showSelector(this);
			} else {
				// Toggles the loudspeaker and updates the icon and the stored audio style to
				// match.
				if (isSpeakLoud) {
					AudioManager am =(AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
					am.setSpeakerphoneOn(false);
					
					isSpeakLoud = false;
					pic.setImageResource(R.drawable.call_speaker_pressed0);
					AudioModeUtils.setAudioStyle(3, false);
				} else {
					AudioManager am =(AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
					am.setSpeakerphoneOn(true);
					
					isSpeakLoud = true;

					pic.setImageResource(R.drawable.call_speaker_pressed);
					AudioModeUtils.setAudioStyle(3, true);
				}
				// After any toggle the volume keys control the voice call stream.
				if (getVolumeControlStream() != AudioManager.STREAM_VOICE_CALL) {
					setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
				}
			}

		}
		break;
		
		case R.id.mutebtn:{//静音按钮
			
			ImageView pic = (ImageView)v;
			// Mute is toggled in the engine, and the icon follows the local isMute flag.
			Receiver.engine(this).togglemute();
			if(isMute){
				isMute = false;
				pic.setImageResource(R.drawable.call_unmute0);
			}else{
				isMute = true;
				pic.setImageResource(R.drawable.call_unmute);
			}
			
		}
		break;
		
		case R.id.chgvideobtn:{
			ImageView view = (ImageView)v;
			
			// Flipping isChgVideo inverts the preferred-or-other camera choice that
			// startPreview(true) and getCameraInsteadofExtraCamera make.
			if(isChgVideo){
				isChgVideo = false;
			}else{
				isChgVideo = true;
			}

			//停止当前摄像头
			chgvideobtn.setClickable(false);

			Zed3Log.debug("videoTrace","Z106wCameraCall.onClick() enter");
			// The current camera is closed before another is opened, because the camera ids here
			// are opened one at a time.
			closeCamera();
	    	// Some models need a different curAngle for each camera before the encoder is rebuilt.
	    	if((!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL) && DeviceInfo.DEVICEMODEL
					.equals("JFF7"))
					|| (!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL) && DeviceInfo.DEVICEMODEL
							.equals("Z30"))){
		    	if (isFrontCamera) 
		    		curAngle = 270;
		    	else
		    		curAngle = 0;
	    	}else if ((!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL)
					&& DeviceInfo.DEVICEMODEL.equals("BTXF1"))) {
				curAngle = 270;
			}
	    	// Rebuilds the encoder, because a new curAngle can swap the encoded width and height.
	    	setCameraDataParas(true);
	    		
			// false makes startPreview move to the next camera instead of the stored preference.
			startPreview(false);
	    	chgvideobtn.setClickable(true);
		}break;
		
		case R.id.closelinear:
			// The close button ends the session the same way as the end-call key.
			PttManagerService.getDefault().setVideoCallStart(false);
			reject();
			endCameraCall();
			break;
		default:
				break;
		}
		
	}
	/**
	 * 大窗口显示远端
	 */
	private void setRemoteVideoViewToBigView() {

		// Each view is resized by viewResize from isLocalRemoteChanged, which changeVideoView
		// flips after this call returns.
		Zed3Log.i(TAG, "Z106wCameraCall.setRemoteVideoViewToBigView()");

		viewResize(localview);
		viewResize(remoteview);
		
		remoteview.getBackground().setAlpha(0);
	}
	
	/**
	 * 大窗口显示本地预览
	 */
	private void setLocalVideoViewToBigView() {

		Zed3Log.i(TAG, "Z106wCameraCall.setLocalVideoViewToBigView()");

		viewResize(remoteview);
		viewResize(localview);
		localview.getBackground().setAlpha(0);
	}
	
	/**
	 * 按当前大小窗口状态设置指定view的布局参数
	 * 
	 * @param v
	 */
	public void viewResize(SurfaceView v) {

		// Swaps the two saved layout params. Before the swap flag is set, the local view gets
		// remoteLp and the remote view gets localLp; after it, each gets its own.
		if (v == localview) {
			if (!isLocalRemoteChanged) {
				v.setLayoutParams(remoteLp);
			} else {
				v.setLayoutParams(localLp);
			}
		} else {
			if (!isLocalRemoteChanged) {
				v.setLayoutParams(localLp);
			} else {
				v.setLayoutParams(remoteLp);
			}
		}
	}
	
	/**
	 * Reapplies the app language before the framework handles the change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {  
		LanguageChange.upDateLanguage(this);
        super.onConfigurationChanged(newConfig);  
        
	}
	
	/**
	 * Camera id 1 shows the front-camera marker; ids 0 and 2 hide it, and any other id leaves it
	 * unchanged.
	 */
	private void setCarameFlagVisibilityWithId(int carameid){
		if(carameid == 0 || carameid == 2)
			setCarameFlagVisibility(View.GONE);
		else if(carameid == 1)
			setCarameFlagVisibility(View.VISIBLE);
	}

	private void setCarameFlagVisibility(int value){
		if(pre_camera != null)
			pre_camera.setVisibility(value);
	}
	
	/**
	 * Opens a camera and starts its preview unless one is already open. cameralock true follows
	 * the stored preference (cameraval with isChgVideo), and false moves to the next camera. It
	 * then sets the orientation, parameters and frame callback; any failure shows a toast and ends
	 * the call.
	 */
	private void startPreview(boolean cameralock) {

		Zed3Log.i(
				TAG,
				"Z106wCameraCall.startPreview(" + cameralock
						+ ") NumberOfCameras = " + Camera.getNumberOfCameras());

		// After a pause the old camera is closed here so that it is reopened below.
		if(mCameraDevice != null && isPaused){
			closeCamera();
			isPaused = false;
		}

		if (mCameraDevice == null) {
			MyLog.v(TAG, "startPreview");
			try {
				// The open policy depends on the camera count: 0 does nothing, 1 always opens id
				// 0, 2 and 3 choose by preference or cycle, and more than 3 shows a toast.
				switch (Camera.getNumberOfCameras()) {
				case 0:
					return;
				case 1:
					mCameraDevice = Camera.open(0);
					isFrontCamera = false;
					setCarameFlagVisibility(View.GONE);
					break;
				
				case 2:{
					if (cameralock) {
						if (cameraval.equals("0")) {
							if(!isChgVideo){
								cameraCurrLock = 0;
								mCameraDevice = Camera.open(0);
								isFrontCamera = false;
								setCarameFlagVisibility(View.GONE);
							}
							else{
								cameraCurrLock = 1;
								mCameraDevice = Camera.open(1);
								isFrontCamera = true;
								setCarameFlagVisibility(View.VISIBLE);
							}

						}else{
							if(!isChgVideo){
								cameraCurrLock = 1;
								mCameraDevice = Camera.open(1);
								isFrontCamera = true;
								setCarameFlagVisibility(View.VISIBLE);
							}else{
								cameraCurrLock = 0;
								mCameraDevice = Camera.open(0);
								isFrontCamera = false;
								setCarameFlagVisibility(View.GONE);
							}
						}
					}else{
						// Cycles between ids 0 and 1. With the lock at 0 it opens 1 and the lock
						// becomes 1; next it opens 0 and the lock becomes 2; then it opens 1 with
						// the lock at 3.
						int cameraId = (cameraCurrLock + 1)  % 2;
						mCameraDevice = Camera.open(cameraId);
						setCarameFlagVisibilityWithId(cameraId);
						isFrontCamera = cameraId == 1;
						
						cameraCurrLock += 1;
					} 
				}break;
				
				case 3:
					if (cameralock) {
						if (cameraval.equals("0")) {//后置摄像头

							if(!isChgVideo){
								// If the extra camera opens, it stays open and the rest of this
								// branch is skipped.
								if(openExtraCamera()){
									break;
								}
								cameraCurrLock = 0;
								mCameraDevice = Camera.open(0);
								isFrontCamera = false;
								setCarameFlagVisibility(View.GONE);
							}
							else{
								cameraCurrLock = 1;
								mCameraDevice = Camera.open(1);
								isFrontCamera = true;
								setCarameFlagVisibility(View.VISIBLE);
							}

						}else if(cameraval.equals("2")){//外接摄像头

							if(!isChgVideo){
								if(openExtraCamera()){
									break;
								}
								int cameraId = getCameraInsteadofExtraCamera();
								cameraCurrLock = cameraId;
								mCameraDevice = Camera.open(cameraId);
								setCarameFlagVisibilityWithId(cameraId);
								isFrontCamera = cameraId == 1;
							}else{
								cameraCurrLock = 1;
								mCameraDevice = Camera.open(1);
								isFrontCamera = true;
								setCarameFlagVisibility(View.VISIBLE);
							}
						}else{
							
							if(!isChgVideo){
								if(openExtraCamera()){
									break;
								}
								cameraCurrLock = 1;
								mCameraDevice = Camera.open(1);
								isFrontCamera = true;
								setCarameFlagVisibility(View.VISIBLE);
							}else{
								cameraCurrLock = 0;
								mCameraDevice = Camera.open(0);
								isFrontCamera = false;
								setCarameFlagVisibility(View.GONE);
							}
						}
					}else{
						
						// Moves on from the current camera. From 0 it goes to the extra camera
						// when it is selected and a headset is plugged in, else to 1; from 1 it
						// goes to the extra camera or 0; and from 2 it returns to the action's
						// default.
						switch (cameraCurrLock) {
						case 0://后置摄像头
							Log.i(TAG, "Adapter.getAdapter().isSupportExtraCamera() =" + Adapter.getAdapter().isSupportExtraCamera() + 
									", SharedPreferencesUtil.getVideoCameraId() = " + SharedPreferencesUtil.getVideoCameraId(buildKey(), VideoManagerService.getDefault().getCurrentAction().equals("com.ralrebex.action.VIDEO_UPLOAD") || VideoManagerService.getDefault().getCurrentAction().equals("com.ralrebex.action.VIDEO_MONITOR") ? "0" : "1") 
									+ ", SystemService.isEarPhonePlugedIn() = " + SystemService.isEarPhonePlugedIn());
							// A stored camera id of 2 means the extra camera is selected, and it
							// is used only while a headset is plugged in.
							if(Adapter.getAdapter().isSupportExtraCamera()&& SystemService.isEarPhonePlugedIn() && SharedPreferencesUtil.getVideoCameraId(buildKey(), VideoManagerService.getDefault().getCurrentAction().equals("com.ralrebex.action.VIDEO_UPLOAD") || VideoManagerService.getDefault().getCurrentAction().equals("com.ralrebex.action.VIDEO_MONITOR") ? "0" : "1") == 2){
								cameraCurrLock = 2;
							}else if(Adapter.getAdapter().isSupportExtraCamera() && !SystemService.isEarPhonePlugedIn() && SharedPreferencesUtil.getVideoCameraId(buildKey(), VideoManagerService.getDefault().getCurrentAction().equals("com.ralrebex.action.VIDEO_UPLOAD") || VideoManagerService.getDefault().getCurrentAction().equals("com.ralrebex.action.VIDEO_MONITOR") ? "0" : "1") == 2){
								// Selected but unplugged, the stored ids are reset to 1 for calls
								// and 0 for upload and monitor, and the action's default camera is
								// used.
								cameraCurrLock = getCameraCurrLock();
								SharedPreferencesUtil.setVideoCameraId(DeviceVideoInfo.CALL_FOR_VIDEO, 1);
								SharedPreferencesUtil.setVideoCameraId(DeviceVideoInfo.UPLOAD_FOR_VIDEO, 0);
								SharedPreferencesUtil.setVideoCameraId(DeviceVideoInfo.MONITOR_FOR_VIDEO, 0);
							}else{
								cameraCurrLock = 1;
							}
							setCarameFlagVisibilityWithId(cameraCurrLock);
							mCameraDevice = Camera.open(cameraCurrLock);
							break;
						
						case 1:
							
							Log.i(TAG, "Adapter.getAdapter().isSupportExtraCamera() =" + Adapter.getAdapter().isSupportExtraCamera() + 
									", SharedPreferencesUtil.getVideoCameraId() = " + SharedPreferencesUtil.getVideoCameraId(buildKey(), VideoManagerService.getDefault().getCurrentAction().equals("com.ralrebex.action.VIDEO_UPLOAD") || VideoManagerService.getDefault().getCurrentAction().equals("com.ralrebex.action.VIDEO_MONITOR") ? "0" : "1") 
									+ ", SystemService.isEarPhonePlugedIn() = " + SystemService.isEarPhonePlugedIn());
							if(Adapter.getAdapter().isSupportExtraCamera()&& SystemService.isEarPhonePlugedIn() && SharedPreferencesUtil.getVideoCameraId(buildKey(), VideoManagerService.getDefault().getCurrentAction().equals("com.ralrebex.action.VIDEO_UPLOAD") || VideoManagerService.getDefault().getCurrentAction().equals("com.ralrebex.action.VIDEO_MONITOR") ? "0" : "1") == 2){
								cameraCurrLock = 2;
								mCameraDevice = Camera.open(cameraCurrLock);
							}else if(Adapter.getAdapter().isSupportExtraCamera() && !SystemService.isEarPhonePlugedIn() && SharedPreferencesUtil.getVideoCameraId(buildKey(), VideoManagerService.getDefault().getCurrentAction().equals("com.ralrebex.action.VIDEO_UPLOAD") || VideoManagerService.getDefault().getCurrentAction().equals("com.ralrebex.action.VIDEO_MONITOR") ? "0" : "1") == 2){
								SharedPreferencesUtil.setVideoCameraId(DeviceVideoInfo.CALL_FOR_VIDEO, 1);
								SharedPreferencesUtil.setVideoCameraId(DeviceVideoInfo.UPLOAD_FOR_VIDEO, 0);
								SharedPreferencesUtil.setVideoCameraId(DeviceVideoInfo.MONITOR_FOR_VIDEO, 0);
								cameraCurrLock = getCameraCurrLock();
								mCameraDevice = Camera.open(cameraCurrLock);
							}else if(!openExtraCamera()){
								cameraCurrLock = 0;
								mCameraDevice = Camera.open(cameraCurrLock);
							}
							setCarameFlagVisibilityWithId(cameraCurrLock);
							break;
						case 2:
							
							// Leaving the extra camera returns to 1 for a call and to 0 for upload
							// or monitor.
							if(VMS.getCurrentAction().equals("com.ralrebex.action.VIDEO_CALL")){
								cameraCurrLock = 1;
							}else if(VMS.getCurrentAction().equals("com.ralrebex.action.VIDEO_UPLOAD")){
								cameraCurrLock = 0;	
							}else if(VMS.getCurrentAction().equals("com.ralrebex.action.VIDEO_MONITOR")){
								cameraCurrLock = 0;
							}
							mCameraDevice = Camera.open(cameraCurrLock);
							setCarameFlagVisibilityWithId(cameraCurrLock);
							break;
						default:
							break;
						}
						// Only id 1 counts as the front camera here.
						isFrontCamera = cameraCurrLock == 1;
					}  
					break;
				default:
					MessageBoxBuilder.showToast(getApplicationContext(),
							getResources().getString(R.string.cameracall_camerarestart)+ " " + Camera.getNumberOfCameras());
					return;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				MessageBoxBuilder.showToast(getApplicationContext(),R.string.cameracall_camerarestart);
				return;
			}
			// Landscape devices draw unrotated. Portrait devices get a per-model display rotation,
			// and some models also change curAngle, which changes the rotation applied to encoded
			// frames.
			if (DeviceVideoInfo.isHorizontal) {
				mCameraDevice.setDisplayOrientation(0);
			} else {
				if (Build.MODEL.equals("VT-T7")) {
					if (isFrontCamera) {
						curAngle = 180;
						mCameraDevice.setDisplayOrientation(270);
					} else {
						curAngle = 0;
						mCameraDevice.setDisplayOrientation(90);
					}
				} else if ((!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL) && DeviceInfo.DEVICEMODEL.equals("TP88"))){
	    			if (isFrontCamera) {
						curAngle = 0;
						mCameraDevice.setDisplayOrientation(90);    		
	    			} else {
						curAngle = 180;
	    				mCameraDevice.setDisplayOrientation(270);
		        	}
	    		}else if ((!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL)
						&& DeviceInfo.DEVICEMODEL.equals("JFF5"))) {
					if (isFrontCamera) {
						curAngle = 270;
						mCameraDevice.setDisplayOrientation(0);
					}else {
						curAngle = 90;
						mCameraDevice.setDisplayOrientation(180);
					}
				} else if ((!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL)
						&& DeviceInfo.DEVICEMODEL.equals("JFF7"))) {
					if (isFrontCamera) {
						mCameraDevice.setDisplayOrientation(90);
					} else {
						mCameraDevice.setDisplayOrientation(0);
					}
				} else if ((!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL)
						&& DeviceInfo.DEVICEMODEL.equals("Z60"))) {
					if (isFrontCamera) {
						curAngle = 0;
						mCameraDevice.setDisplayOrientation(90);
					}else{
						curAngle = 270;
						mCameraDevice.setDisplayOrientation(0);
					}
				}else if ((!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL)
						&& DeviceInfo.DEVICEMODEL.equals("Z30"))) {
					if (isFrontCamera) 
						mCameraDevice.setDisplayOrientation(90);
					else
						mCameraDevice.setDisplayOrientation(0);
				}
				else if ((!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL)
						&& DeviceInfo.DEVICEMODEL.equals("BTXF1"))) {
					if (isFrontCamera) {
						mCameraDevice.setDisplayOrientation(0);
					} else {
						mCameraDevice.setDisplayOrientation(0);
					}
				} else {
					mCameraDevice.setDisplayOrientation(90);
				}
				
				MyLog.e("pixTest", "curAngle 2222: " + curAngle);

			}
	    	try{
	    		   List<String> allFocus;
		           localParameters = mCameraDevice.getParameters();
		           // 17 is Android's NV21 preview format, the layout the conversions in the frame
		           // callback expect.
		           localParameters.setPreviewFormat(17);
		           // Checks only the first fps range, which is in fps*1000. A range of 15000-20000
		           // with frame 25 lowers frame to 20; a range starting above 25000 picks its
		           // maximum, capped at 30.
		           Iterator<int[]> iter = localParameters.getSupportedPreviewFpsRange().iterator();
		           // 只检查第一个帧率范围
		           if (iter.hasNext()) {
					int[] is = iter.next();
					MyLog.e("cameraRange", is[0] + "," + is[1]);
					if (is[1] < frame * 1000 || is[0] > frame * 1000) {
						frame = is[1] / 1000;
						if (frame > 30) {
							frame = 30;
						}
					}
				}
		           // Prefers continuous video focus, then continuous picture focus, and otherwise
		           // keeps the default mode.
		           allFocus = localParameters.getSupportedFocusModes();
		         
		           if (allFocus.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {    
		        	   localParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				   } else if (allFocus.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
					   localParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		           }
				iframe = 2;
		         
		           MyLog.e("pixTest",
		       			"setPreviewSize width : "  + getCameraWidth()
		       			+ "height:" + getCameraHeight());
		           
		           // The preview size must match the callback buffer size from InitH264Encoder, or
		           // the camera cannot fill the buffers.
		           localParameters.setPreviewSize(getCameraWidth(),
		       			getCameraHeight());
		           
		           // A few models get a fixed anti-banding setting when they support it.
		           if(android.os.Build.MODEL.toLowerCase().contains("datang")){
		        	   setAntibanding(localParameters, "50hz");
		           }else if (android.os.Build.MODEL.equalsIgnoreCase("conquest-S8")){
		        	   setAntibanding(localParameters, "off");
		           }
		           
		         // Some models get vendor parameters, including the current user name as a mask
		         // id.
		         if ((!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL) && DeviceInfo.DEVICEMODEL
						.equals("Z30")) || (!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL)
								&& DeviceInfo.DEVICEMODEL.equals("Z60"))) {
					localParameters.set("uv_vs", 1);
					localParameters.set("watermarker", 1);
					localParameters.set("mask-id", Settings.getUserName());
		         }

	           mCameraDevice.setParameters(localParameters);
			      
			   /** API 8中新加入的设置Buffer核心方法，提升回调效率，不会出现阻塞 */
				mCameraDevice.setPreviewCallbackWithBuffer(null);
				mCameraDevice.addCallbackBuffer(byteBuffer1);
				mCameraDevice.addCallbackBuffer(byteBuffer2);
				// Runs for each filled buffer. It converts the frame into a new array, returns the
				// buffer to the camera and queues the copy with its timestamp for the encoder
				// thread. Returning early for null data or encoderChanging skips all of this.
				mCameraDevice.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {

					@Override
					public void onPreviewFrame(byte[] data, Camera camera) {
						long mBeginTime = System.currentTimeMillis();
						Zed3Log.i("videoencodetrace", "onPreviewFrame() begin");
						onPreview();
						if (data == null) {
							Zed3Log.i("videoencodetrace", "onPreviewFrame() data == null");
							return;
						}

						Zed3Log.i("videoencodetrace", "onPreviewFrame() begin data.length=" + data.length);

						if (encoderChanging) {
							Zed3Log.i("videoencodetrace", "onPreviewFrame() encoderChanging");
							return;
						}

						// Timestamps are microseconds since the first frame: a frame 40 ms after
						// it gets (40)*1000 = 40000.
						long timestamp = 0;
						if (lastTimeStamp == -1) {
							timestamp = 0;
							lastTimeStamp = SystemClock.elapsedRealtime();
						} else {
							long now = SystemClock.elapsedRealtime();
							timestamp = (now - lastTimeStamp) * 1000;
						}

						// A fresh array per frame is needed because the queued YUVData keeps it
						// after the camera buffer is returned.
						byte[] dst = new byte[data.length];
						switch (color_fmt) {
							case 0:
								// 按角度旋转NV21数据
								if (isFrontCamera) {
									switch (curAngle) {
										case 0:
											if (needChangeUV) {
												VideoUtils.NV21Rotate90DegreeLeftwiseMi(getCameraWidth(), getCameraHeight(), data, dst);
											} else {
												VideoUtils.NV21Rotate90DegreeLeftwise(getCameraWidth(), getCameraHeight(), data, dst);
											}
											break;
										case 90:
											if (needChangeUV) {
												VideoUtils.NV21Rotate180DegreeMi(getCameraWidth(), getCameraHeight(), data, dst);
											} else {
												VideoUtils.NV21Rotate180Degree(getCameraWidth(), getCameraHeight(), data, dst);
											}
											break;
										case 180:
											if (needChangeUV) {
												VideoUtils.NV21Rotate90DegreeRightwiseMi(getCameraWidth(), getCameraHeight(), data, dst);
											} else {
												VideoUtils.NV21Rotate90DegreeRightwise(getCameraWidth(), getCameraHeight(), data, dst);
											}
											break;
										// At 270 degrees no rotation is applied. Any UV swap
										// happens in place on the camera buffer, which is then
										// copied.
										case 270:
											if (needChangeUV)
												VideoUtils.changeUV(getCameraWidth(), getCameraHeight(), data);
											dst = data.clone();
											break;
										default:
											break;
									}
								} else {
									switch (curAngle) {
										case 0:
											if (needChangeUV) {
												VideoUtils.NV21Rotate90DegreeRightwiseMi(getCameraWidth(), getCameraHeight(), data, dst);
											} else {
												VideoUtils.NV21Rotate90DegreeRightwise(getCameraWidth(), getCameraHeight(), data, dst);
											}
											break;
										case 90:
											if (needChangeUV) {
												VideoUtils.NV21Rotate180DegreeMi(getCameraWidth(), getCameraHeight(), data, dst);
											} else {
												VideoUtils.NV21Rotate180Degree(getCameraWidth(), getCameraHeight(), data, dst);
											}
											break;
										case 180:
											if (needChangeUV) {
												VideoUtils.NV21Rotate90DegreeLeftwiseMi(getCameraWidth(), getCameraHeight(), data, dst);
											} else {
												VideoUtils.NV21Rotate90DegreeLeftwise(getCameraWidth(), getCameraHeight(), data, dst);
											}
											break;
										case 270:
											if (needChangeUV)
												VideoUtils.changeUV(getCameraWidth(), getCameraHeight(), data);
											dst = data.clone();
											break;
										default:
											break;
									}
								}
								break;
							// The I420 path converts and rotates in one pass, using the same angle
							// mapping as the NV21 path.
							case 1:
								// 旋转并转换为I420
								if (isFrontCamera) {
									switch (curAngle) {
										case 0:
											VideoUtils.NV21ToI420pWithRotate90DegreeLeftwise(getCameraWidth(), getCameraHeight(), data, dst);
											break;
										case 90:
											VideoUtils.NV21ToI420pWithRotate180Degree(getCameraWidth(), getCameraHeight(), data, dst);
											break;
										case 180:
											VideoUtils.NV21ToI420pWithRotate90DegreeRightwise(getCameraWidth(), getCameraHeight(), data, dst);
											break;
										case 270:
											VideoUtils.NV21ToI420p(getCameraWidth(), getCameraHeight(), data, dst);
											break;
										default:
											break;
									}
								} else {
									switch (curAngle) {
										case 0:
											VideoUtils.NV21ToI420pWithRotate90DegreeRightwise(getCameraWidth(), getCameraHeight(), data, dst);
											break;
										case 90:
											VideoUtils.NV21ToI420pWithRotate180Degree(getCameraWidth(), getCameraHeight(), data, dst);
											break;
										case 180:
											VideoUtils.NV21ToI420pWithRotate90DegreeLeftwise(getCameraWidth(), getCameraHeight(), data, dst);
											break;
										case 270:
											VideoUtils.NV21ToI420p(getCameraWidth(), getCameraHeight(), data, dst);
											break;
										default:
											break;
									}
								}
								break;
							default:
								break;
						}

						Zed3Log.i("videoencodetrace", "onPreviewFrame() before addCallbackBuffer needtime " + (System.currentTimeMillis() - mBeginTime));

						// 把数据放到队列中，立即添加回调buffer
						camera.addCallbackBuffer(data);

						// If the push is interrupted, the frame is lost and the next frame
						// continues normally.
						try {
							equeue.push(new YUVData(dst, timestamp));
							onPushData();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
				});

				// The display surface is set before startPreview, because the camera needs a
				// target to preview to.
				mCameraDevice.setPreviewDisplay(localSurfaceHolder);
				prewRunning = true;

				mCameraDevice.startPreview();

				mCameraDevice.setAutoFocusMoveCallback(new Camera.AutoFocusMoveCallback() {

					@Override
					public void onAutoFocusMoving(boolean start, Camera camera) {

					}
				});

				 MyLog.e("Z106wCameraCall", "startpreview end:"+System.currentTimeMillis());
	    	}catch(Exception localThrowable){
		    	MyLog.e("Z106wCameraCall", "startPreview failed"+localThrowable.toString());
				 localThrowable.printStackTrace();
				 MyToast.showToastInBg(true,getApplicationContext(), R.string.cameracall_pixsupport);
				 reject();
				 endCameraCall();
		    }

		} else {
				 MyLog.e("Z106wCameraCall", "startpreview mCameraDevice is not null");
		}
	
	}
	
	/**
	 * onPushData, onPopData and onPreview count events and log the gap since the previous one, so
	 * queue drift between preview, push and pop can be seen in logs.
	 */
	protected void onPushData(){
		pushCount++;
		
		long time = System.currentTimeMillis();
		if(lastPushtime == 0)
			lastPushtime = time;
		else{
			
			long needtime = time - lastPushtime;
			lastPushtime  = time;
			Zed3Log.i("videoencodetrace", "onPushData() time " + needtime + " pushCount " + pushCount);
		}
	}
	
	protected void onPopData(){
		popCount++;
		
		long time = System.currentTimeMillis();
		if(lastPoptime == 0)
			lastPoptime = time;
		else{
			
			long needtime = time - lastPoptime;
			lastPoptime  = time;
			Zed3Log.i("videoencodetrace", "onPopData() time " + needtime + " popCount " + popCount);
		}
	}
	
	protected void onPreview(){
		previewFrameCount++;
		
		long time = System.currentTimeMillis();
		if(lastPreviewFrameTime == 0)
			lastPreviewFrameTime = time;
		else{
			
			long needtime = time - lastPreviewFrameTime;
			lastPreviewFrameTime  = time;
			Zed3Log.i("videoencodetrace", "onPreviewFrame() time " + needtime + " onPreviewFrame " + previewFrameCount);
		}
	}
	
	/**
	 * Opens camera 2 only when the adapter supports an extra camera and a headset is connected. An
	 * open failure is caught and reported as false, so callers fall back to a built-in camera.
	 */
	private boolean openExtraCamera() {
		boolean result = false;
		try {
			if(Adapter.getAdapter().isSupportExtraCamera() && SipUAApp.isHeadsetConnected){
				mCameraDevice = Camera.open(2);
				cameraCurrLock = 2;
				isFrontCamera = false;
				setCarameFlagVisibilityWithId(2);
				result = true;
			}
		} catch (Exception e) {
			Zed3Log.e(TAG, "Z106wCameraCall.openExtraCamera() extral camera unavailabe");
		}

		return result;
	}
	
	/**
	 * Returns false on devices with fewer than three cameras. Otherwise it closes the current
	 * camera and briefly opens and releases id 2 to see whether it can be opened.
	 */
	private boolean checkExtraCameraAvailable() {
		boolean result = false;
		if (Camera.getNumberOfCameras() < 3) {
			Zed3Log.e(TAG, "Z106wCameraCall.checkExtraCameraAvailable() return false ,Camera.getNumberOfCameras() = "
					+ Camera.getNumberOfCameras() + "<3 ");
			return result;
		}
		try {
			closeCamera();
			Camera openingNewCamera = Camera.open(2);
			setCarameFlagVisibilityWithId(2);
			openingNewCamera.release();
		} catch (Exception e) {
			Zed3Log.e(TAG, "Z106wCameraCall.checkExtraCameraAvailable() return false ,exception " + e.getMessage());
			
			return result;
		}
		Zed3Log.e(TAG, "Z106wCameraCall.checkExtraCameraAvailable() return true");
		result = true;
		return result;

	}
	
	/**
	 * Picks a built-in camera in place of the extra one. Calls prefer 1 and outgoing uploads or
	 * incoming monitors prefer 0, isChgVideo flips the choice, and other sessions get 0.
	 */
	private int getCameraInsteadofExtraCamera() {
		int id = 0;
		if(isVideoCall){
			if(!isChgVideo)
				id = 1;
			else
				id = 0;
		}else if(isUpload && isOutGoing){
			if(!isChgVideo)
				id = 0;
			else
				id = 1;
		}else if(isMonitor && !isOutGoing){
			if(!isChgVideo)
				id = 0;
			else
				id = 1;
		}
		
		return id;
	}
	
	/**
	 * Sets anti-banding only when the camera lists the requested value; a null or empty list
	 * leaves the parameters unchanged.
	 */
	private void setAntibanding(Camera.Parameters params, String antibanding) {
		List<String> list = params.getSupportedAntibanding();
		if (list != null && list.size() != 0 && list.indexOf(antibanding) >= 0) {
			params.setAntibanding(antibanding);
		}
	}

	/**
	 * Stops the preview before releasing the camera and nulls the field, so later startPreview
	 * calls open a new camera.
	 */
	private void closeCamera() {
		Zed3Log.debug("videoTrace","Z106wCameraCall#closeCamera() enter");
		if (mCameraDevice != null) {
			MyLog.v(TAG, "closeCamera");
			Zed3Log.debug("videoTrace","Z106wCameraCall#closeCamera() stopPreview");
			mCameraDevice.stopPreview();
			Zed3Log.debug("videoTrace","Z106wCameraCall#closeCamera() release");
			mCameraDevice.release();
			Zed3Log.debug("videoTrace","Z106wCameraCall#closeCamera() mCameraDevice set null");
			mCameraDevice = null;
		}
	}
	
	/**
	 * Shows the contact name for the stored number, then the stored call name, then the bare
	 * number. Any failure is only logged.
	 */
	private void ShowCallNumAndTime(){
		try {
			String number = CallUtil.mNumber;
			String name = SystemContactService.getContactMap(mContext).get(number);
			if(TextUtils.isEmpty(name)){
				name = CallUtil.mName;
			}
			if(TextUtils.isEmpty(name)){
				callName.setText(CallUtil.mNumber);
			}else{
				callName.setText(name);
			}
			
			selTxt.setText(R.string.video_incom);
		} catch (Exception e) {
			MyLog.e("Z106wCameraCall ShowCallNumAndTime error", e.toString());
		}
		

	}
	
	/**
	 * Hands the video call to the user agent when this is a video call, then rejects it through
	 * CallUtil.
	 */
	public void reject() {
		CallManager callManager = CallManager.getManager();
		if (mCallParams != null && mCallParams.getCallType() == CallManager.CallType.VIDEO) {
			ExtendedCall videoCall = callManager.getCall(mCallParams.getCallType(), mCallParams.getCallId());
			callManager.setUserAgentVideoCall(videoCall);
		}
		CallUtil.rejectVideoCall();
	}
	
	/**
	 * Shows a custom confirm dialog; OK dismisses it and ends the call, while cancel only closes
	 * it.
	 */
	private void exitDialog(Context context, String title, String msg) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.shrew_exit_dialog);
		TextView ok = (TextView) window.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				Zed3Log.debug("videoTrace", "Z106wCameraCall#exitDialog() enter");
				reject();
				endCameraCall();
			}
		});
		TextView cancel = (TextView) window.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}
	
	@Override
	public void onImageLoadComplete(int token, Object cookie, ImageView iView, boolean imagePresent) {

	}
	
	@Override
	public void onQueryComplete(int token, Object cookie, CallerInfo ci) {
		
	}

	/**
	 * Ends the session in order: it stops the keep-alive and encoder loops, closes the RTP socket,
	 * then closes the camera and codec. The activity finishes 500 ms later through hd message 0.
	 */
	public void endCameraCall() {
		Zed3Log.debug("videoTrace","Z106wCameraCall#endCameraCall() enter");
		MyLog.e("endCameraCall", "endCameraCall");
		MyLog.e("Z106wCameraCall", "endCameraCall begin:"+System.currentTimeMillis());
		prewRunning=false;
		
		// Clearing the send-only flag stops changeVideoView from treating a later session as
		// send-only.
		MemoryMg.getInstance().isSendOnly = false;

		if (runable != null)
			runable.stop();
		if (mEncodeSendThread != null && mEncodeSendThread.isAlive())
			mEncodeSendThread.interrupt();
		if (mEncodeOutThread != null)
			mEncodeOutThread.interrupt();

		if (rtpStack != null) {
			rtpStack.CloseUdpSocket();
		}
		
		// One device model keeps the camera open here; onActivityDestroy closes it.
		if(!Build.MODEL.equals("L243")){
			closeCamera();
		}
		releaseEncoder();

		MyLog.e("Z106wCameraCall", "endCameraCall end:"+System.currentTimeMillis());
		hd.sendEmptyMessageDelayed(0, 500);
	}
	
	/**
	 * Does the same release as releaseEncoder, but on a named background thread, so a slow codec
	 * release does not block the caller.
	 */
	private void releaseEncoderInNewThread(){
		Runnable runabel = new Runnable() {
			
			@Override
			public void run() {
				MyLog.e("Z106wCameraCall", "releaseEncoderInNewThread() run begin");
				releaseEncoder();
				MyLog.e("Z106wCameraCall", "releaseEncoderInNewThread() run end");
			}
		};
		Thread thread = new Thread(runabel);
		thread.setName("codec release thread " + System.currentTimeMillis());
		MyLog.e("Z106wCameraCall", "releaseEncoderInNewThread() start thread");
		thread.start();
	}
	
	/**
	 * The back key asks for confirmation through backNotify instead of leaving the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backNotify();
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	/**
	 * Both volume handlers consume nothing beyond returning true; onVolumeUp also writes a log
	 * line.
	 */
	private boolean onVolumeDown() {
		return true;
	}

	private boolean onVolumeUp() {

		Zed3Log.debug("videoTrace", "volumn up");
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Marks the screen paused, so the next startPreview reopens the camera, and records that the
	 * video call screen is in the background.
	 */
	@Override
	public void onActivityPause() {
		PttManagerService.getDefault().setVideoCallStart(false);
		
		Zed3Log.debug("videoTrace","Z106wCameraCall.onActivityPause()");
		
		isPaused = true;
		MyLog.e("debug_h", "onPause called");
		MyLog.e("Z106wCameraCall", "onPaues()");
		
		if(!VideoManagerService.getDefault().isVideoCallMoveToBack()){
			VideoManagerService.getDefault().setIsVideoCallMoveToBack(true);
		}
		
		Log.i(TAG, "onPause");
	}
	
	/**
	 * Releases everything tied to this screen: the wake lock, keyguard, timers, threads, encoder,
	 * camera, tone generator, receiver, status bar icon and event listeners. It also resumes a
	 * multi-party call that was active before the video.
	 */
	@Override
	public void onActivityDestroy() {
		Zed3Log.debug("videoTrace","Z106wCameraCall.onDestroy() enter");
		MyPowerManager.getInstance().releaseScreenWakeLock(mScreanWakeLockKey);
		MyWindowManager.getInstance().reenableKeyguard(this);
		
		if (sInstance == this)
			sInstance = null;

		if (mCallTime != null) {
			mCallTime.stop();
			mCallTime = null;
		}

		if(OkBluetooth.isSupport()){
			if(OkBluetooth.HFP.hasConnectedDevice()){
				// A connected Bluetooth hands-free device gets its audio link back after the video
				// screen closes.
				OkBluetooth.connectAudio(AudioDevice.SBP);
			}
		}
		
		CallUtil.mCallBeginTime = 0;
		// 退出视频前是多方通话模式，需要继续请求多方通话
        if (UserAgent.isTempGrpCallMode && TempGroupCallUtil.mCall != null && TempGroupCallUtil.mCall.isOnCall()
				&& !TextUtils.isEmpty(TempGroupCallUtil.tmpGrpName)
				&& TempGroupCallUtil.arrayListMembers.size()>0) {
			// Resumes the temporary group call only when that mode is set, its call is still up,
			// it has a name and it has at least one member.
			TempGroupCallUtil.startToTempGrpCall(this, TempGroupCallUtil.tmpGrpName, TempGroupCallUtil.arrayListMembers, false);
		}

        if(!pttIdle){
        	pttIdle = true;
        	onVolumeUp();
        }
		
		stopService(new Intent(this, SensorCheckService.class));
		
		// The encoder loops are stopped again here, because destroy can run without endCameraCall.
		if (runable != null)
			runable.stop();
		if (mEncodeSendThread != null && mEncodeSendThread.isAlive())
			mEncodeSendThread.interrupt();
		if (mEncodeOutThread != null)
			mEncodeOutThread.interrupt();
		
		if(sizeChangeHandler.hasMessages(0)){
			sizeChangeHandler.removeMessages(0);
		}
		if(sizeChangeHandler.hasMessages(1)){
			sizeChangeHandler.removeMessages(1);
		}
		// With the handler null, a pending overlay timer task finds nothing to post to.
		sizeChangeHandler = null;
		releaseEncoder();
		closeCamera();
		
		UserAgent.isCamerPttDialog = false;

		if(hd.hasMessages(1)){
			hd.removeMessages(1);
		}
		
		if(hd.hasMessages(2)){
			hd.removeMessages(2);
		}
		
		if(toneGenerator != null){
			toneGenerator.stopTone();
			toneGenerator.release();
			toneGenerator = null;
		}
		
		if(VMS != null){
			VMS.unregisterEndVideoCallHandler(this);
		}
		LanguageChange.upDateLanguage(SipUAApp.mContext);
		// mFilter is set only on the path that registered quitRecv2, so unregistering is skipped
		// when setup finished early.
		if(mFilter != null)	
			unregisterReceiver(quitRecv2);
		
		if(VideoManagerService.getDefault().isVideoCallMoveToBack()){
			VideoManagerService.getDefault().setIsVideoCallMoveToBack(false);
		}
		VideoManagerService.getDefault().removeVideoCallFromStatuBar(R.drawable.call_video_statu_on);
		
		EventDispatcher.getDefault().deleteEventListeners(EventType.SWITCH_CAMERA_ID);
		Log.i(TAG, "onDestroy");
	}
	
	/**
	 * Called on the encoder thread for each encoded chunk; an interrupted push drops that chunk.
	 */
	void onFrame(byte[] buffer, long timeStamp) {
		
		try {
			encodeataQueue.push(new YUVData(buffer, timeStamp));
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This is the send loop. It pops encoded buffers and sends them as H.264 over RTP until
	 * sendThreadFlag is cleared or a new send thread replaces this one. When Port_aggregation is
	 * non-zero, it pops only while rtpStack reports it is running, so frames stay queued otherwise.
	 */
	private void onFrameInThread() {
		// While Port_aggregation is non-zero and rtpStack is not running, the loop keeps checking
		// without sleeping. An interrupted pop is only logged; the loop ends only through the flag
		// or thread replacement.
		while (sendThreadFlag && Thread.currentThread() == mEncodeSendThread) {
			if(DeviceInfo.Port_aggregation != 0){
				if(rtpStack.getIsrun()){
					try {
						YUVData data = encodeataQueue.pop();
						byte[] buffer = data.getData();
						long timeStamp = data.getTimeStamp();
						if (buffer.length > 0) {
							
							// Strips a leading 4-byte Annex B start code so the buffer begins at
							// the NAL header.
							if(buffer.length > 3 && buffer[0] == 0x00 && buffer[1] == 0x00 && buffer[2] == 0x00 && buffer[3] == 0x01)
							{
								byte toSend1[] = new byte[buffer.length - 4];
								System.arraycopy(buffer, 4, toSend1, 0,	toSend1.length);
								// The NAL unit type is the low five bits of the header byte. Type
								// 7 is an SPS, which the encoder emits in a config buffer followed
								// by a PPS.
								int firstValue = toSend1[0] & 0x1f;
								
								if (firstValue == 0x07) {
									
									// Splits the config buffer. The SPS is everything before the
									// next start code that introduces a type 8 NAL; the PPS is the
									// rest after that start code. Both are sent with the flag set
									// to true.
									byte[] sps = findSPS(toSend1);
									byte[] temp = new byte[toSend1.length - sps.length];
									System.arraycopy(toSend1, sps.length, temp, 0,
											temp.length);
									rtpStack.transmitH264FU(sps, sps.length, timeStamp,
											true);
									
									byte[] pps = findPPS(temp);
									byte[] temp2 = new byte[temp.length - pps.length];
									System.arraycopy(temp, pps.length, temp2, 0,
											temp2.length);
									rtpStack.transmitH264FU(pps, pps.length, timeStamp,
											true);
									
								} else {
									// Every other NAL type is sent as a whole unit with the flag
									// set to false.
									rtpStack.transmitH264FU(toSend1, toSend1.length, timeStamp, false);
								}
							} else{
								// The encoder may emit data without a start code; it is handled
								// the same way from byte 0.
								int firstValue = buffer[0] & 0x1f;
								if (firstValue == 0x07) {
									
									byte[] sps = findSPS(buffer);
									byte[] temp = new byte[buffer.length - sps.length];
									System.arraycopy(buffer, sps.length, temp, 0,
											temp.length);
									rtpStack.transmitH264FU(sps, sps.length, timeStamp,
											true);
									
									byte[] pps = findPPS(temp);
									byte[] temp2 = new byte[temp.length - pps.length];
									System.arraycopy(temp, pps.length, temp2, 0,
											temp2.length);
									rtpStack.transmitH264FU(pps, pps.length, timeStamp,
											true);
									
								} else {
									rtpStack.transmitH264FU(buffer, buffer.length, timeStamp, false);
								}
								
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}else{
				// Without port aggregation, the loop pops and sends regardless of rtpStack's
				// running state, with the same splitting as above.
				try {
					YUVData data = encodeataQueue.pop();
					byte[] buffer = data.getData();
					long timeStamp = data.getTimeStamp();
					if (buffer.length > 0) {
						
						if(buffer.length > 3 && buffer[0] == 0x00 && buffer[1] == 0x00 && buffer[2] == 0x00 && buffer[3] == 0x01)
						{
							byte toSend1[] = new byte[buffer.length - 4];
							System.arraycopy(buffer, 4, toSend1, 0,	toSend1.length);
							int firstValue = toSend1[0] & 0x1f;
							
							if (firstValue == 0x07) {
								
								byte[] sps = findSPS(toSend1);
								byte[] temp = new byte[toSend1.length - sps.length];
								System.arraycopy(toSend1, sps.length, temp, 0,
										temp.length);
								rtpStack.transmitH264FU(sps, sps.length, timeStamp,
										true);
								
								byte[] pps = findPPS(temp);
								byte[] temp2 = new byte[temp.length - pps.length];
								System.arraycopy(temp, pps.length, temp2, 0,
										temp2.length);
								rtpStack.transmitH264FU(pps, pps.length, timeStamp,
										true);
								
							} else {
								rtpStack.transmitH264FU(toSend1, toSend1.length, timeStamp, false);
							}
						} else{
							int firstValue = buffer[0] & 0x1f;
							if (firstValue == 0x07) {
								
								byte[] sps = findSPS(buffer);
								byte[] temp = new byte[buffer.length - sps.length];
								System.arraycopy(buffer, sps.length, temp, 0,
										temp.length);
								rtpStack.transmitH264FU(sps, sps.length, timeStamp,
										true);
								
								byte[] pps = findPPS(temp);
								byte[] temp2 = new byte[temp.length - pps.length];
								System.arraycopy(temp, pps.length, temp2, 0,
										temp2.length);
								rtpStack.transmitH264FU(pps, pps.length, timeStamp,
										true);
								
							} else {
								rtpStack.transmitH264FU(buffer, buffer.length, timeStamp, false);
							}
							
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the bytes before the first 4-byte start code whose following NAL type is 8 (PPS).
	 * For an input laid out as SPS, start code, PPS, this is the SPS alone.
	 */
	byte[] findSPS(byte[] d) {
		int len = -1;
		for (int i = 0; i < d.length; i++) {
			if (i < d.length - 3 && d[i] == 0x00 && d[i + 1] == 0x00
					&& d[i + 2] == 0x00 && d[i + 3] == 0x01
					&& (d[i + 4] & 0x1f) == 0x08) {
				len = i;
				break;
			}
		}
		byte[] res = new byte[len];
		System.arraycopy(d, 0, res, 0, len);
		return res;
	}

	/**
	 * The loop only scans for the first start code, and its result is not used; the returned PPS
	 * is always the input minus its first 4 bytes, which assumes the input begins with a start
	 * code.
	 */
	byte[] findPPS(byte[] d) {
		for (int i = 0; i < d.length
				&& (i >= d.length - 3 || d[i] != 0x00 || d[i + 1] != 0x00
						|| d[i + 2] != 0x00 || d[i + 3] != 0x01); i++) {
		}
		byte[] res = new byte[d.length - 4];
		System.arraycopy(d, 4, res, 0, res.length);
		return res;
	}

	/**
	 * Returns the input from the NAL header of the first IDR slice (type 5), dropping everything
	 * before it and its start code.
	 */
	byte[] findI(byte[] d) {
		int len = -1;
		for (int i = 0; i < d.length; i++) {
			if (i < d.length - 3 && d[i] == 0x00 && d[i + 1] == 0x00
					&& d[i + 2] == 0x00 && d[i + 3] == 0x01
					&& (d[i + 4] & 0x1f) == 0x05) {
				len = i + 4;
				break;
			}
		}
		byte[] res = new byte[d.length - len];
		System.arraycopy(d, len, res, 0, res.length);
		return res;
	}
	
	/**
	 * Builds an H.264 encoder for the rotated encode size with netrate, frame and iframe, then
	 * starts the send and encode threads. It returns false when the OS is older than API 16 or the
	 * color format is unsupported; in both cases a hangup is posted for 1.5 s later.
	 */
	boolean initMediaCodec(){
		boolean result = false;
		String fcode = "video/avc";
		Zed3Log.debug("videoTrace","Z106wCameraCall#initMediaCodec() enter sdk version = " + Build.VERSION.SDK_INT);
		
		color_fmt = DeviceVideoInfo.supportColor;
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
			MyToast.showToast(true, mContext, mContext.getString(R.string.version_unsupported));
			hangupHandler.sendEmptyMessageDelayed(0, 1500);
		}else{
			// A negative supportColor means no usable encoder input format was found.
			if(color_fmt < 0){// -1 表示不支持
				MyToast.showToastInBg(true, getApplicationContext(), R.string.cameracall_encode_error);
				hangupHandler.sendEmptyMessageDelayed(0, 1500);
			}
			else{
				try {
					mMediaCodec = MediaCodec.createEncoderByType(fcode);
				}catch(Exception e ){
					e.printStackTrace();
				}
				// The encoder uses the rotated size from getEncodeWidth/Height, which must match
				// the frames the preview callback produces.
				MediaFormat mediaFormat = MediaFormat.createVideoFormat(fcode, getEncodeWidth(), getEncodeHeight());
				MyLog.e("pixTest",
		       			"mediaFormat width : "  + getEncodeWidth()
		       			+ "height:" + getEncodeHeight());
				mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, netrate);
				mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frame);
				mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iframe);
				// supportColor indexes a table whose second column is the MediaCodec color
				// constant to configure.
				int d = PhoneSupportTest.ColorFormatList[DeviceVideoInfo.supportColor][1];
				mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, d);
				mMediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
				mMediaCodec.start();
				// The runnable is built only after start, because it fetches the codec's output
				// buffers when it is constructed.
				runable = new encodeOutSendRunnable();
				sendThreadFlag = true;
				sendRunnableInstance = new sendRunnable();
				// Assigning mEncodeSendThread before start lets the new send loop pass its
				// own-thread check from its first pass.
				mEncodeSendThread =  new Thread(sendRunnableInstance);
				mEncodeSendThread.start();
				mEncodeOutThread = new Thread(runable);
				mEncodeOutThread.start();
				result = true;
			}
		}
		return result;
	}

	/**
	 * Stops the encode loop, interrupts both threads and clears both queues before releasing the
	 * codec, so neither thread gets a new frame after the codec is gone.
	 */
	private void releaseEncoder(){
		if(runable != null){
			Zed3Log.debug("videoTrace","Z106wCameraCall#releaseEncoder() runable.stop()");
			runable.stop();
		}
		if(mEncodeOutThread != null && mEncodeOutThread.isAlive()){
			Zed3Log.debug("videoTrace","Z106wCameraCall#releaseEncoder() mEncodeOutThread.interrupt()");
			mEncodeOutThread.interrupt();
		}
		if(equeue != null)
			equeue.clear();
		if(mEncodeSendThread != null && mEncodeSendThread.isAlive()){
			Zed3Log.debug("videoTrace","Z106wCameraCall#releaseEncoder() mEncodeSendThread.interrupt()");
			mEncodeSendThread.interrupt();
		}
		if(encodeataQueue != null)
			encodeataQueue.clear(); 
		
		if(mMediaCodec != null){
			Zed3Log.debug("videoTrace","Z106wCameraCall#releaseEncoder() mEncodeSendThread.stopAndReleaseMediaCodec()");
			stopAndReleaseMediaCodec();
			Zed3Log.debug("videoTrace","Z106wCameraCall#releaseEncoder() mMediaCodec set null");
			mMediaCodec = null;
		}
	}
	
	/**
	 * Releases the codec without calling stop; any exception is logged and ignored.
	 */
	private void stopAndReleaseMediaCodec(){
		if(mMediaCodec == null){
			Zed3Log.debug("videoTrace","Z106wCameraCall#stopAndReleaseMediaCodec() mMediaCodec is null ignore");
			return;
		}
		try{
			Zed3Log.debug("videoTrace","Z106wCameraCall#stopAndReleaseMediaCodec() release MediaCodec");
			mMediaCodec.release();
			Zed3Log.debug("videoTrace","Z106wCameraCall#stopAndReleaseMediaCodec() release MediaCodec end");
		} catch(Exception e){
			Zed3Log.debug("videoTrace","Z106wCameraCall#stopAndReleaseMediaCodec() stop MediaCodec exception " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Devices flagged isCodecK3 skip this encoder entirely; on others a change first releases the
	 * old encoder, then recomputes the size and buffers and starts a new one.
	 */
	private void setCameraDataParas(boolean isChanged) {
		if (isChanged && !DeviceVideoInfo.isCodecK3) {
			releaseEncoder();
		}
		
		if (!DeviceVideoInfo.isCodecK3) {
			InitH264Encoder();
			initMediaCodec();
		}
	}
	
	/**
	 * On isCodecK3 devices, unless the model name matches one substring, the color_correct flag is
	 * returned; otherwise it is inverted. The result decides whether the U and V planes are
	 * swapped in the preview callback.
	 */
	public boolean needChangeUVinNV21(){
		String mode = android.os.Build.MODEL.toLowerCase();
		return DeviceVideoInfo.isCodecK3 && !mode.contains("honor") ? DeviceVideoInfo.color_correct : !DeviceVideoInfo.color_correct; 
	}

	/**
	 * Toggles the overlay controls. Showing them brings each overlay above the surfaces and
	 * schedules a hide after 3 s, and a new tap cancels the older timer so the countdown restarts.
	 */
	public void onBigWindowClickedEvent() {
		if (isShowViewFlag) {
			isShowViewFlag = false;
			
			if (bottomBtnBar != null) {
				bottomBtnBar.setVisibility(View.GONE);
			}

			if (topBoard != null) {
				topBoard.setVisibility(View.GONE);
			}
			
			if(closelinear != null){
				closelinear.setVisibility(View.GONE);
			}
		} else {
			// The overlays share a parent with the surfaces, so they are raised before being shown
			// to stay on top.
			bottomBtnBar.getParent().bringChildToFront(bottomBtnBar);
			topBoard.getParent().bringChildToFront(topBoard);
			closelinear.getParent().bringChildToFront(closelinear);

			isShowViewFlag = true;
		
			if (bottomBtnBar != null) {
				bottomBtnBar.setVisibility(View.VISIBLE);
			}

			if (topBoard != null) {
				topBoard.setVisibility(View.VISIBLE);
			}
			
			Log.i("videoTrace", "isMonitor = " + isMonitor + " , isUpload = " + isUpload );
			if(closelinear != null){
				Log.i("videoTrace", "closelinear = " + closelinear.getVisibility());
				closelinear.setVisibility(View.VISIBLE);
			}
			
			if(timer != null){
				timer.cancel();
				timer = null;
			}
			
			// 3秒后自动隐藏操作按钮
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					Handler handler = sizeChangeHandler;
					if(handler != null)
						handler.sendEmptyMessage(1);
				}
			}, 3000);
		}
	}
	
	/**
	 * Converts with rounding away from zero: 10 dip at density 2.0 gives 0.5 + 20 = 20.5, cast to
	 * 20; a negative value subtracts 0.5 before the cast.
	 */
	public int dip2px(int dipValue) {  
	    final float scale = getResources().getDisplayMetrics().density;  
	    return (int) ((dipValue >= 0 ? 1 : -1) * 0.5f + dipValue * scale);  
	} 
	
	/**
	 * The reverse of dip2px: 64 px at density 2.0 gives 0.5 + 32 = 32.5, cast to 32.
	 */
	public int px2dip(int pxValue) {  
	    final float scale = getResources().getDisplayMetrics().density;  
	    return (int) ((pxValue >= 0 ? 1 : -1) * 0.5f + pxValue / scale);  
	}  

	/**
	 * Called by VideoManagerService to end this video call; it rejects the call and tears the
	 * screen down.
	 */
	@Override
	public void handle() {
		reject();
		endCameraCall();
	}
	
	/**
	 * Also opens the USB preferences as a side effect; the returned resolution key defaults to
	 * "6".
	 */
	String getCurVideoKey() {
		usbpre = getSharedPreferences("com.ralrebex.sipua_preferences_usb", 0);
		return PreferenceManager.getDefaultSharedPreferences(this).getString(DeviceVideoInfo.CAMERA_RESOLUTION, "6");
	}
	
	/**
	 * Maps each group state to its label string; any state without a case shows the error string.
	 */
	String ShowPttStatus(PttGrp.E_Grp_State state) {
        String ret = "";
        switch (state) {
            case GRP_STATE_SHOUDOWN: {
                ret = getResources().getString(R.string.close);
            }
            break;
            case GRP_STATE_IDLE: {
                ret = getResources().getString(R.string.idle);
                
            }
            break;
            case GRP_STATE_TALKING: {
                ret = getResources().getString(R.string.talking);
                
            }
            break;
            case GRP_STATE_LISTENING: {
                ret = getResources().getString(R.string.listening);

            }
            break;
            case GRP_STATE_QUEUE: {
                ret = getResources().getString(R.string.queueing);
                
            }
            break;
            case GRP_STATE_INITIATING:
                ret = getResources().getString(R.string.ptt_requesting);
                break;
            default: {
                ret = getResources().getString(R.string.error);
                
            }
        }
        return ret;
    }
	
	/**
	 * May be called from a non-UI thread, so only the flag changes here and the icon update is
	 * posted to the UI thread.
	 */
	@Override
	public void onSpeakerphoneOnChanged(boolean isSpeakerPhoneOn) {
	    isSpeakLoud = isSpeakerPhoneOn;
	    runOnUiThread(new Runnable() {
		    
		    @Override
		    public void run() {
			    if (speakerbtn != null) {
			    	speakerbtn.setImageResource(isSpeakLoud?R.drawable.call_speaker_pressed:R.drawable.call_speaker_pressed0);
			    }
		    }
	    });
	}
	
	@Override
	protected void onRestart() {
		Zed3Log.i(TAG, "Z106wCameraCall.onRestart()");
		super.onRestart();
	}
	
	/**
	 * The wake lock and keyguard change are taken only on the first start, matching the single
	 * release in onActivityDestroy.
	 */
	@Override
	public void onActivityStart() {
		Zed3Log.i(TAG, "Z106wCameraCall.onActivityStart()");
		if (isFirstStart) {
			
			mScreanWakeLockKey = MyPowerManager.getInstance().wakeupScreen(TAG);
			MyWindowManager.getInstance().disableKeyguard(this);
			
			isFirstStart = false;
		}
	}

	/**
	 * Returns 0 because onActivityCreate sets its own layout after the address check.
	 */
	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public boolean isSupportTitle() {
		return false;
	}
	
	/**
	 * In a video call the confirm key swaps the big and small views before the base handling runs.
	 */
	@Override
	protected boolean onConfrimDown() {
		Zed3Log.i(TAG, "onConfrimDown() isVideoCall " + isVideoCall);
		if (isVideoCall)
			changeVideoView();
		return super.onConfrimDown();
	}
	
	/**
	 * Swaps back to remote-big unless sending only, and to local-big unless the layout is
	 * local-only. The flag flips only when a swap actually happened.
	 */
	private void changeVideoView() {
		if (isLocalRemoteChanged && !MemoryMg.getInstance().isSendOnly) {
			setRemoteVideoViewToBigView();
			isLocalRemoteChanged = !isLocalRemoteChanged;
		} else if (!isLocalRemoteChanged && !onlyBigViewClick) {
			setLocalVideoViewToBigView();
			isLocalRemoteChanged = !isLocalRemoteChanged;
		}
	}
	
	@Override
	protected boolean onMenuDown() {
		onBigWindowClickedEvent();
		return super.onMenuDown();
	}
	
	/**
	 * The back key always asks before ending the call and reports the key as handled.
	 */
	@Override
	protected boolean onBackDown() {
		Zed3Log.i(TAG, "Z106wCameraCall.onBackDown() isVideoCall " + isVideoCall 
				+" ,isUpload " + isUpload + " ,isMonitor " + isMonitor);
		backNotify();
		return true;
	}
	
	@Override
	protected boolean onEndCallDown() {
		Zed3Log.i(TAG, "Z106wCameraCall.onEndCallDown()");
		if (!isEndCallDown) {
			isEndCallDown = true;
			reject();
			endCameraCall();
		}
		return true;
	}
	
	@Override
	protected boolean onEndCallUp() {
		if (isEndCallDown) {
			isEndCallDown = false;
		}
		return true;
	}
	
	/**
	 * Rereads the preferred camera for the current action, defaulting to "1" for calls and "0" for
	 * upload or monitor, then switches the camera through the same path as the button.
	 */
	@Override
	public boolean handle(Event event) {
		cameraval = String.valueOf(SharedPreferencesUtil.getVideoCameraId(buildKey(),
				!"com.ralrebex.action.VIDEO_UPLOAD".equals(VideoManagerService.getDefault().getCurrentAction())
				&& !"com.ralrebex.action.VIDEO_MONITOR".equals(VideoManagerService.getDefault().getCurrentAction()) ? "1" : "0"));
		Log.i(TAG, "cameraval = " + cameraval);
		if (chgvideobtn != null) {
			chgvideobtn.performClick();
		}
		return super.handle(event);
	}

	/**
	 * Builds the preference key from the current action plus "$usevideokey". The call action gives
	 * the call action string followed by that suffix; an unknown action gives the suffix alone.
	 */
	private String buildKey(){
		StringBuffer key = new StringBuffer(128);
		if(VMS.getCurrentAction().equals("com.ralrebex.action.VIDEO_CALL")){
			key.append("com.ralrebex.action.VIDEO_CALL");
		}else if(VMS.getCurrentAction().equals("com.ralrebex.action.VIDEO_UPLOAD")){
			key.append("com.ralrebex.action.VIDEO_UPLOAD");
		}else if(VMS.getCurrentAction().equals("com.ralrebex.action.VIDEO_MONITOR")){
			key.append("com.ralrebex.action.VIDEO_MONITOR");
		}
		key.append("$usevideokey");
		return key.toString();
	}
	
	/**
	 * Gives the default camera id per action: 1 for calls, 0 for upload and monitor, and 1 for
	 * anything else.
	 */
	private int getCameraCurrLock(){
		int ret = 1;
		if(VMS.getCurrentAction().equals("com.ralrebex.action.VIDEO_CALL")){
			ret = 1;
		}else if(VMS.getCurrentAction().equals("com.ralrebex.action.VIDEO_UPLOAD")){
			ret = 0;	
		}else if(VMS.getCurrentAction().equals("com.ralrebex.action.VIDEO_MONITOR")){
			ret = 0;
		}
		
		return ret;
	}

	/**
	 * Asks before declining. Confirming, or pressing end-call while the box is open, rejects and
	 * ends the call; cancel keeps it.
	 */
	private void backNotify(){
		MessageBoxBuilder mb = new MessageBoxBuilder(mContext);
        mb.setLevel(MessageBoxBuilder.Level.INFO).setTitle(
        		mContext.getResources().getString(R.string.information)).setTextContent(mContext.getResources().getString(R.string.declineCall_notify)).setShowConfirmBtn(true)
				.setShowCancelBtn(true).addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListenerAdapter() {
					
					@Override
					public void onPerform(View button) {
						reject();
						endCameraCall();
					}
					
					@Override
					public void onCancel(View button) {
						
					}

					@Override
					public boolean onEndCallDown() {
						reject();
						endCameraCall();
						return true;
					}
				});
        mb.build().show(StdMessageBoxActivity.class);
	}
	
	private int getCameraCount() {
		return Camera.getNumberOfCameras();
	}
	
	/*编码线程：从队列取预览数据送入编码器，取出编码结果*/
	class encodeOutSendRunnable implements Runnable{
		/**
		 * State owned by the encode thread. fifolist pairs queued input timestamps with outputs in
		 * order, and lastFIFO keeps the last pair used.
		 */
		ByteBuffer[] iBufs;
		long timestamp;
		List<FIFO> fifolist = new ArrayList<FIFO>();
		FIFO lastFIFO = new FIFO();
		boolean flag = true;
		byte[] dst = null;
		YUVData yuvData = null;
		/**
		 * Read once when constructed, which is why initMediaCodec creates this object after the
		 * codec has started.
		 */
		ByteBuffer[] oBufs = mMediaCodec.getOutputBuffers();
		MediaCodec.BufferInfo bufInfo = new MediaCodec.BufferInfo();
		
		public encodeOutSendRunnable(){
		}

		/**
		 * Also clears sendThreadFlag, so stopping the encoder also ends the send loop at its next
		 * check.
		 */
		public void stop() {
			flag = false;
			sendThreadFlag = false;
		}
		
		@Override
		public void run() {
			while(flag) {
				try {
					yuvData = equeue.pop();
					onPopData();
					long tempCurTime = SystemClock.elapsedRealtime();
					timestamp = yuvData.getTimeStamp();
					// Keeps at most 10 pending timestamps; when the codec lags by more, the oldest
					// is dropped and later outputs take newer timestamps.
					if (fifolist.size() >= 10) {
						fifolist.remove(0);
					}
					fifolist.add(new FIFO(tempCurTime, timestamp));
					MyLog.e("popTimeStamp", "timeStamp = " + timestamp);
					dst = yuvData.getData();
						
						iBufs = mMediaCodec.getInputBuffers();
						// A timeout of 0 means no waiting; when no input buffer is free, this
						// frame is not encoded.
						int iIdx = mMediaCodec.dequeueInputBuffer(0);
						if (iIdx >= 0) {
							ByteBuffer iBuf = iBufs[iIdx];
							iBuf.clear();
							int capacity = iBuf.capacity();
							if (capacity < dst.length) {
								MyLog.e("EncodeTest", "capacity is not enough");
								mMediaCodec.queueInputBuffer(iIdx, 0, 0, timestamp, 0);
							}
							iBuf.put(dst);
							mMediaCodec.queueInputBuffer(iIdx, 0, dst.length, timestamp, 0);
						}
						
							MediaCodec.BufferInfo bufInfo = new MediaCodec.BufferInfo();
						
							// Drains every ready output before the next frame. It stops on
							// try-again-later and refreshes the buffer array when the codec
							// reports the buffers changed.
							for (;;) {
								int oIdx = mMediaCodec.dequeueOutputBuffer(bufInfo, 0);
								if (oIdx == MediaCodec.INFO_TRY_AGAIN_LATER) {
									
									break;
		
								} else if (oIdx == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
		
									oBufs = mMediaCodec.getOutputBuffers();
		
								} else if (oIdx >= 0) {
									
									// Each output takes the oldest pending input timestamp. With
									// none pending it uses the last one plus 1000 µs, so a last
									// value of 40000 gives 40000 + 1000 = 41000.
									if (fifolist.size() >0) {
										timestamp = fifolist.get(0).timeStamp;
										lastFIFO.timeStamp = fifolist.get(0).timeStamp;
										lastFIFO.curERTime = fifolist.get(0).curERTime;
										fifolist.remove(0);
										MyLog.e("timeStampT", "same TimeStamp,pop from fifoOUt" + timestamp);
									} else {
										timestamp = lastFIFO.timeStamp + 1000;
										MyLog.e("timeStampT", "same TimeStamp,calc a new one!!!" + timestamp);
									}
									
									// Copies only the valid slice (offset, size) into a new array
									// before handing it on, because the codec reuses the buffer
									// once it is released.
									oBufs[oIdx].position(bufInfo.offset);
									oBufs[oIdx].limit(bufInfo.offset + bufInfo.size);
									ByteBuffer oBuf = oBufs[oIdx];
									byte[] out = new byte[bufInfo.size];
									oBuf.get(out, 0, bufInfo.size);
									onFrame(out, timestamp);
		
									mMediaCodec.releaseOutputBuffer(oIdx, false);
								}
							}
					
					
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}
	
	}
	
	/**
	 * A timestamp pair: curERTime is the elapsedRealtime when the frame was popped, and timeStamp
	 * is its presentation time in microseconds.
	 */
	class FIFO {
		long curERTime;
		long timeStamp;
		
		public FIFO() {
			super();
		}

		public FIFO(long curERTime, long timeStamp) {
			super();
			this.curERTime = curERTime;
			this.timeStamp = timeStamp;
		}
	}
	
	class sendRunnable implements Runnable {

		@Override
		public void run() {
			onFrameInThread();
		}
	}
	
	/**
	 * The local preview surface drives the camera: creating it opens the camera and starts the
	 * preview, and destroying it only resets isFirst.
	 */
	class PreviewCallBack implements SurfaceHolder.Callback {
		
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			isFirst = true;
			
			Log.i(TAG, "[preview create] prewRunning = " + prewRunning);
			
			Zed3Log.debug("videoTrace","Z106wCameraCall#surfaceCreated() enter");
			
			Zed3Log.debug("videoTrace","Z106wCameraCall#surfaceCreated() checkExtraCameraAvailable");
			// Probes the extra camera, makes sure no camera is left open, then opens the preferred
			// camera onto the new surface.
			checkExtraCameraAvailable();
			closeCamera();
			startPreview(whichCameraFlag);
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			
			Log.i(TAG, "[preview changed] prewRunning = " + prewRunning);
			
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			
			isFirst = false;
			
			Log.i(TAG, "[preview destroyed] prewRunning = " + prewRunning);
		
		}
	}
}
