/*
 * Shows the remote video of an incoming video call full-screen on a TextureView. onCreate reads
 * the connection address and video port from the current incoming call's remote SDP and builds an
 * RtpStack for them. Once the texture is available, the stack is given a Surface to decode into.
 * The close button's confirm dialog, the registered broadcast receiver and the VideoManagerService
 * callback all end the call the same way: reject() and then endCameraCall(). endCameraCall closes
 * the UDP socket and posts a finish to hd 500 ms later. Tapping the video shows the controls, and
 * a Timer hides them again through sizeChangeHandler after 3 s.
 */
package com.ralrebex.sipua.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.ralrebex.bluetooth.ZMBluetoothManager;
import com.ralrebex.groupcall.GroupCallUtil;
import com.ralrebex.h264_fu_process.RtpStack;
import com.ralrebex.location.MemoryMg;
import com.ralrebex.log.MyLog;
import com.ralrebex.power.MyPowerManager;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.CallManager;
import com.ralrebex.sipua.CallManager.CallParams;
import com.ralrebex.sipua.CallManager.CallState;
import com.ralrebex.sipua.CallManager.CallType;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.phone.CallerInfo;
import com.ralrebex.sipua.phone.CallerInfoAsyncQuery;
import com.ralrebex.sipua.phone.ContactsAsyncHelper;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.z106w.ui.GrpCallNotify;
import com.ralrebex.utils.LanguageChange;
import com.ralrebex.utils.Tools;
import com.ralrebex.utils.Zed3Log;
import com.ralrebex.video.DeviceVideoInfo;
import com.ralrebex.video.PhoneSupportTest;
import com.ralrebex.video.VideoManagerService;
import com.ralrebex.window.MyWindowManager;

import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.dratevan.sdp.MediaDescriptor;
import org.dratevan.sdp.MediaField;
import org.dratevan.sdp.SessionDescriptor;
import org.dratevan.sip.call.ExtendedCall;
import org.dratevan.sip.dialog.CustomDialog;
import org.dratevan.tools.Parser;

/**
 * Full-screen viewer for an incoming video call, and the end-of-call handler that
 * VideoManagerService calls back through handle().
 */
