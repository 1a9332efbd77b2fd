/*
 * Runs the in-call screen for an audio SIP call. On creation it reads the call parameters from the
 * launching intent and falls back to the current audio call parameters when the intent has no call
 * id. It then fills in the caller's name and number, starts two chronometers seeded from
 * CallUtil.mCallBeginTime, and registers a broadcast receiver and a system call-state event
 * listener. Call-state broadcasts for the matching call switch the layout between incoming,
 * calling and connected views; the connected state also hands screen control to a proximity-sensor
 * receiver. The end buttons, hardware keys, the back-confirmation dialog and the CallManager
 * callbacks each stop the timers, ask CallUtil to reject the audio call and finish without a
 * transition animation. onActivityDestroy undoes the receivers, listeners, wake lock and keyguard
 * change made at creation.
 */
package com.ralrebex.sipua.z106w.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.devyok.bluetooth.AudioDevice;
import com.devyok.bluetooth.AudioDeviceSelector;
import com.devyok.bluetooth.OkBluetooth;
import com.ralrebex.audio.AudioModeUtils;
import com.ralrebex.audio.AudioUtil;
import com.ralrebex.audio.SpeakerphoneChangeListener;
import com.ralrebex.bluetooth.ZMBluetoothManager;
import com.ralrebex.media.RtpStreamReceiver_signal;
import com.ralrebex.power.MyPowerManager;
import com.ralrebex.sipua.CallManager;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.systemcall.LoadingAnimation;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.StdMessageBoxActivity;
import com.ralrebex.sipua.ui.anta.AntaCallUtil;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventListener;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.fw.system.SystemService;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.util.AnimUtil;
import com.ralrebex.sipua.z106w.fw.util.SecretShootManager;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;
import com.ralrebex.sipua.z106w.service.SystemContactService;
import com.ralrebex.utils.LogUtil;
import com.ralrebex.utils.Zed3Log;
import com.ralrebex.video.VideoManagerService;
import com.ralrebex.video.VideoParamter;
import com.ralrebex.window.MyWindowManager;

import java.util.HashMap;

import org.dratevan.sip.call.Call;
import org.dratevan.sip.call.ExtendedCall;

/**
 * Implements its own listener interfaces, so CallManager end and reject-completed callbacks,
 * checkbox changes, clicks and speakerphone changes all arrive as methods of this activity.
 */