public class GVSActivity extends BaseActivity implements View.OnClickListener,
		CallerInfoAsyncQuery.OnQueryCompleteListener,
		ContactsAsyncHelper.OnImageLoadCompleteListener, VideoManagerService.EndVideoCallHandler {
	private static final String TAG = "GVSActivity";
	private LinearLayout closelinear;
	ImageView giveup;
	RelativeLayout layout;

	private TextureView localview;
	private Chronometer mCallTime;
	
	boolean isLocalRemoteChanged = false;
	private final String ACTION_CALL_END = "com.ralrebex.sipua.ui_callscreen_finish";
	private final String ACTION_SINGLE_2_GROUP = "com.ralrebex.sipua.ui_groupcall.single_2_group";
	public final String ACTION_3GFlow_ALARM = "com.ralrebex.flow.3gflow_alarm";
	/**
	 * Dispatches on the action. Registered actions with no matching branch, such as the headset
	 * and speakerphone ones, arrive here and are ignored.
	 */
	private BroadcastReceiver quitRecv2 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			MyLog.d("GVSActivity", "onReceive() action = "
					+ intent.getAction() + " videoTrace");
			if (intent.getAction().equalsIgnoreCase(ACTION_CALL_END)) {

				CallParams targetParams = CallManager.getCallParams(intent);
				MyLog.d("GVSActivity", "onReceive() action = ACTION_CALL_END username = "
						+ (mCallParams != null ? mCallParams.getUsername() : null)
						+ " , param user name = "
						+ (targetParams != null ? targetParams.getUsername() : null) + " videoTrace");
				// A call-end broadcast for some other call, or one with no call params, leaves
				// this screen open.
				if (targetParams == null || !targetParams.equals(mCallParams)) {
					MyLog.d("GVSActivity", "onReceive() action = ACTION_CALL_END not eques videoTrace");
					return;
				}

				CallManager cm = CallManager.getManager();

				// Points the call manager's user agent at this video call before reject() rejects
				// it.
				if (mCallParams != null
						&& mCallParams.getCallType() == CallType.VIDEO) {
					ExtendedCall call = cm.getCall(mCallParams.getCallType(),
							mCallParams.getCallId());
					cm.setUserAgentVideoCall(call);
				}

				reject();
				endCameraCall();

			} else if (intent.getAction().equalsIgnoreCase(ACTION_3GFlow_ALARM)) {
				Tools.FlowAlertDialog(GVSActivity.this);
			} else if (intent.getAction().equalsIgnoreCase(
					ACTION_SINGLE_2_GROUP)) {
				// The talk group id is read from the extra keyed "0". It is stored together with
				// the action mode before the group call notification is started with the same
				// intent.
				GroupCallUtil.setTalkGrp(intent.getExtras().getString("0"));
				GroupCallUtil.setActionMode(ACTION_SINGLE_2_GROUP);

				GrpCallNotify.startSelf(intent);
			} else if (intent.getAction().equals("stream changed")) {

				// Chooses which stream the hardware volume keys adjust. Any stream value other
				// than music or voice call leaves the current choice unchanged.
				int stream = bundle.getInt("key stream int");
				switch (stream) {
				case AudioManager.STREAM_MUSIC:
					GVSActivity.this
							.setVolumeControlStream(AudioManager.STREAM_MUSIC);
					break;
				case AudioManager.STREAM_VOICE_CALL:
					GVSActivity.this.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
					break;
				}
			} else if (intent.getAction().equalsIgnoreCase(ACTION_CALL_TRANSCRIBE_END)) {
				MyLog.e(TAG, "onReceive() getAction:==" + intent.getAction());
				reject();
				endCameraCall();
			}
		}
	};
	
	/**
	 * Public so other components can build the intent that closes this screen.
	 */
	public static final String ACTION_CALL_TRANSCRIBE_END = "com.ralrebex.sipua.ui_callscreen_Transcribe_finish";
	/**
	 * Taken from the launching intent. It identifies this call for the state checks in onResume
	 * and onClick and for matching call-end broadcasts.
	 */
	private CallParams mCallParams;
	private int mStreamMusicVolumn = 0;
	private int mStreamVoiceCallVolumn = 0;
	private IntentFilter mFilter;
	Context mContext = null;
	Timer timer;

	boolean eflag = false;

	private RtpStack rtpStack = null;

	/**
	 * Set true in onCreate and cleared by the first endCameraCall or by onDestroy. This makes the
	 * socket close run once, and tells onDestroy whether it still needs closing.
	 */
	private boolean recTcpFlag = false;
	/**
	 * True while the close button and control layout are visible. It is toggled by taps and
	 * cleared by the 3 s hide message.
	 */
	private boolean isShowViewFlag = false;
	private boolean isChgVideo = false;
	/** RelativeLayout.LayoutParams */
	private LayoutParams localLp;
	private int widthPix = 0;
	private int heightPix = 0;
	private String videourl = "";
	private int videoport = 0;
	/**
	 * When true, the next onSurfaceTextureAvailable resets the decoder a second time and then
	 * clears the flag.
	 */
	boolean isSurfaceDestroyed = false;
	/**
	 * Ratio of used to total 3G traffic, recomputed by hd message 1.
	 */
	private double progressval = 0;
	boolean isPaused = false; // 标识当前activity是否已经被切到后台
	private VideoManagerService VMS;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyLog.d("GVSActivity", "onCreate() enter videoTrace");
		super.onCreate(savedInstanceState);
		VMS = VideoManagerService.getDefault();
		SettingVideoSize.setDefaultValue("com.ralrebex.action.VIDEO_UPLOAD", this);
		VMS.initVideoSettingColumns("com.ralrebex.action.VIDEO_UPLOAD");
		VMS.registerEndVideoCallHandler(this);
		
		// Read before any SDP parsing so the receiver and the lifecycle checks always have this
		// call's params.
		mCallParams = CallManager.getCallParams(getIntent());

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		MyLog.i("GVSActivity", "create() begin" + System.currentTimeMillis());

		// With no incoming video call, videourl stays empty and videoport stays 0, so no RtpStack
		// is created.
		ExtendedCall callLeg = CallManager.getManager().getVideoInCall();
		if (callLeg != null) {
			SessionDescriptor remoteSdp;
			remoteSdp = new SessionDescriptor(callLeg.getRemoteSessionDescriptor());
			Parser p = new Parser(remoteSdp.getConnection().toString());
			videourl = p.skipString().skipString().getString();
			
			Vector mediaDecsVector = remoteSdp.getMediaDescriptors();
			Enumeration enu = mediaDecsVector.elements();
			// Every media line is scanned and each "video" line overwrites videoport, so the last
			// video line wins.
			while (enu.hasMoreElements()) {
				MediaDescriptor me = (MediaDescriptor) enu.nextElement();
				MediaField mf = me.getMedia();
				if (mf.getMedia().equals("video")) {
					videoport = mf.getPort();
				}
			}
		}

		recTcpFlag = true;

		// Probes the encoder colour formats only on API 16 and later. On older versions
		// DeviceVideoInfo.supportColor keeps whatever value it already had.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			DeviceVideoInfo.supportColor = PhoneSupportTest.getEncodeSupportColor();
		}

		isShowViewFlag = false;

		UserAgent.isCamerPttDialog = true;
		// The returned key is kept in mScreanWakeLockKey. onResume requests the wake-up again
		// whenever the screen returns.
		mScreanWakeLockKey = MyPowerManager.getInstance().wakeupScreen(
				"GVSActivity");
		MyWindowManager.getInstance().disableKeyguard(this);
		// The window feature must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.cameratranscribe);
		
		// Needs the content view in place, because it looks up the views from cameratranscribe.
		initVideoView();

		mContext = this;
		timer = new Timer();

		DisplayMetrics dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(dm);

		widthPix = dm.widthPixels;
		heightPix = dm.heightPixels;
		
		// The RTP stack exists only when the SDP had a non-zero video port. Every later use checks
		// it for null.
		if (0 != videoport && rtpStack == null) {
			rtpStack = new RtpStack(null, null, this, videourl, videoport);
		}

		// The view is sized to the full display in pixels. localLp keeps this object so onRestart
		// can restore full screen after the view was shrunk.
		localLp = (LayoutParams) localview.getLayoutParams();
		localLp.leftMargin = 0;
		localLp.topMargin = 0;
		localLp.width = widthPix;
		localLp.height = heightPix;
		localview.setLayoutParams(localLp);
		
		if (localview.getBackground() != null) { // a TextureView has none since Android 7
			localview.getBackground().setAlpha(0);
		}
		// The decoder can only draw once the SurfaceTexture exists, so the stack receives its
		// output Surface in onSurfaceTextureAvailable.
		localview.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
			
			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surface) {

			}
			
			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

			}
			
			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
				// Returning false means the view does not release the SurfaceTexture itself when
				// it is destroyed.
				return false;
			}
			
			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
				if (rtpStack != null) {
					// Wraps the new texture in a Surface and resets the decoder, so decoding
					// restarts on the new output.
					rtpStack.setSfview(new Surface(surface));
					rtpStack.resetDecode();
				}
				
				//surfaceview可见，视频显示到surfaceview
				if (rtpStack != null) {
					rtpStack.setSurfaceAviable(true);
				}
				//surfaceview销毁再重新可见时调用弹窗弹出接口重新解码
				if (rtpStack != null && isSurfaceDestroyed) {
					rtpStack.resetDecode();
					isSurfaceDestroyed = false;
				}		
			}
		});
		
		mFilter = new IntentFilter();
		mFilter.addAction("com.ralrebex.sipua.ui_groupcall.single_2_group");
		mFilter.addAction("com.ralrebex.siupa.ui.restartcamera");
		mFilter.addAction(ACTION_CALL_END);
		mFilter.addAction(ACTION_CALL_TRANSCRIBE_END);
		mFilter.addAction(ACTION_3GFlow_ALARM);
		mFilter.addAction(ACTION_SINGLE_2_GROUP);
		mFilter.addAction("stream changed");
		mFilter.addAction("speakerphone changed");
		mFilter.addAction("android.intent.action.HEADSET_PLUG");
		mFilter.addAction("com.ralrebex.sipua.ui_groupcall.group_status");
		// From API 33 the receiver is registered as not exported, a flag the platform expects to
		// be given explicitly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(quitRecv2, mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(quitRecv2, mFilter);
		}

		// Starts the traffic-usage polling loop only when a 3G total is configured. Any queued
		// message 1 is removed first, so only one 8 s loop runs.
		if (MemoryMg.getInstance().isProgressBarTip) {
			if ( MemoryMg.getInstance().User_3GTotal != 0) {
				if(hd.hasMessages(1)){
					hd.removeMessages(1);
				}
				hd.sendEmptyMessage(1);

			}

		} else {
			MyLog.i("GVSActivity", "onCreate() end:"
					+ System.currentTimeMillis());
		}		
		MyLog.i("GVSActivity", "onCreate()");
		
		VMS.registerEndVideoCallHandler(this);
		
		MyLog.d("GVSActivity", "onCreate() exit videoTrace");
	}

	/**
	 * The chronometer starts here, so the call time counts from when the screen opens. Both the
	 * close image and the video view route clicks to onClick.
	 */
	void initVideoView() {
		closelinear = (LinearLayout) findViewById(R.id.closelinear);
		giveup = (ImageView) findViewById(R.id.closebtn);
		giveup.setImageResource(R.drawable.camera_close_style);
		mCallTime = (Chronometer) findViewById(R.id.call_time);
		mCallTime.start();

		layout = (RelativeLayout) findViewById(R.id.RelativeLayout);
		localview = (TextureView) findViewById(R.id.localvideoView);

		giveup.setOnClickListener(this);
		localview.setOnClickListener(this);
	}

	/**
	 * Sends the task to the back and shrinks the video to 400×500 px, 20 dp from the bottom-right
	 * corner. For example, at 1080 px wide and density 3, leftMargin = 1080 − 400 − 60 = 620. The
	 * view is then handed over through Constents while FloatVideoWindowService is bound.
	 */
	private void startVideoService() {
		moveTaskToBack(true);
		LayoutParams params = (LayoutParams) localview.getLayoutParams();
		params.width = 400;
		params.height = 500;
		params.leftMargin = widthPix - 400 - dip2px(20);
		params.topMargin = heightPix - 500 - dip2px(20);
		localview.setLayoutParams(params);
		Constents.setmVideoViewLayout(localview);
		mServiceBound = bindService(new Intent(this, FloatVideoWindowService.class),
				mVideoCallServiceConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {
		MyLog.d("GVSActivity", "Cameracall#onResume() enter videoTrace");
		super.onResume();
		mScreanWakeLockKey = MyPowerManager.getInstance().wakeupScreen(
				"GVSActivity");
		MyWindowManager.getInstance().disableKeyguard(this);

		MyLog.i("GVSActivity", "onResume() debug_h onresume called");
		MyLog.i("GVSActivity", "onResume()  begin "
				+ System.currentTimeMillis());

		// 通过变量来判断是否开启耳机模式
		if (Settings.mNeedBlueTooth && ZMBluetoothManager.getInstance() != null) {
			// Only the call is made; the returned headset state is not used.
			ZMBluetoothManager.getInstance().isHeadSetEnabled();

		} else {

			MyLog.i("GVSActivity", "onResume() end"
					+ System.currentTimeMillis());
		}

		CallState callState = CallManager.getManager().getCallState(
				mCallParams);

		MyLog.d("GVSActivity", "onResume() check state videoTrace");
		// Closes the screen if the call already went idle while it was away, such as a call that
		// ended in the background.
		if (Receiver.isCallNotificationNeedClose()
				&& callState == CallState.IDLE) {
			MyLog.d("GVSActivity", "onResume() enter finish videoTrace");
			finish();

		}
		MyLog.d("GVSActivity", "onResume() exit videoTrace");
	}

	@Override
	protected void onStop() {
		MyLog.d("GVSActivity", "Cameracall#onStop() enter videoTrace");

		super.onStop();
	}

	@Override
	public void onClick(View v) {

		CallState callState = CallManager.getManager().getCallState(
				mCallParams);
		MyLog.d("GVSActivity", "onClick() check state =  videoTrace"
				+ callState);
		// finish() does not return early, so the switch below still handles the click.
		if (Receiver.isCallNotificationNeedClose()
				&& callState == CallState.IDLE) {
			MyLog.d("GVSActivity", "onClick() enter finish videoTrace");
			finish();

		}
		switch (v.getId()) {
		case R.id.closebtn:

			// The positive button is labelled cancel and only dismisses the dialog. The negative
			// "OK" button ends the call.
			new CustomDialog.Builder(this)
					.setTitle(R.string.close_video)
					.setMessage(R.string.end_vedio_notify)
					.setPositiveButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();

								}
							})

					.setNegativeButton(R.string.dialog_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									Zed3Log.debug("videoTrace",
											"Cameracall#exitDialog() enter");
									reject();
									endCameraCall();

								}
							}).create().show();

			break;
		case R.id.localvideoView:
			onBigWindowClickedEvent();			
			break;
		default:
			break;

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LanguageChange.upDateLanguage(this);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onQueryComplete(int token, Object cookie, CallerInfo info) {

	}

	@Override
	public void onImageLoadComplete(int token, Object cookie,
			ImageView iView, boolean imagePresent) {

	}

	/**
	 * Makes this call the user agent's current video call and then rejects the video call through
	 * CallUtil.
	 */
	public void reject() {
		CallManager cm = CallManager.getManager();
		if (mCallParams != null && mCallParams.getCallType() == CallType.VIDEO) {
			ExtendedCall call = cm.getCall(mCallParams.getCallType(),
					mCallParams.getCallId());
			cm.setUserAgentVideoCall(call);
		}
		CallUtil.rejectVideoCall();
	}
	
	public void endCameraCall() {
		// A second call, for example from both the dialog and a broadcast, returns here without
		// closing the socket again or posting another finish.
		if (!recTcpFlag) {
			return;
		}
		recTcpFlag = false;

		MyLog.i("GVSActivity", "endCameraCall()");
		MemoryMg.getInstance().isSendOnly = false;

		if (rtpStack != null) {
			rtpStack.CloseUdpSocket();
		}
		MyLog.i("GVSActivity", "endcameracall() end:" + System.currentTimeMillis());
		VMS.clearRemoteVideoParameter();
		// Message 0 makes hd call finish() after 500 ms. The actual teardown then happens in
		// onDestroy.
		hd.sendEmptyMessageDelayed(0, 500);
		MyLog.i("GVSActivity", "endCameraCall()");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// Consumes the back key, so the user can leave only through the close dialog.
		case KeyEvent.KEYCODE_BACK:

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {

		super.onPause();
		isPaused = true;
		MyLog.i("GVSActivity", "onPause() debug_h onPause called");

		MyLog.i("GVSActivity", "onPaues()");
	}

	@Override
	protected void onDestroy() {
		MyLog.d("GVSActivity", "onDestroy() enter videoTrace");
		VMS.clearRemoteVideoParameter();
		// Pending hide messages are dropped. The handler is then nulled, so a timer task that
		// fires later sees null and does nothing.
		if (sizeChangeHandler.hasMessages(0)) {
			sizeChangeHandler.removeMessages(0);
		}
		if (sizeChangeHandler.hasMessages(1)) {
			sizeChangeHandler.removeMessages(1);
		}
		sizeChangeHandler = null;

		// Closes the socket only if endCameraCall has not already done so.
		if (recTcpFlag && rtpStack != null) {
			recTcpFlag = false;
			rtpStack.CloseUdpSocket();
		}

		UserAgent.isCamerPttDialog = false;

		// Stops the self-rescheduling loops for messages 1 and 2. Without this they would keep
		// running on a destroyed activity.
		if(hd.hasMessages(1)) {
			hd.removeMessages(1);
		}
		if(hd.hasMessages(2)) {
			hd.removeMessages(2);
		}
		if (null != VMS) {
			VMS.unregisterEndVideoCallHandler(this);
		}
		sendBroadcast(new Intent("android.action.closeDemoCallScreen"));
		// mFilter is non-null only after the receiver was registered in onCreate, so the
		// unregister matches that registration.
		if (mFilter != null) {
			unregisterReceiver(quitRecv2);
		}
		if (mServiceBound){
			unbindService(mVideoCallServiceConnection);
			mServiceBound = false;
		}
		super.onDestroy();
	}

	/**
	 * On return from the background, the floating-window service is unbound and the full-screen
	 * layout saved in onCreate is reapplied.
	 */
	@Override
	protected void onRestart() {
	
		super.onRestart();
		if(mServiceBound){
			unbindService(mVideoCallServiceConnection);
			mServiceBound = false;
		}
		// 重启当前页面
		setRemoteSize();
		localview.setLayoutParams(localLp);
		if (localview.getBackground() != null) {
			localview.getBackground().setAlpha(0);
		}
		
	}

	/**
	 * Only changes localLp; the caller must still pass it to setLayoutParams for the view to
	 * change.
	 */
	private void setRemoteSize() {
		localLp.leftMargin = 0;
		localLp.topMargin = 0;
		localLp.width = widthPix;
		localLp.height = heightPix;
	}

	/**
	 * 大窗口点击事件
	 */
	public void onBigWindowClickedEvent() {
		// Each tap flips visibility. Showing the controls also restarts the 3 s auto-hide
		// countdown.
		if (isShowViewFlag) {
			isShowViewFlag = false;
			if (null != closelinear) {
				closelinear.setVisibility(View.GONE);
			}
			giveup.setVisibility(View.GONE);
			layout.setVisibility(View.GONE);
		} else {
			isShowViewFlag = true;
			if (null != closelinear) {
				closelinear.setVisibility(View.VISIBLE);
			}
			giveup.setVisibility(View.VISIBLE);
			layout.setVisibility(View.VISIBLE);

			// Cancels the earlier timer so that only the latest tap's countdown can hide the
			// controls.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// A local copy is taken because onDestroy may null the field while the timer
					// thread runs.
					Handler handler = sizeChangeHandler;
					if (handler == null)
						return;
					handler.sendEmptyMessage(1);
				}
			}, 3000);
		}
	}

	/**
	 * Rounds half away from zero. For example, 15 dip at density 1.5 gives 22.5 + 0.5 = 23 px.
	 */
	public int dip2px(int dip) {
		float density = getResources().getDisplayMetrics().density;
		return (int) (dip * density + (dip >= 0 ?  0.5f : -0.5f));
	}

	/**
	 * The inverse conversion with the same rounding. For example, 23 px at density 1.5 gives 15.33
	 * + 0.5, truncated to 15 dip.
	 */
	public int px2dip(int pix) {
		float density = getResources().getDisplayMetrics().density;
		return (int) (pix / density + (pix >= 0 ? 0.5f : -0.5f));
	}
	private boolean mServiceBound = false;
	
	/**
	 ********************************
	 ********************************
	 ********************************
	 ********************************
	 ********************************
	 ********************************
	 ******************************** 
	 *         进度条多的方法        *
	 ********************************
	 ********************************
	 ********************************
	 ********************************
	 ********************************
	 ********************************
	 ********************************
	 */

	private String mScreanWakeLockKey = "GVSActivity";
	/**
	 * Message 0 finishes the activity. Message 1 recomputes the traffic ratio and re-posts itself
	 * every 8 s. Message 2 re-posts itself every second.
	 */
	Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (0 == msg.what) {
				finish();
			} else if (1 == msg.what) {
				// Uses the used and total 3G counters from MemoryMg.
				progressval = Tools.calculatePercent(
							(double) MemoryMg.getInstance().User_3GRelTotal,
							(double) MemoryMg.getInstance().User_3GTotal);
				if (progressval >= 0 && progressval < 0.6) {

				} else if (progressval >= 0.6 && progressval < 0.9) {

				} else if (progressval >= 0.9) {

				}
				hd.sendMessageDelayed(hd.obtainMessage(1), 8000);

			} else if(2 == msg.what) {
				hd.sendMessageDelayed(hd.obtainMessage(2), 1000);

			}
		}

	};
	

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		MyLog.d("GVSActivity", "onNewIntentonNew() IntentonNewIntent");
	}
	/*定时隐藏关闭按钮和控制栏*/
	Handler sizeChangeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (isShowViewFlag) {
					isShowViewFlag = false;
					giveup.setVisibility(View.GONE);
					layout.setVisibility(View.GONE);

				}
				break;
			}

		};
	};
	
	/**
	 * Called back by VideoManagerService after registerEndVideoCallHandler. It ends the call the
	 * same way as the close dialog.
	 */
	@Override
	public void handle() {
		reject();
	    endCameraCall();
	}
	
	/**
	 * Binding is tracked in mServiceBound, so onRestart and onDestroy unbind only a connection
	 * that exists.
	 */
	private ServiceConnection mVideoCallServiceConnection = new ServiceConnection() {

	    @Override
	    public void onServiceDisconnected(ComponentName name) {

	    }

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			((FloatVideoWindowService.MyBinder) service).getService();
		}

	};
}