public class Z106wCallActivity extends BasicActivity implements
		View.OnClickListener, View.OnLongClickListener,
		CallManager.OnEndAudioCallHandler,
		CallManager.OnRejectCallCompletedListener, 
		View.OnFocusChangeListener, 
		CompoundButton.OnCheckedChangeListener, 
		SpeakerphoneChangeListener {
	private static final String TAG = "CallActivity";

	/**
	 * Static display values shared by every instance. onActivityCreate overwrites them from
	 * CallUtil.mNumber and the system contact map before the views are filled.
	 */
	public static String userNum = "--";

	public static String userName = "--";

	/**
	 * Public static state saved in onSaveInstanceState and passed to setText4ConnectStateView by
	 * the call-end branch of the receiver.
	 */
	public static int mState;

	/**
	 * Broadcast action whose NEWSTATE int extra gives the new call state. The receiver acts only
	 * when the intent's call parameters equal this activity's.
	 */
	public static String ACTION_CHANGE_CALL_STATE = "com.ralrebex.sipua.ui.CallActivity.CALL_STATE";

	public static String NEWSTATE = "callState";

	public static String ACTION_AMR_RATE_CHANGE = "com.ralrebex.sipua.ui.AMR_RATE_CHANGE";

	private static CallTimer timer4Call;

	/**
	 * Set in onActivityCreate and cleared in onActivityDestroy. The static speakerphone helpers
	 * test it for null before using it as a Context.
	 */
	private static Context mContext;

	private static TextView userNumberTV;

	private static TextView userNameTV;

	private static TextView connectStateTV;

	private static TextView callTimeTV;

	Thread t;

	/**
	 * These three static flags are cleared together by reSetControlStates whenever the screen
	 * finishes or the call is reset.
	 */
	static boolean isKeyBoardShow = false;

	static boolean isLoudspeakerOn = false;

	static boolean isMuteOn = false;
	
	/**
	 * Cleared in onActivityStart.
	 */
	public static boolean pactive = false;
	/**
	 * Started in onActivityCreate. It is set to null once the call ends, so every later use checks
	 * for null first.
	 */
	public Chronometer callTime;
	/**
	 * Shows the hh:mm:ss text built from num by the call_time3 tick listener, not from a
	 * chronometer base.
	 */
	public TextView callTime2;

	private TextView mShowKeyboardTV; // 键盘显示与隐藏控制

	private ImageView mContentUserPhoteIV; // 默认界面中间的用户头像

	private ImageView call_activity_right; // 向左的动画

	private ImageView call_activity_left; // 向右的动画

	static final float PROXIMITY_THRESHOLD = 5.0f;

	private ImageView userPhotoIV;

	/**
	 * Broadcast action handled by the receiver; it finishes the screen only when
	 * Receiver.call_state is 0 and the call parameters match.
	 */
	private final String ACTION_CALL_END = "com.ralrebex.sipua.ui_callscreen_finish";

	private CallManager.CallParams mCallParams;
	
	private String mCallername= "";
	
	private final static int TONE_LENGTH_MS = 150;

	private LoadingAnimation mLoadingAnimation;

	/**
	 * Message code that makes handler hide the call-state layout immediately.
	 */
	protected static final int HIDECONNECTVIEW = 0;

	/**
	 * Created without an explicit looper during construction, so it runs on the main thread. It
	 * performs delayed state-layout hides and also carries the auto-hide runnable posted by
	 * onCalledShow.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDECONNECTVIEW:
				hideConnectStateView(0);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Removes itself on its first event, so it reacts to one system call-state change only. Codes
	 * 1 and 3 end this call; any other code just unregisters the listener.
	 */
	final EventListener mEventListener = new EventListener(){

		@Override
		public boolean handle(Event event) {
			EventDispatcher.getDefault().deleteEventListener(EventType.SYSTEM_CALL_STATE_CHANGED_EVENT,this);
			int call_state = event.getCode();
			if(1 == call_state || 3 == call_state){
				endCall();
			}
			return false;
		}
		
	};

	/**
	 * Static entry point for other classes. It only clears the shared control flags.
	 */
	public static void resetCallParams() {
		reSetControlStates();
	}

	/**
	 * Zeroing CallUtil.mCallBeginTime makes the next callTimeReSet treat the next call as a fresh
	 * start instead of continuing this call's elapsed time.
	 */
	protected static void reSetControlStates() {

		isKeyBoardShow = false;
		isLoudspeakerOn = false;
		isMuteOn = false;
		AntaCallUtil.reInit();
		CallUtil.mCallBeginTime = 0;
	}

	protected void hideControlDisplayView() {
		controlOverLayView.setVisibility(View.GONE);
	}

	/**
	 * A time of 0 hides the layout now. Any other value posts HIDECONNECTVIEW after that many
	 * milliseconds; for example, 2000 hides the layout about 2 s later, when handler calls
	 * hideConnectStateView(0).
	 */
	void hideConnectStateView(int time) {
		if (time == 0) {
			mCallStateLayout.setVisibility(View.GONE);
		} else {
			Message message = handler.obtainMessage();
			message.what = HIDECONNECTVIEW;
			handler.sendMessageDelayed(message, time);
		}
	}

	void showConnectStateView() {
		mCallStateLayout.setVisibility(View.VISIBLE);
	}

	private LinearLayout mCallStateLayout;
	
	private LinearLayout mIncallCtrLayout;

	private boolean numTxtCursor;
	/**
	 * Comes from the "isCallingIn" extra, which defaults to true. It chooses STREAM_RING over
	 * STREAM_VOICE_CALL wherever the volume stream is reset.
	 */
	boolean isIncomingcall;

	private boolean isCallingIn;

	public Chronometer call_time3;

	/**
	 * A 12-second screen timeout, written into system settings by screenOff(true).
	 */
	final int SCREEN_OFF_TIMEOUT = 12 * 1000;

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		Zed3Log.debug("testcrash","Z106wCallActivity#onCreate() enter");
		goneFooter();
		mContext = this;
		// The key returned here is stored so that the state-3 branch of the receiver and
		// onActivityDestroy can release the same wake lock.
		mScreanWakeLockKey = MyPowerManager.getInstance().wakeupScreen(mScreanWakeLockKey);
		MyWindowManager.getInstance().disableKeyguard(this);
		Intent intent = getIntent();
		intent.getExtras();
		// An intent without a call id falls back to the manager's current audio call parameters.
		// mCallername keeps the username taken from the intent either way.
		mCallParams = CallManager.getCallParams(intent);
		mCallername = mCallParams.getUsername();
		if (TextUtils.isEmpty(mCallParams.getCallId())) {
			mCallParams = CallManager.getAudioCallParams();
		}
		Zed3Log.debug("videoTrace","Z106wCallActivity#onCreate() enter caller = " + mCallername);
		// A missing extra counts as an incoming call.
		isIncomingcall = intent.getBooleanExtra("isCallingIn", true);
		if (!isIncomingcall) {
			setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		} else {
			setVolumeControlStream(AudioManager.STREAM_RING);
		}
		userNum = CallUtil.mNumber;
		// A contact name found for the number wins; otherwise the name falls back to
		// CallUtil.mName.
		userName = SystemContactService.getContactMap(mContext).get(userNum);
		if (TextUtils.isEmpty(userName)) {
			userName = CallUtil.mName;
		}
		setContentView(R.layout.z106w_call_out_ui);
		mRootView = getWindow().getDecorView();
		mCallStateLayout = (LinearLayout) findViewById(R.id.calling_state);
		
		mIncallCtrLayout = (LinearLayout) findViewById(R.id.incall_control_layout);
		callTime = (Chronometer) findViewById(R.id.call_time);
		callTime2 = (TextView) findViewById(R.id.call_time2);
		call_time3 = (Chronometer) findViewById(R.id.call_time3);
		call_activity_left = (ImageView) findViewById(R.id.call_activity_left);
		call_activity_right = (ImageView) findViewById(R.id.call_activity_right);
		call_activity_left.setVisibility(View.GONE);
		call_activity_right.setVisibility(View.GONE);

		// Must run after setContentView, because it looks up the layout's views and reads
		// Receiver.call_state to choose the initial texts.
		findViewsAndSetListener(mRootView);
		mContentUserPhoteIV.setVisibility(View.GONE);
		AudioModeUtils.setSpeakerphoneChangeLister(this);

		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (callTimeTV != null) {
					callTimeTV.setText((String) msg.obj);
				}
			};
		};

		// 接收当前类所感兴趣的广播
		IntentFilter intenttFilter = new IntentFilter();
		intenttFilter.addAction(ACTION_CHANGE_CALL_STATE);
		intenttFilter.addAction(ACTION_CALL_END);
		intenttFilter.addAction("stream changed");
		intenttFilter.addAction("speakerphone changed");
		intenttFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intenttFilter.addAction("com.ralrebex.action.SECRET_SHOOT");
		intenttFilter.addAction("com.ralrebex.sipua.action.headset.plug");
		// Paired with unregisterReceiver in onActivityDestroy.
		this.registerReceiver(receiver, intenttFilter);

		// num counts seconds and is formatted before it is incremented. For example, num 3725
		// gives second 5, minute (3720/60)%60 = 2 and hour (3725-5-120)/3600 = 1, so the display
		// reads "01:02:05".
		call_time3.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

			@Override
			public void onChronometerTick(Chronometer chronometer) {
				int second = num % 60;
				int minute = (num - second) / 60 % 60;
				int hour = ((num - second - minute * 60) / 3600);
				String seconds = second < 10 ? "0" + second + "" : "" + second;
				String minutes = minute < 10 ? "0" + minute + "" : "" + minute;
				String hours = hour < 10 ? "0" + hour + "" : "" + hour;
				callTime2.setText(hours + ":" + minutes + ":" + seconds);
				num++;
			}
		});
		Log.i("callTime", "callTime start");
		callTime.start();
		call_time3.start();
		// Both chronometers start first and their bases are set afterwards. The first reset
		// records a begin time when none exists, and the second then sees an elapsed time of
		// almost zero.
		callTimeReSet();
		callTimeReSet2();
		Zed3Log.debug("testcrash","Z106wCallActivity#onCreate() exit");
		initViewFocuese();
		// Registers for the reject-completed callback only while the call is incoming or outgoing.
		addOnRejectCallCompletedListener();
		// Removed again in onActivityDestroy, or by the listener itself on its first event.
		EventDispatcher.getDefault().addEventListener(EventType.SYSTEM_CALL_STATE_CHANGED_EVENT, mEventListener);
	}

	/**
	 * The listener is keyed by call id; onActivityDestroy removes it with the same id.
	 */
	private void addOnRejectCallCompletedListener(){
		CallManager.CallState state = CallManager.getManager().getCallState(mCallParams);
		if (state == CallManager.CallState.INCOMING || state == CallManager.CallState.OUTGOING) {
			CallManager.getManager().addOnRejectCallCompletedListener(mCallParams.getCallId(), this);
		}
	}
	
	/**
	 * Keeps the chronometer in step with the shared call start. If no start time is recorded, it
	 * records now and sets the base to the current elapsed time, so the display shows 00:00.
	 * Otherwise it moves the base back by the wall-clock time that has passed; a call started
	 * 90000 ms ago shows 01:30.
	 */
	private void callTimeReSet() {
		long currentTime = System.currentTimeMillis();
		long timeCheck = 0L;
		if (CallUtil.mCallBeginTime == 0L) {
			CallUtil.mCallBeginTime = currentTime;
		} else {
			timeCheck = currentTime - CallUtil.mCallBeginTime;
		}
		callTime.setBase(SystemClock.elapsedRealtime() - timeCheck);
	}

	/**
	 * Same calculation as callTimeReSet, applied to call_time3.
	 */
	private void callTimeReSet2() {
		long currentTime = System.currentTimeMillis();
		long timeCheck = 0L;
		if (CallUtil.mCallBeginTime == 0L) {
			CallUtil.mCallBeginTime = currentTime;
		} else {
			timeCheck = currentTime - CallUtil.mCallBeginTime;
		}
		call_time3.setBase(SystemClock.elapsedRealtime() - timeCheck);
	}

	private CheckBox loudspeaker;

	private ImageView rejectIncomingCall;

	private View controlOverLayView;

	private View incomeControlView;

	private View lineNewCall;

	private LinearLayout keyBoard2;

	private TextView endCallBT2;

	private CheckBox mute;

	private CheckBox bluetooth;

	private ImageView newCallBT;

	private LinearLayout muteLayout;

	private LinearLayout loudspeakerLayout;

	private LinearLayout bluetoothLayout;

	private CheckBox bluetoothCtrl;

	private TextView endCallBT;

	private View screenOffView;

	private View mRootView;

	private TextView acceptIncomingCall;
	
	/**
	 * Built on first use by registerSensorRigster and then reused for every later registration.
	 */
	private IntentFilter mSensorFilter;
	
	/**
	 * Sets the D-pad focus path between the end, accept, loudspeaker and mute controls. endCallBT2
	 * requests focus after endCallBT, so it keeps focus whenever its own request succeeds.
	 */
	private void initViewFocuese() {

		endCallBT.requestFocus();
		endCallBT.setNextFocusRightId(R.id.accept_call);
		acceptIncomingCall.setNextFocusLeftId(R.id.end_call);
		endCallBT2.requestFocus();
		endCallBT2.setNextFocusUpId(R.id.loudspeaker_layout);
		loudspeaker.setNextFocusRightId(R.id.mute_layout);
		loudspeaker.setNextFocusDownId(R.id.end_call2);
		mute.setNextFocusRightId(R.id.end_call2);
		mute.setNextFocusDownId(R.id.end_call2);

	}

	private void findViewsAndSetListener(View mRootView) {
		userNameTV = (TextView) mRootView.findViewById(R.id.user_name);
		userNumberTV = (TextView) mRootView.findViewById(R.id.user_number);

		userPhotoIV = (ImageView) mRootView.findViewById(R.id.user_photo);
		mContentUserPhoteIV = (ImageView) mRootView
				.findViewById(R.id.content_user_photo);

		mShowKeyboardTV = (TextView) mRootView.findViewById(R.id.show_keyboard);
		mShowKeyboardTV.setOnClickListener(this);

		// For Anta calls in state 2 the number is hidden and the name becomes the broadcast or
		// conference string. In other states the con_bro string is appended to the name.
		if (AntaCallUtil.isAntaCall) {
			if (Receiver.call_state == 2) {
				userNumberTV.setVisibility(View.INVISIBLE);
				userName = AntaCallUtil.isIsGroupBroadcast() ? getResources()
						.getString(R.string.broadcast) : getResources()
						.getString(R.string.conference);
			} else {
				userName += AntaCallUtil.isAntaCall ? getResources().getString(
						R.string.con_bro)
						: "";
			}
			userPhotoIV.setImageResource(R.drawable.picture_unknown_anta);
		}

		if (TextUtils.isEmpty(userNum)) {
			userNameTV.setText("");
			userNumberTV.setText("");
		} else {
			// A number equal to the trimmed DeviceInfo.svpnumber is shown with the console label
			// instead of a contact name.
			if (userNum.equals(DeviceInfo.svpnumber.trim())) {
				userNameTV.setText(R.string.console);
				userNumberTV.setText(userNum);
			} else {

				userNameTV.setText(userName);
				userNumberTV.setText(userNum);
				// Hides the number when it would repeat the name, for example when no contact name
				// was found.
				if ((userNum != null) && userNum.equals(userName)) {
					userNumberTV.setVisibility(View.INVISIBLE);
				}
			}
		}
		connectStateTV = (TextView) mRootView.findViewById(R.id.connect_state);

		setText4ConnectStateView(Receiver.call_state);

		endCallBT = (TextView) findViewById(R.id.end_call);
		endCallBT.setOnClickListener(this);
		endCallBT2 = (TextView) findViewById(R.id.end_call2);
		endCallBT2.setOnClickListener(this);

		loudspeaker = (CheckBox) findViewById(R.id.loudspeaker);
		loudspeaker.setOnCheckedChangeListener(this);
		mute = (CheckBox) findViewById(R.id.mute);
		mute.setOnCheckedChangeListener(this);
		bluetooth = (CheckBox) findViewById(R.id.bluetooth);
		bluetooth.setOnCheckedChangeListener(this);

		loudspeakerLayout = (LinearLayout) findViewById(R.id.loudspeaker_layout);
		loudspeakerLayout.setOnClickListener(this);
		bluetoothLayout = (LinearLayout) findViewById(R.id.bluetooth_layout);
		bluetoothCtrl = (CheckBox) bluetoothLayout.findViewById(R.id.bluetooth_ctrl);
		bluetoothCtrl.setOnCheckedChangeListener(this);
		bluetoothLayout.setOnClickListener(this);
		muteLayout = (LinearLayout) findViewById(R.id.mute_layout);
		muteLayout.setOnClickListener(this);

		incomeControlView = findViewById(R.id.income_control_layout);

		// Shows and wires the accept button only for state 1, the state setText4ConnectStateView
		// labels audio_incoming.
		if (Receiver.call_state == 1) {
			acceptIncomingCall = (TextView) findViewById(R.id.accept_call);
			incomeControlView.setVisibility(View.VISIBLE);
			acceptIncomingCall.setOnClickListener(this);

		}

		keyBoard2 = (LinearLayout) findViewById(R.id.keyboard_layout_1);

		screenOffView = findViewById(R.id.screen_off_view);
		screenOffView.setOnClickListener(this);

		// These lookups run in every state, so acceptIncomingCall is never null when
		// initViewFocuese and setControlViewsVisible use it.
		incomeControlView = findViewById(R.id.income_control_layout);
		acceptIncomingCall = (TextView) findViewById(R.id.accept_call);
	}

	/**
	 * Chooses controls from the call state: 1 shows the incoming controls, 2 shows the in-call bar
	 * without the keyboard toggle, and any other value shows the full in-call controls. State 3
	 * also marks the call accepted and collapses the controls through onCalledGone. An enabled
	 * headset hides the loudspeaker toggle.
	 */
	private void setControlViewsVisible() {
		CallManager.CallState mCallState = CallManager.getManager().getCallState(mCallParams);
		int state = mCallState.convert();
		switch (state) {
		case 1:// 来电
			mIncallCtrLayout.setVisibility(View.GONE);
			incomeControlView.setVisibility(View.VISIBLE);
			acceptIncomingCall.setOnClickListener(this);
			break;
		case 2:
			incomeControlView.setVisibility(View.GONE);
			mIncallCtrLayout.setVisibility(View.VISIBLE);
			mShowKeyboardTV.setVisibility(View.GONE);
			endCallBT2.setVisibility(View.VISIBLE);
			keyBoard2.setVisibility(View.GONE);
			break;
		default:
			incomeControlView.setVisibility(View.GONE);
			mIncallCtrLayout.setVisibility(View.VISIBLE);
			mShowKeyboardTV.setVisibility(View.VISIBLE);
			keyBoard2.setVisibility(View.VISIBLE);
			endCallBT2.setVisibility(View.VISIBLE);
			endCallBT2.setText(R.string.call_end);
			callTime2.setVisibility(View.VISIBLE);
			if (callTime != null) {
				Zed3Log.debug("videoTrace","Z106wCallActivity#onResume() enter gone call time view");
				callTime.setVisibility(View.GONE);
			}
			if(state == 3) {
				isCallAccepted = true;
				onCalledGone();
			}
			break;
		}
		boolean headSetEnabled = ZMBluetoothManager.getInstance()
				.isHeadSetEnabled();
		if (headSetEnabled) {
			loudspeaker.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the layout first, so states outside 0 to 4 leave it hidden. State 2 starts a text
	 * animation with a 300 ms delay, and state 3 hides itself again after 2 s.
	 */
	private void setText4ConnectStateView(int call_state) {
		hideConnectStateView(0);
		switch (call_state) {
		case 0:
			connectStateTV.setText(R.string.audio_ending);
			showConnectStateView();// 显示‘呼叫结束’的消息
			break;
		case 1:
			connectStateTV.setText(R.string.audio_incoming);
			showConnectStateView();
			break;
		case 2:
			connectStateTV.setText(R.string.audio_calling);
			showConnectStateView();
			mLoadingAnimation = new LoadingAnimation();
			mLoadingAnimation.setDELAY_TIME(300);
			mLoadingAnimation.startAnimation(connectStateTV);
			break;
		case 3:
			connectStateTV.setText(R.string.audio_incom);
			showConnectStateView();
			hideConnectStateView(2000);
			break;
		case 4:
			connectStateTV.setText(R.string.audio_hold);
			showConnectStateView();
			break;
		default:
			break;
		}
	}

	/**
	 * Read from the DTMF_TONE_WHEN_DIALING system setting, which defaults to 1 (enabled).
	 */
	private boolean mDTMFToneEnabled;

	private ToneGenerator mToneGenerator;

	/**
	 * Guards both the creation and the use of mToneGenerator, so a tone never starts on a
	 * half-built generator.
	 */
	private Object mToneGeneratorLock = new Object();

	/**
	 * Must run before playTone can sound; until then playTone logs and returns because the
	 * generator is null.
	 */
	private void initKeyBoard() {
		// init tone to dtmf tone mapping map.
		InitTones();
	}

	public void downKey(String keyValue) {
		toVibrate();
	}

	private void toVibrate() {
	}

	/**
	 * Fills the static map from keypad characters to DTMF tones: '#' maps to TONE_DTMF_P, '*' to
	 * TONE_DTMF_S and 'd' to TONE_DTMF_A. It then creates the generator at volume 80 on
	 * STREAM_MUSIC, which becomes the activity's volume stream. If creation fails, the generator
	 * stays null.
	 */
	private void InitTones() {

		mToneMap.put('1', ToneGenerator.TONE_DTMF_1);
		mToneMap.put('2', ToneGenerator.TONE_DTMF_2);
		mToneMap.put('3', ToneGenerator.TONE_DTMF_3);
		mToneMap.put('4', ToneGenerator.TONE_DTMF_4);
		mToneMap.put('5', ToneGenerator.TONE_DTMF_5);
		mToneMap.put('6', ToneGenerator.TONE_DTMF_6);
		mToneMap.put('7', ToneGenerator.TONE_DTMF_7);
		mToneMap.put('8', ToneGenerator.TONE_DTMF_8);
		mToneMap.put('9', ToneGenerator.TONE_DTMF_9);
		mToneMap.put('0', ToneGenerator.TONE_DTMF_0);
		mToneMap.put('#', ToneGenerator.TONE_DTMF_P);
		mToneMap.put('*', ToneGenerator.TONE_DTMF_S);
		mToneMap.put('d', ToneGenerator.TONE_DTMF_A);

		final ContentResolver cr = mContext.getContentResolver();
		mDTMFToneEnabled = Settings.System.getInt(cr,
				Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;// 获取DTMF_TONE_WHEN_DIALING设置值
		synchronized (mToneGeneratorLock) {
			if (mToneGenerator == null) {
				try {
					mToneGenerator = new ToneGenerator(
							AudioManager.STREAM_MUSIC, 80);
					((Activity) mContext)
							.setVolumeControlStream(AudioManager.STREAM_MUSIC);
				} catch (RuntimeException e) {
					Log.w("tag", "Exception caught while creating local"
							+ " tone generator: " + e);
					mToneGenerator = null;
				}
			}
		}
	}

	/**
	 * Plays nothing when the setting is off or the ringer is silent or on vibrate. Otherwise it
	 * plays the mapped tone for 150 ms.
	 */
	void playTone(Character key) {
		// 静音或振动模式下不播放按键音
		if (mDTMFToneEnabled) {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT
					|| audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
				return;
			}
			synchronized (mToneGeneratorLock) {
				if (mToneGenerator == null) {
					Log.w("tagdd", "playTone: mToneGenerator == null, tone: "
							+ key);
					return;
				}
				// 播放声音
				mToneGenerator.startTone(mToneMap.get(key), TONE_LENGTH_MS);
			}
		}
	}

	/**
	 * After a pause or a destroy, num is rebuilt from mCallBeginTime2. For example, 65400 ms since
	 * the call began gives 65 + 1 = 66, so the display continues at 00:01:06. The screen may still
	 * finish here if the call notification must close, and an incoming call is answered
	 * automatically when the preference is set.
	 */
	@Override
	public void onActivityResume() {
		Zed3Log.debug("videoTrace","Z106wCallActivity#onResume() enter");
		if (isPause||CallUtil.isDestory) {
			// hh:mm:ss
			int durtation = (int) (System.currentTimeMillis() - CallUtil.mCallBeginTime2);
			num = durtation / 1000 + 1;
			isPause = false;
			CallUtil.isDestory = false;
		}
		
		isResume = true;
		screenOffView.setVisibility(View.GONE);
		Receiver.engine(this);
		setControlViewsVisible();
		if (com.ralrebex.sipua.ui.Settings.mNeedBlueTooth && ZMBluetoothManager.getInstance() != null) {
			boolean headSetEnabled = ZMBluetoothManager.getInstance()
					.isHeadSetEnabled();
			if (headSetEnabled) {
				loudspeaker.setVisibility(View.GONE);
			}
		}
		
		AudioUtil.getInstance().setVolumeControlStream(this);
		if (!isIncomingcall) {
			setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		} else {
			setVolumeControlStream(AudioManager.STREAM_RING);
		}
		Zed3Log.debug("videoTrace","Z106wCallActivity#onResume() exit");
		if (Receiver.isCallNotificationNeedClose()) {
			Zed3Log.debug("videoTrace","Z106wCallActivity#onResume() finsh");
			reSetControlStates();
			finish();
			overridePendingTransition(0, 0);
		}

		if (SharedPreferencesUtil.CA.getIsVoiceCallAutoMatic()
				&& isIncomingcall) {
			prepareAndAnswerCall();
		}
	}
	
	private boolean isPause = false;

	/**
	 * Only sets the flag that makes the next resume rebuild the seconds counter.
	 */
	@Override
	public void onActivityPause() {
		Log.i("sensorTrace", "onActivityPause");
		LogUtil.makeLog(" Z106wCallActivity ", " onPause() ");
		isPause = true;
	}

	int oldtimeout;

	/**
	 * Turning off saves the current timeout once (default 60000) and applies 12 s. Restoring
	 * writes back the saved value and clears it. If nothing was saved but the setting still reads
	 * 12000, 60000 is written back. System setting writes need the WRITE_SETTINGS permission.
	 */
	void screenOff(boolean off) {
		ContentResolver cr = getContentResolver();
		if (off) {
			if (oldtimeout == 0) {
				oldtimeout = Settings.System.getInt(cr,
						Settings.System.SCREEN_OFF_TIMEOUT, 60000);
				// off for 12 seconds
				Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT,
						SCREEN_OFF_TIMEOUT);
			}
		} else {
			if (oldtimeout == 0) {
				if (Settings.System.getInt(cr, Settings.System.SCREEN_OFF_TIMEOUT,
						60000) == SCREEN_OFF_TIMEOUT)
					oldtimeout = 60000;
			}
			if (oldtimeout != 0) {
				Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT,
						oldtimeout);

				oldtimeout = 0;
			}
		}
	}

	/**
	 * Finishes only when the call has reached state 0, so leaving the screen during a live call
	 * keeps the activity alive.
	 */
	@Override
	public void onActivityStop() {
		Zed3Log.debug("videoTrace","Z106wCallActivity#onStop() enter caller = " + mCallername);
		CallManager.CallState mCallState = CallManager.getManager().getCallState(mCallParams);
		int state = mCallState.convert();
		switch (state) {
		case 0:// 呼叫结束状态
			Zed3Log.debug("videoTrace","Z106wCallActivity#onStop() enter finish call state = IDLE , username = " + mCallername);
			reSetControlStates();
			finish();
			overridePendingTransition(0, 0);
			break;
		}
	}

	/**
	 * Seconds shown by callTime2. It is set to 0 when the call connects and rebuilt from
	 * mCallBeginTime2 on resume after a pause.
	 */
	private int num = 0;

	@Override
	public void onActivityStart() {
		pactive = false;
	}

	/**
	 * Reverses what onActivityCreate and the connected state set up: runnable, listeners,
	 * receivers, wake lock, keyguard and proximity sensor. CallUtil.isDestory lets the next resume
	 * rebuild num. When a Bluetooth hands-free device is still connected, audio is routed back to
	 * it, and the SOS running flag is cleared.
	 */
	@Override
	public void onActivityDestroy() {
		handler.removeCallbacks(runnable);
		EventDispatcher.getDefault().deleteEventListener(EventType.SYSTEM_CALL_STATE_CHANGED_EVENT, mEventListener);
		Zed3Log.debug("testcrash","Z106wCallActivity#onDestroy() enter");
		unregisterReceiver(receiver);
		Zed3Log.debug("videoTrace","Z106wCallActivity#onDestroy()  caller = " + mCallername);
		if (mCallParams != null) {
			CallManager.getManager().removeOnRejectCallCompletedListener(mCallParams.getCallId());
			mCallParams.recycle();
			mCallParams = null;
		}
		CallUtil.isDestory = true;
		running = false;
		releaseToneGenerator();
		MyPowerManager.getInstance().releaseScreenWakeLock(mScreanWakeLockKey);
		MyWindowManager.getInstance().reenableKeyguard(this);
		mContext = null;
		SharedPreferences.Editor editor = SipUAApp.getAppContext()
				.getSharedPreferences("Setting", Context.MODE_PRIVATE).edit();
		if (editor != null) {
			editor.putBoolean("STATE_ALERT_VOICE", false);
			editor.commit();
		}
		Zed3Log.debug("testcrash","Z106wCallActivity#onDestroy() exit");
		disableProximitySensor();
		if (OkBluetooth.isSupport() && OkBluetooth.HFP.hasConnectedDevice()) {
			OkBluetooth.connectAudio(AudioDevice.SBP);
		}
		SecretShootManager.getDefault(SipUAApp.getAppContext()).setIsRunningSOS(false);
	}

	/**
	 * The finally block nulls the field even if release throws, so it is never released twice.
	 */
	private void releaseToneGenerator() {
		if (mToneGenerator != null) {
			try {
				mToneGenerator.release();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mToneGenerator = null;
			}
		}
	}
	
	/**
	 * Static, so every instance shares the single map filled by InitTones.
	 */
	public static final HashMap<Character, Integer> mToneMap = new HashMap<Character, Integer>();

	/**
	 * Dispatches on the intent action. Call-state and call-end intents are ignored unless their
	 * call parameters equal this activity's.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			Zed3Log.debugE("videoTrace", "CallActivity#onReceive action = " + intent.getAction());
			if (intent.getAction().equals(ACTION_CHANGE_CALL_STATE)) {
				CallManager.CallParams mCallParams2 = CallManager.getCallParams(intent);
				Zed3Log.debugE("videoTrace","CallActivity#onReceive action = ACTION_CALL_END username = " + (mCallParams != null ? mCallParams.getUsername() : null) + " , param user name = " + (mCallParams2 != null ? mCallParams2.getUsername() : null));
				if (mCallParams2 == null || !(mCallParams2.equals(mCallParams))) {
					Zed3Log.debugE("videoTrace", "CallActivity#onReceive action = ACTION_CALL_END  no eques");
					return;
				}

				if (CallManager.getManager().getCallState(mCallParams2).convert() == -1) {
					extras.getInt(NEWSTATE);
				}
				AudioUtil.getInstance().setVolumeControlStream(Z106wCallActivity.this);
				// The state comes from the NEWSTATE extra, not from the CallManager lookup above.
				int state = extras.getInt(NEWSTATE);
				switch (state) {
				// The call ended. The receiver tells the launcher to close its call screen, stops
				// both timers after resetting their bases, clears the accepted flag and
				// animations, and finishes.
				case 0:// call end
					Intent mIntent = new Intent("com.ralrebex.sipua.ui_callscreen_finish_launcher");
					SipUAApp.getAppContext().sendBroadcast(mIntent);
					keyBoard2.setVisibility(View.INVISIBLE);
					callTime2.setVisibility(View.INVISIBLE);
					if (callTime != null) {
						callTime.stop();
						callTimeReSet();
						callTime = null;
					}
					if (call_time3 != null) {
						call_time3.stop();
						callTimeReSet2();
						call_time3 = null;
					}
					
					isCallAccepted = false;
					AnimUtil.cancelAnim(call_activity_right);
					AnimUtil.cancelAnim(call_activity_left);
					call_activity_left.setVisibility(View.GONE);
					call_activity_right.setVisibility(View.GONE);
					mContentUserPhoteIV.setVisibility(View.GONE);
					setText4ConnectStateView(state);
					reSetControlStates();
					finish();
					overridePendingTransition(0, 0);
					break;
				// The call connected. The receiver restarts both begin times and num, moves focus
				// to the bottom end button, releases the screen wake lock and turns the proximity
				// sensor on so that nearness now drives the screen.
				case 3:
					num = 0;// 开始通话，视频计时有关
					if(callTime != null)
						callTime.setBase(SystemClock.elapsedRealtime());
					keyBoard2.setVisibility(View.VISIBLE);
					userNameTV.setGravity(Gravity.CENTER);
					userNumberTV.setGravity(Gravity.CENTER);

					endCallBT2.requestFocus();
					CallUtil.mCallBeginTime = System.currentTimeMillis();
					CallUtil.mCallBeginTime2 = System.currentTimeMillis();
					if (RtpStreamReceiver_signal.speakermode == 2) {
						setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
					}
					if( mLoadingAnimation != null){
						mLoadingAnimation.stopAnimation();
					}
					setText4ConnectStateView(state);
					hideConnectStateView(2000);
					setControlViewsVisible();
					Log.i("AudioUtil", "SipUAApp.isHeadsetConnected = "
							+ SipUAApp.isHeadsetConnected);

					// Sends HIDECONNECTVIEW with no delay, so the state layout shown just above
					// disappears on the next message pass.
					Message message = handler.obtainMessage();
					message.what = HIDECONNECTVIEW;
					handler.sendMessage(message);
					MyPowerManager.getInstance().releaseScreenWakeLock(mScreanWakeLockKey);
					enableProximitySensor();
					break;
				default:
					break;
				}
			} else if (intent.getAction().equals(ACTION_CALL_END)) {
				
				// Acts only when the global call state is already 0 and this activity holds
				// parameters equal to the intent's.
				if (Receiver.call_state == 0) {
					CallManager.CallParams mCallParams2 = CallManager.getCallParams(intent);
					Zed3Log.debug("videoTrace","Z106wCallActivity#onReceive() enter call action action_call_end , call params = " + mCallParams2 + " , hold call params = " + mCallParams);
					if (mCallParams2 == null || mCallParams == null || !(mCallParams.equals((mCallParams2)))) {
						return;
					}
					if (callTime != null) {
						callTime.stop();
						callTimeReSet();
						callTime = null;
					}
					if (call_time3 != null) {
						call_time3.stop();
						callTimeReSet2();
						call_time3 = null;
					}
					setText4ConnectStateView(mState);
					reSetControlStates();
					finish();
					overridePendingTransition(0, 0);
				}
			} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				// When the screen turns off during an accepted call, the controls collapse to the
				// swipe view.
				if(isCallAccepted) {
					onCalledGone();
				}
			}  else if ("com.ralrebex.action.SECRET_SHOOT".equalsIgnoreCase(intent
					.getAction())) {
				
					int state = intent.getIntExtra(
							"com.ralrebex.extra.SECRET_SHOOT_STATE", 0);
					// Secret-shoot state 1 rejects the call and closes the screen.
					if (state == 1) {
						Log.d("SecretShootManager",
								"Secret shoot start,Z106wCallActivity finish");
						prepareAndRejectCall();
						finish();
					}
			} else if (intent.getAction().equals("com.ralrebex.sipua.action.headset.plug")) {
				Log.i("AudioUtil", "[HeadsetPlugReceiver.ACTION_HEADSET_PLUG] SipUAApp.isHeadsetConnected = " + SipUAApp.isHeadsetConnected);
				// Only in state 3: plugging in a wired headset unchecks the loudspeaker and
				// unplugging checks it. The change reaches the audio system through
				// onCheckedChanged.
				if (SipUAApp.isHeadsetConnected) {// 有线连接
					if (Receiver.call_state == 3) {
						loudspeaker.setChecked(false);
					}
				} else { // 拔出
					if (Receiver.call_state == 3) {
						loudspeaker.setChecked(true);
					}
				}
				
			}
		}
	};

	/**
	 * Posted 15 s after onCalledShow so the expanded controls collapse again on their own.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			onCalledGone();
		}
	};

	/**
	 * Shared by the event listener, handle and onCompledted. rejFlag makes sure the reject is sent
	 * once, and only for states 1 to 3. For an audio call, this call is first made the user
	 * agent's audio call so the reject targets it. State 3 also shows the audio_ending text before
	 * the screen finishes.
	 */
	public void endCall() {

		CallManager callManager = CallManager.getManager();
		AnimUtil.cancelAnim(call_activity_left);

		if (callTime != null) {
			Log.i("callTime", "callTime start");
			callTime.stop();
			callTimeReSet();
			callTime = null;
		}
		if (call_time3 != null) {
			call_time3.stop();
			callTimeReSet2();
			call_time3 = null;
		}
		isCallAccepted = false;
		AnimUtil.cancelAnim(call_activity_right);
		AnimUtil.cancelAnim(call_activity_left);
		call_activity_left.setVisibility(View.GONE);
		call_activity_right.setVisibility(View.GONE);
		mContentUserPhoteIV.setVisibility(View.GONE);
		int state = callManager.getCallConvertState(mCallParams);

		if (state == 3) {
			callTime2.setVisibility(View.INVISIBLE);
			connectStateTV.setText(R.string.audio_ending);
			showConnectStateView();
		}

		if ((state == 3 || state == 2 || state == 1)
				&& !rejFlag) {
			rejFlag = true;
			if (mCallParams != null
					&& mCallParams.getCallType() == CallManager.CallType.AUDIO) {
				ExtendedCall audioCall = callManager.getCall(
						mCallParams.getCallType(), mCallParams.getCallId());
				callManager.setUserAgentAudioCall(audioCall);
			}
			CallUtil.rejectAudioCall();
		}
		AudioUtil.getInstance().setVolumeControlStream(this);
		if (!isIncomingcall) {
			setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		} else {
			setVolumeControlStream(AudioManager.STREAM_RING);
		}
		reSetControlStates();

		finish();
		Log.i("CallActivity", "CallActivity Z106wCallActivityfinish...");
		overridePendingTransition(0, 0);
	}

	/**
	 * Finishes early if the call notification must close, but still runs the switch below. The
	 * keypad cases call downKey and then play the key's DTMF tone.
	 */
	@Override
	public void onClick(View v) {
		Zed3Log.debug("videoTrace","Z106wCallActivity#onClick() enter");
		CallManager callManager = CallManager.getManager();
		VideoManagerService VMS = VideoManagerService.getDefault();
		if (Receiver.isCallNotificationNeedClose()) {
			reSetControlStates();
			finish();
			overridePendingTransition(0, 0);
		}
		switch (v.getId()) {
		case R.id.pdel:
			delete();
			playTone('d');
			break;
		case R.id.pone:
			downKey("1");
			playTone('1');
			break;
		case R.id.ptwo:
			downKey("2");
			playTone('2');
			break;
		case R.id.pthree:
			downKey("3");
			playTone('3');
			break;
		case R.id.pfour:
			downKey("4");
			playTone('4');
			break;
		case R.id.pfive:
			downKey("5");
			playTone('5');
			break;
		case R.id.psix:
			downKey("6");
			playTone('6');
			break;
		case R.id.pseven:
			downKey("7");
			playTone('7');
			break;
		case R.id.penight:
			downKey("8");
			playTone('8');
			break;
		case R.id.pnine:
			downKey("9");
			playTone('9');
			break;
		case R.id.pmi:
			downKey("*");
			playTone('*');
			break;
		case R.id.p0:
			downKey("0");
			playTone('0');
			break;
		case R.id.pjing:
			downKey("#");
			playTone('#');
			break;
		// Moves callTime2 down by an 80-pixel top margin, or up to 10 pixels when the keyboard is
		// shown.
		case R.id.keyboard_hide:
			keyBoard2.setVisibility(View.VISIBLE);

			LinearLayout.LayoutParams parms4 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			parms4.setMargins(0, 80, 0, 0);
			callTime2.setLayoutParams(parms4);

			isKeyBoardShow = false;
			break;
		case R.id.keyboard_show:
			keyBoard2.setVisibility(View.INVISIBLE);

			LinearLayout.LayoutParams parms3 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			parms3.setMargins(0, 10, 0, 0);
			callTime2.setLayoutParams(parms3);

			isKeyBoardShow = true;
			if (call_activity_left.getAnimation() == null) {
			AnimUtil.startCycleRightAnim(this, call_activity_left);
			}
			break;
		// Same end sequence as endCall. Resetting each chronometer's base before nulling it keeps
		// the stored begin time consistent.
		case R.id.end_call2:// 底部的结束通话按钮
			
			if (callTime != null) {
				Log.i("callTime", "callTime start");
				callTime.stop();
				callTimeReSet();
				callTime = null;
			}
			if (call_time3 != null) {
				call_time3.stop();
				callTimeReSet2();
				call_time3 = null;
			}
			
			isCallAccepted = false;
			AnimUtil.cancelAnim(call_activity_right);
			AnimUtil.cancelAnim(call_activity_left);
			call_activity_left.setVisibility(View.GONE);
			call_activity_right.setVisibility(View.GONE);
			mContentUserPhoteIV.setVisibility(View.GONE);
			int state = callManager.getCallConvertState(mCallParams);

			if (state == 3) {
				callTime2.setVisibility(View.GONE);
				connectStateTV.setText(R.string.audio_ending);
				if( mLoadingAnimation != null) {
					mLoadingAnimation.stopAnimation();
				}
				showConnectStateView();
			}
			
			if ((state == 3 || state == 2 || state == 1)
					&& !rejFlag) {
				rejFlag = true;
				if (mCallParams != null
						&& mCallParams.getCallType() == CallManager.CallType.AUDIO) {
					ExtendedCall audioCall = callManager.getCall(
							mCallParams.getCallType(), mCallParams.getCallId());
					callManager.setUserAgentAudioCall(audioCall);
				}
				CallUtil.rejectAudioCall();
			}
			AudioUtil.getInstance().setVolumeControlStream(this);
			if (!isIncomingcall) {
				setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
			} else {
				setVolumeControlStream(AudioManager.STREAM_RING);
			}
			reSetControlStates();
			finish();
			overridePendingTransition(0, 0);
			break;
		// Unlike end_call2, this stops the chronometers without resetting their bases. The state
		// variable is the one declared in the end_call2 case, which stays in scope across the
		// switch.
		case R.id.end_call:// 挂断通话需要进行结束操作
			if (callTime != null) {
				Log.i("callTime", "callTime start");
				callTime.stop();
				callTime = null;
			}
			if (call_time3 != null) {
				call_time3.stop();
				call_time3 = null;
			}
			isCallAccepted = false;
			AnimUtil.cancelAnim(call_activity_right);
			AnimUtil.cancelAnim(call_activity_left);
			call_activity_left.setVisibility(View.GONE);
			call_activity_right.setVisibility(View.GONE);
			mContentUserPhoteIV.setVisibility(View.GONE);
			state = callManager.getCallConvertState(mCallParams);

			if (state == 3) {
				keyBoard2.setVisibility(View.GONE);
				callTime2.setVisibility(View.GONE);
				showConnectStateView();
				connectStateTV.setText(R.string.audio_ending);
			}
			
			if ((state == 3 || state == 2 || state == 1)
					&& !rejFlag) {
				rejFlag = true;
				if (mCallParams != null
						&& mCallParams.getCallType() == CallManager.CallType.AUDIO) {
					ExtendedCall audioCall = callManager.getCall(
							mCallParams.getCallType(), mCallParams.getCallId());
					callManager.setUserAgentAudioCall(audioCall);
				}
				CallUtil.rejectAudioCall();
			}
			AudioUtil.getInstance().setVolumeControlStream(this);
			if (!isIncomingcall) {
				setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
			} else {
				setVolumeControlStream(AudioManager.STREAM_RING);
			}
			reSetControlStates();
			finish();
			overridePendingTransition(0, 0);
			break;

		case R.id.accept_call:// 电话呼入接听通话
			prepareAndAnswerCall();
			break;
		// Each layout click toggles its checkbox, so the real work runs in onCheckedChanged.
		case R.id.loudspeaker_layout:
			if (loudspeaker.isChecked()) {
				loudspeaker.setChecked(false);
			} else {
				loudspeaker.setChecked(true);
			}
			break;
		case R.id.mute_layout:
			if (mute.isChecked()) {
				mute.setChecked(false);
			} else {
				mute.setChecked(true);
			}
			break;
		// The keyboard toggle collapses the controls only after the call has been accepted.
		case R.id.show_keyboard:
			if( isCallAccepted ){
				onCalledGone();
			}
			break;
		case R.id.bluetooth_layout:
			if (bluetoothCtrl.isChecked()) {
				bluetoothCtrl.setChecked(false);
			} else {
				bluetoothCtrl.setChecked(true);
			}
			break;
		default:
			break;
		}
	}

	private void delete() {
	}
	
	 /**
	  * WindowManager brightness ranges from 0 to 1, and a negative value leaves the system
	  * brightness in control.
	  */
	 void setScreenBacklight(float a) {
	        WindowManager.LayoutParams lp = getWindow().getAttributes();
	        lp.screenBrightness = a;
	        getWindow().setAttributes(lp);
	    }

	/**
	 * CALL_STATE is an instance field initialised before any lifecycle method runs, so the key is
	 * set when this is called.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt(CALL_STATE, mState);
		super.onSaveInstanceState(outState);
	}

	private String CALL_STATE = "callstate";

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	public static void setSpeakerPhoneON() {
		isLoudspeakerOn = false;
		if (mContext != null) {
		}
	}

	/**
	 * Acts only while a call is live and the speaker flag is set. It switches the engine's routing
	 * to MODE_IN_CALL and falls back to the application context when no activity is alive.
	 */
	public static void setSpeakerPhoneOFF() {

		if (CallUtil.isInCall() && isLoudspeakerOn) {

			Receiver.engine(mContext == null ? SipUAApp.mContext : mContext);
			Receiver.mSipdroidEngine.speaker(AudioManager.MODE_IN_CALL);
			isLoudspeakerOn = false;
			if (mContext != null) {
			}
		}
	}

	/**
	 * CallManager end-of-call callback; it runs the full endCall sequence.
	 */
	@Override
	public void handle() {
		endCall();

	}

	@Override
	public void onCompledted(Call call) {// 服务器返回点击了取消呼叫后，响应该方法
		endCall();
	}

	@Override
	public boolean isSupportTitle() {
		return false;
	}

	@Override
	public int getContentViewId() {
		return 0;
	}

	/**
	 * The loudspeaker changes take effect only in state 3. Mute toggles the engine on a worker
	 * thread, so the checkbox and the engine must start out in the same state. For Bluetooth, the
	 * non-short-circuit & evaluates both sides; when it is available, SCO is restarted and the
	 * speaker turned off, otherwise the loudspeaker is checked.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.loudspeaker:
			if (Receiver.call_state == 3) {
				AudioManager am = null;
				if (isChecked) {
					am = (AudioManager) getSystemService(AUDIO_SERVICE);
					am.setSpeakerphoneOn(true);
					AudioModeUtils.setAudioStyle(3, true);
				} else {
					am = (AudioManager) getSystemService(AUDIO_SERVICE);
					am.setSpeakerphoneOn(false);
					AudioModeUtils.setAudioStyle(3, false);
				}
				
				loudspeakerLayout.setSelected(isChecked);
			}
			break;
		case R.id.mute:
			new Thread(new Runnable() {
				@Override
				public void run() {
					Receiver.engine(mContext).togglemute();
				}
			}).start();

			if (isChecked) {
				isMuteOn = true;
			} else {
				isMuteOn = false;
			}
			muteLayout.setSelected(isChecked);
			break;
		case R.id.bluetooth:
			if (OkBluetooth.isBluetoothAvailable() & isChecked) {
				loudspeaker.setChecked(false);
				OkBluetooth.setSpeakerphoneOn(false);
				OkBluetooth.setBluetoothA2dpOn(false);
				OkBluetooth.stopSco();
				OkBluetooth.startSco();
			} else {
				loudspeaker.setChecked(true);
			}
			break;
		// Opens the audio device selector and unchecks itself at once, so the checkbox acts like a
		// button. The nested false callback only clears the layout's selection.
		case R.id.bluetooth_ctrl:
			if (isChecked) {
				AudioDeviceSelector.showSelector(this);
				bluetoothCtrl.setChecked(false);
				bluetoothLayout.setSelected(false);
			} else {
				bluetoothLayout.setSelected(isChecked);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * The call key answers only calls that were opened as incoming.
	 */
	@Override
	protected boolean onCallDown() {
		if (isIncomingcall) {
			prepareAndAnswerCall();
		}
		return super.onCallDown();
	}

	boolean isEndCallDown = false;

	/**
	 * isEndCallDown ignores further downs until the key comes up. With the screen on, the call is
	 * rejected and isDown is set; with it off, the press only wakes the screen.
	 */
	@Override
	protected boolean onEndCallDown() {
		if (!isEndCallDown) {
			isEndCallDown = true;
			if (SystemService.isScreenOn()) {
				prepareAndRejectCall();
				isDown = true;
			} else {
				SystemService.setScreenOn();
			}

		}
		return true;
	}

	boolean isDown = false;

	/**
	 * Finishes only when the matching down rejected the call with the screen on. A press that only
	 * woke the screen leaves the activity open.
	 */
	@Override
	protected boolean onEndCallUp() {
		if (isEndCallDown) {
			isEndCallDown = false;

			if (SystemService.isScreenOn() && isDown) {
				reSetControlStates();
				finish();
				overridePendingTransition(0, 0);
				isDown = false;
			}
		}
		return true;
	}

	@Override
	public boolean supportBackProcess() {
		return false;
	}

	/**
	 * Guards that make reject and answer run once per activity.
	 */
	private boolean mRejected;

	private boolean mAnswered;

	/**
	 * Set when endCall or an end button sends the reject, so later end actions skip a second
	 * reject.
	 */
	private boolean rejFlag = false;

	private boolean isResume;

	private String mScreanWakeLockKey = "CallActivity";

	boolean running = false;

	/**
	 * 接听来电
	 */
	protected void prepareAndAnswerCall() {
		if (Receiver.call_state == 3
				|| Receiver.call_state == 2) {
			Log.e(TAG, "prepareAndAnswerCall() call_state UA_STATE_INCALL");
			return;
		}
		if (mAnswered) {
			Log.e(TAG, "prepareAndAnswerCall() call answered ignore");
			return;
		}
		mAnswered = true;

		mCallStateLayout.setVisibility(View.GONE);
		final CallManager callManager = CallManager.getManager();
		VideoManagerService VMS = VideoManagerService.getDefault();

		incomeControlView.setVisibility(View.GONE);
		keyBoard2.setVisibility(View.VISIBLE);
		endCallBT2.setVisibility(View.VISIBLE);
		endCallBT2.requestFocus();
		if (callTime != null) {
			callTime.setVisibility(View.GONE);
		}

		userNameTV.setGravity(Gravity.CENTER);
		userNumberTV.setGravity(Gravity.CENTER);

		ExtendedCall incall = callManager.getAudioInCall();
		boolean isVideoCall = false;
		if (VMS.existRemoteVideoControl()) {
			VideoParamter videoParamter = VMS.getRemoteVideoControlParamter();
			isVideoCall = videoParamter.isVideoCall();
			if (isVideoCall) {
				incall = callManager.getVideoInCall();
			}
		}

		// A temporary group call is hung up and its closing is broadcast before answering.
		if (UserAgent.isTempGrpCallMode) {
			Receiver.GetCurUA().hangupTmpGrpCall(true);
			Receiver.mContext.sendBroadcast(new Intent(
					"com.ralrebex.sipua.tmpgrp.closing"));
		}

		if (incall == null && !isVideoCall) {// 1 当前没有呼入,说明没有其他呼叫
			if (mCallParams != null
					&& mCallParams.getCallType() == CallManager.CallType.AUDIO) {
				ExtendedCall audioCall = callManager.getCall(
						mCallParams.getCallType(), mCallParams.getCallId());
				callManager.setUserAgentAudioCall(audioCall);
			}
			CallUtil.answerCall();
			AudioUtil.getInstance().setVolumeControlStream(this);
			if (!isIncomingcall) {
				setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
			} else {
				setVolumeControlStream(AudioManager.STREAM_RING);
			}
			incomeControlView.setVisibility(View.GONE);
			setText4ConnectStateView(CallManager.CallState.INCALL.convert());
		} else {// 2 有其他呼叫，切换通道做针对性处理

			callManager.setUserAgentAudioCall(incall);
			callManager
					.addOnRejectCallCompletedListener(new CallManager.OnRejectCallCompletedListener() {

						@Override
						public void onCompledted(Call call) {
							// 释放时需要设置audio call
							if (mCallParams != null
									&& mCallParams.getCallType() == CallManager.CallType.AUDIO) {
								ExtendedCall audioCall = callManager.getCall(
										mCallParams.getCallType(),
										mCallParams.getCallId());
								callManager.setUserAgentAudioCall(audioCall);
							}
							CallUtil.answerCall();
							AudioUtil.getInstance().setVolumeControlStream(
									Z106wCallActivity.this);
							if (!isIncomingcall) {
								setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
							} else {
								setVolumeControlStream(AudioManager.STREAM_RING);
							}
							incomeControlView.setVisibility(View.GONE);
							callManager
									.removeOnRejectCallCompletedListener(this);
							setText4ConnectStateView(CallManager.CallState.INCALL
									.convert());
						}
					});
			CallUtil.rejectAudioCall();
		}
	}

	/**
	 * 拒绝通话
	 */
	protected void prepareAndRejectCall() {
		if (mRejected) {
			Log.e(TAG, "prepareAndRejectCall() call rejected ignore");
			return;
		}
		mRejected = true;
		if (callTime != null) {
			Log.i("callTime", "callTime start");
			callTime.stop();
			callTimeReSet();
			callTime = null;
		}
		if (call_time3 != null) {
			call_time3.stop();
			callTimeReSet2();
			call_time3 = null;
		}

		isCallAccepted = false;
		AnimUtil.cancelAnim(call_activity_right);
		AnimUtil.cancelAnim(call_activity_left);
		call_activity_left.setVisibility(View.GONE);
		call_activity_right.setVisibility(View.GONE);
		mContentUserPhoteIV.setVisibility(View.GONE);

		CallManager callManager = CallManager.getManager();
		if (callManager.getCallConvertState(mCallParams) == 3) {
			callTime2.setVisibility(View.GONE);
			connectStateTV.setText(R.string.audio_ending);
			if( mLoadingAnimation != null) {
				mLoadingAnimation.stopAnimation();
			}
			showConnectStateView();
		}

		if (mCallParams != null
				&& mCallParams.getCallType() == CallManager.CallType.AUDIO) {
			ExtendedCall audioCall = callManager.getCall(
					mCallParams.getCallType(), mCallParams.getCallId());
			callManager.setUserAgentAudioCall(audioCall);
		}
		CallUtil.rejectAudioCall();

		AudioUtil.getInstance().setVolumeControlStream(Z106wCallActivity.this);
		if (!isIncomingcall) {
			setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		} else {
			setVolumeControlStream(AudioManager.STREAM_RING);
		}
		reSetControlStates();

	}

	/**
	 * Runs the normal dispatch, then handles first presses and releases of the end-call key.
	 * getRepeatCount() == 0 skips auto-repeat.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		super.dispatchKeyEvent(event);
		if(event.getRepeatCount() == 0) {
			if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENDCALL) {
				onEndCallDown();
			} else if(event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENDCALL) {
				onEndCallUp();
			}
		}
		
		return superDispatchKeyEvent(event);
	}
	
	boolean isCallAccepted = false;
	
	
	/**
	 * Start point and start time of a swipe, read on ACTION_UP.
	 */
	float mX = 0;
	long mTimer = 0;
	
	/**
	 * After the call is accepted, a left swipe longer than a third of the window width and faster
	 * than 300 ms expands the controls; for a 480-pixel window that means more than 160 pixels. It
	 * always returns true, so every touch is consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(isCallAccepted) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mX = event.getRawX();
				mTimer = System.currentTimeMillis();
				break;
			case MotionEvent.ACTION_UP:
				if(mX - event.getRawX() > AnimUtil.getWindowWidth(this) /3 && System.currentTimeMillis() - mTimer < 300) {
					onCalledShow();
				} else if(event.getRawX() - mX > AnimUtil.getWindowWidth(mContext) /3 && System.currentTimeMillis() - mTimer < 300) {
					
				}
				break;
			default:
				break;
			}
		}
		return true;
	}

	/**
	 * Consumes the key only when the call is accepted and the controls are collapsed; otherwise
	 * the base class handles it.
	 */
	@Override
	protected boolean onRightDown() {
		boolean result = false;
		if(isCallAccepted && endCallBT2.isShown() == false) {
			onCalledShow();
			result = true;
		} else {
			result = super.onRightDown();
		}
		return result;
	}
	
	/**
	 * Cancels any pending auto-hide, hides the control row and shows the photo with its cycling
	 * arrow. The animation starts only if none is already attached.
	 */
	public void onCalledGone() {
		handler.removeCallbacks(runnable);
		loudspeakerLayout.setVisibility(View.GONE);
		bluetoothLayout.setVisibility(View.GONE);
		muteLayout.setVisibility(View.GONE);
		endCallBT2.setVisibility(View.GONE);
		mShowKeyboardTV.setVisibility(View.GONE);
		mContentUserPhoteIV.setVisibility(View.VISIBLE);
		call_activity_right.setVisibility(View.VISIBLE);
		if (call_activity_right.getAnimation() == null) {
			AnimUtil.startCycleRightAnim(this, call_activity_right);
		}
		AnimUtil.cancelAnim(call_activity_left);
	}
	
	/**
	 * Acts only while the end button is hidden. It shows either the Bluetooth or the loudspeaker
	 * toggle, depending on whether Bluetooth is enabled with a connected hands-free device,
	 * animates the row in and schedules the collapse in 15 s.
	 */
	public void onCalledShow() {
		if(endCallBT2.isShown() == false) {
			handler.postDelayed(runnable, 15000);
			
			boolean isBluetoothAvailable = OkBluetooth.isBluetoothEnable() && OkBluetooth.HFP.hasConnectedDevice();
			if(isBluetoothAvailable) {
				if(loudspeakerLayout.getVisibility() == View.VISIBLE) {
					loudspeakerLayout.setVisibility(View.GONE);
				}
				bluetoothLayout.setVisibility(View.VISIBLE);
			}  
			else {
				if(bluetoothLayout.getVisibility()== View.VISIBLE) {
					bluetoothLayout.setVisibility(View.GONE);
				}
				loudspeakerLayout.setVisibility(View.VISIBLE);
			}
			muteLayout.setVisibility(View.VISIBLE);
			endCallBT2.setVisibility(View.VISIBLE);
			mShowKeyboardTV.setVisibility(View.VISIBLE);
			mContentUserPhoteIV.setVisibility(View.GONE);
			AnimUtil.cancelAnim(call_activity_right);
			AnimUtil.cancelAnim(call_activity_left);
			call_activity_left.setVisibility(View.GONE);
			call_activity_right.setVisibility(View.GONE);
			if( isBluetoothAvailable  ) {
				AnimUtil.startRightAnimation(this, bluetoothLayout);
			} 
			else {
				AnimUtil.startRightAnimation(this, loudspeakerLayout);
			}
			AnimUtil.startRightAnimation(this, muteLayout);
			AnimUtil.startRightAnimation(this, mShowKeyboardTV);
			AnimUtil.startRightAnimation(this, endCallBT2);
		}
	}

	/**
	 * Called when the call connects. The receiver goes first so that proximity broadcasts are
	 * caught as soon as the sensor starts.
	 */
	private void enableProximitySensor() {
		Log.i("sensorTrace", "Z106wCallActivity#enableProximitySensor ");
		registerSensorRigster();
		SystemService.getDefault().enableProximitySensor();
	}
	
	private void disableProximitySensor() {
		Log.i("sensorTrace", "Z106wCallActivity#disableProximitySensor ");
		unregisterSensorRigster();
		SystemService.getDefault().disableProximitySensor();
	}
	
	private void registerSensorRigster() {
		Log.i("sensorTrace", "Z106wCallActivity#registerSensorRigster ");
		if(mSensorFilter == null) {
			mSensorFilter = new IntentFilter();
			mSensorFilter.addAction("com.ralrebex.ACTION_PROXIMITY_FAR");
			mSensorFilter.addAction("com.ralrebex.ACTION_PROXIMITY_NEAR");
		}
		registerReceiver(mSensorReceiver, mSensorFilter);
	}
	
	/**
	 * Also called from onActivityDestroy when the sensor may never have been registered.
	 * unregisterReceiver throws in that case, hence the try block.
	 */
	private void unregisterSensorRigster() {
		Log.i("sensorTrace", "Z106wCallActivity#unregisterSensorRigster ");
		if(mSensorReceiver != null) {
			try {
				unregisterReceiver(mSensorReceiver);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Far turns the screen on and near turns it off; other actions are ignored.
	 */
	private BroadcastReceiver mSensorReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive( Context context, Intent intent ) {
            final String action = intent.getAction();
            Log.i("sensorTrace", "onReceive action = " + action);
            if ("com.ralrebex.ACTION_PROXIMITY_FAR".equals(action)) {
            	Log.i("sensorTrace", "onReceive far");
            	SystemService.setScreenOn();
            } else if( "com.ralrebex.ACTION_PROXIMITY_NEAR".equals(action)){
            	Log.i("sensorTrace", "onReceive near");
            	SystemService.setScreenOff();
            }

        }
    };
    
    /**
     * Back never leaves the screen; it asks for confirmation instead.
     */
    @Override
    protected boolean onBackDown() {
    	backNotify();
    	return true;
    }

	/**
	 * Confirming, or pressing end-call while the box is open, rejects the call and finishes.
	 * Cancel leaves the call running.
	 */
	private void backNotify() {
		MessageBoxBuilder builder = new MessageBoxBuilder(mContext);
		builder.setLevel(MessageBoxBuilder.Level.INFO).setTitle(mContext.getResources().getString(R.string.information))
		.setTextContent(mContext.getResources().getString(R.string.declineCall_notify)).setShowConfirmBtn(true)
		.setShowCancelBtn(true).addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListenerAdapter() {
			@Override
			public void onPerform(View view) {
				prepareAndRejectCall();
				finish();
				overridePendingTransition(0, 0);
			}

			@Override
			public void onCancel(View view) {
			}
			
			@Override
			public boolean onEndCallDown() {
				prepareAndRejectCall();
				finish();
				overridePendingTransition(0, 0);
				return true;
			}
		}).build().show(StdMessageBoxActivity.class);
    }
    
    
	
	 /**
	  * Back is consumed and opens the confirmation; every other key goes to the base class.
	  */
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

	        boolean b = true;

	        switch (keyCode) {
	            case KeyEvent.KEYCODE_BACK:
	                Log.i("devuser", "KEYCODE_BACK");
	                backNotify();
	                break;
	            default:
	            	
	                    b = super.onKeyDown(keyCode, keyEvent);
	                    break;
	        }

	        return b;
	    }

	/**
	 * Registered through AudioModeUtils in onActivityCreate and may be called off the main thread,
	 * so the checkbox is updated on the UI thread. The change runs onCheckedChanged, which
	 * re-applies the speaker setting in state 3.
	 */
	@Override
	public void onSpeakerphoneOnChanged(final boolean isSpeakerPhoneOn) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(loudspeaker != null) {
					loudspeaker.setChecked(isSpeakerPhoneOn);
				}
			}
		});
	}
}
