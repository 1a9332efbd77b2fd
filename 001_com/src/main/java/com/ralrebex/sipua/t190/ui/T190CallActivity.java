package com.ralrebex.sipua.t190.ui;

import static com.ralrebex.sipua.UserAgent.UA_STATE_IDLE;
import static com.ralrebex.sipua.UserAgent.UA_STATE_INCALL;
import static com.ralrebex.sipua.UserAgent.UA_STATE_INCOMING_CALL;
import static com.ralrebex.sipua.UserAgent.UA_STATE_OUTGOING_CALL;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.audio.AudioUtil;
import com.ralrebex.media.RtpStreamReceiver_signal;
import com.ralrebex.power.MyPowerManager;
import com.ralrebex.sipua.CallManager;
import com.ralrebex.sipua.CallManager.CallParams;
import com.ralrebex.sipua.CallManager.CallState;
import com.ralrebex.sipua.CallManager.CallType;
import com.ralrebex.sipua.CallManager.OnEndAudioCallHandler;
import com.ralrebex.sipua.CallManager.OnRejectCallCompletedListener;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.t190.util.NotificationReceiver;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.anta.AntaCallUtil;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.utils.LogUtil;
import com.ralrebex.utils.Zed3Log;
import com.ralrebex.video.VideoManagerService;
import com.ralrebex.video.VideoParamter;
import com.ralrebex.window.MyWindowManager;

import org.dratevan.sip.call.Call;
import org.dratevan.sip.call.ExtendedCall;

public class T190CallActivity extends BasicInjectKeyEventActivity implements OnEndAudioCallHandler, OnRejectCallCompletedListener {
	private static final String TAG = "CallActivity";
	private final String ACTION_CALL_END = "com.ralrebex.sipua.ui_callscreen_finish";
	private ToneGenerator mToneGenerator;
	private CallParams mCallParams;
	private String mCallername = "";
	private String mScreanWakeLockKey = "CallActivity";
	private TextView operation_tv;
	static boolean isLoudspeakerOn;
	static boolean isKeyBoardShow;
	static boolean isMuteOn;
	boolean isIncomingcall;
	private static Context mContext;
	private Chronometer callTime;
	private boolean mAnswered; // flag indicating that we are awnsering the
								// call
	private TextView conversationTime;
	private LinearLayout call_time_layout;
	public static String userNum = "--";
	public static String userName = "--";
	public static int mState;
	boolean running = false;
	private boolean isPause = false;
	public static boolean pactive;
	private static TextView userNameTV;
	private static TextView userNumberTV;
	private String CALL_STATE = "callstate";
	public static String ACTION_CHANGE_CALL_STATE = "com.ralrebex.sipua.ui.CallActivity.CALL_STATE";
	public static String NEWSTATE = "callState";
	public static String ACTION_AMR_RATE_CHANGE = "com.ralrebex.sipua.ui.AMR_RATE_CHANGE";
	private static boolean isSendBroadcast = false;
	private boolean rejFlag = false;

	protected static void reSetControlStates() {
		isKeyBoardShow = false;
		isLoudspeakerOn = false;
		isMuteOn = false;
		AntaCallUtil.reInit();
		CallUtil.mCallBeginTime = 0;
	}

	private void findViewsAndSetListener() {
		userNameTV = (TextView) findViewById(R.id.user_name);
		userNumberTV = (TextView) findViewById(R.id.user_number);

		if (AntaCallUtil.isAntaCall) {
			if (Receiver.call_state == UserAgent.UA_STATE_OUTGOING_CALL) {
				userNumberTV.setVisibility(View.INVISIBLE);
				userName = AntaCallUtil.isIsGroupBroadcast() ? getResources().getString(R.string.broadcast) : getResources().getString(R.string.conference);
			} else {
				userName += (AntaCallUtil.isAntaCall ? getResources().getString(R.string.con_bro) : "");
			}
		}
		if (TextUtils.isEmpty(userNum)) {
			userNameTV.setText("");
			userNumberTV.setText("");
		} else {
			userNameTV.setText(userName);
			userNumberTV.setText(userNum);

			if (userNum != null && userNum.equals(userName)) {
				userNumberTV.setVisibility(View.INVISIBLE);
			}
		}

		setText4ConnectStateView(Receiver.call_state);

		if (Receiver.call_state == UserAgent.UA_STATE_INCOMING_CALL) {
			operation_tv.setText(getResources().getString(R.string.accept));
		}

		setControlViewsVisible();
	}

	@Override
	protected boolean onConfrimDown() {
		return onMenuDown();
	}

	@Override
	protected boolean onMenuDown() {
		Zed3Log.debug("videoTrace", "CallActivity#onClick() enter");
		if (operation_tv.getText().toString().equals(getResources().getString(R.string.accept))) {
			prepareAndAnswerCall();
		}
		return true;
	}

	@Override
	protected boolean onBackDown() {
		myendCall();
		return true;
	}

	@Override
	protected boolean onEndCallDown() {
		return onBackDown();
	}

	private void setControlViewsVisible() {
		CallState callState = CallManager.getManager().getCallState(mCallParams);
		int state = callState.convert();
		switch (state) {
		case UA_STATE_INCOMING_CALL: // Incoming call UI
			operation_tv.setText(getResources().getString(R.string.accept));
			break;
		case UA_STATE_OUTGOING_CALL: // Outgoing call UI
			operation_tv.setText(getResources().getString(R.string.decline));
			break;
		default:
			operation_tv.setText(getResources().getString(R.string.decline));
			break;
		}

	}

	private void setText4ConnectStateView(int call_state) {
		switch (call_state) {
		case UserAgent.UA_STATE_IDLE:
			break;
		case UserAgent.UA_STATE_INCALL:
			break;
		case UserAgent.UA_STATE_OUTGOING_CALL:
			break;
		case UserAgent.UA_STATE_INCOMING_CALL:
			break;
		}
	}

	/**
	 * 监听呼叫有关的广播
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			Bundle extras = intent.getExtras();
			Zed3Log.debugE("videoTrace", "CallActivity#onReceive action = " + intent.getAction());
			Log.i("callTrace", "action = " + intent.getAction());
			if (intent.getAction().equals(ACTION_CHANGE_CALL_STATE)) {
				CallParams callParams = CallManager.getCallParams(intent);
				Zed3Log.debugE("videoTrace", "CallActivity#onReceive action = ACTION_CALL_END username = " + mCallParams.getUsername() + " , param user name = " + (callParams != null ? callParams.getUsername() : null));
				if (callParams == null || !callParams.equals(mCallParams)) {
					Zed3Log.debugE("videoTrace", "CallActivity#onReceive action = ACTION_CALL_END  no eques");
					return;
				}
				int temp = 0;
				CallState callState = CallManager.getManager().getCallState(callParams);
				if (callState.convert() == -1) {
					temp = extras.getInt(NEWSTATE);
				}
				AudioUtil.getInstance().setVolumeControlStream(T190CallActivity.this);
				int mState = extras.getInt(NEWSTATE);
				Log.i("callTrace", "mState = " + mState);
				switch (mState) {
				case UserAgent.UA_STATE_IDLE:// 通话结束
					if (callTime != null) {
						callTime.stop();
						callTime = null;
					}
					setText4ConnectStateView(mState);
					reSetControlStates();
					finish();
					break;
				case UserAgent.UA_STATE_INCALL: // 正在通话
					if (callTime != null) {
						call_time_layout.setVisibility(View.VISIBLE);
						callTime.start();
						callTime.setBase(SystemClock.elapsedRealtime());

					}
					CallUtil.mCallBeginTime = System.currentTimeMillis();
					CallUtil.mCallBeginTime2 = System.currentTimeMillis();
					if (RtpStreamReceiver_signal.speakermode == 2) {
						T190CallActivity.this.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
					}
					setText4ConnectStateView(mState);
					setControlViewsVisible();
					break;
				}
			} else if (intent.getAction().equals(ACTION_CALL_END)) {
				Log.i("callTrace", "mState = " + mState);
				if (Receiver.call_state == UA_STATE_IDLE) {
					CallParams callParams = CallManager.getCallParams(intent);
					Zed3Log.debug("videoTrace", "CallActivity#onReceive() enter call action action_call_end , call params = " + callParams + " , hold call params = " + mCallParams);
					if (callParams == null || mCallParams == null || !mCallParams.equals(callParams)) {
						return;
					}
					if (callTime != null) {
						callTime.stop();
						callTime = null;
					}
					setText4ConnectStateView(mState);
					reSetControlStates();
					finish();
				}
			} else if (intent.getAction().equals("com.ralrebex.action.AUDIO_ACCEPT_FOR_LITE")) {
				if (operation_tv.getText().toString().equals(getResources().getString(R.string.accept))) {
					T190CallActivity.this.prepareAndAnswerCall();
				}
			}
			if ("android.intent.action.cancel".equals(intent.getAction()) || "flyscale.hotkey.power.up".equals(intent.getAction())) {
				myendCall();
			}
		}
	};

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		Zed3Log.debug("testcrash", "CallActivity#onCreate() enter");
		mContext = this;
		mScreanWakeLockKey = MyPowerManager.getInstance().wakeupScreen(mScreanWakeLockKey);
		MyWindowManager.getInstance().disableKeyguard(this);
		Intent intent = getIntent();
		mCallParams = CallManager.getCallParams(intent);
		mCallername = mCallParams.getUsername();

		String callid = mCallParams.getCallId();
		if (TextUtils.isEmpty(callid)) {
			mCallParams = CallManager.getAudioCallParams();
		}

		Zed3Log.debug("videoTrace", "CallActivity#onCreate() enter caller = " + mCallername);

		isIncomingcall = intent.getBooleanExtra("isCallingIn", true);
		if (!isIncomingcall) {
			T190CallActivity.this.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		} else {
			T190CallActivity.this.setVolumeControlStream(AudioManager.STREAM_RING);
		}

		userNum = CallUtil.mNumber;
		userName = CallUtil.mName;

		setBasicTitle(getResources().getString(R.string.custom_voice_call));

		setContentView(R.layout.lite_voip_communication_activity);
		operation_tv = (TextView) findViewById(R.id.operation_tv);
		call_time_layout = (LinearLayout) findViewById(R.id.call_time_layout);
		callTime = (Chronometer) findViewById(R.id.call_time);
		conversationTime = (TextView) findViewById(R.id.conversation_time_title);

		if (getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("ES")) {
			callTime.setTextSize(18);
			conversationTime.setTextSize(18);
		} else if (getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("MS")) {
			callTime.setTextSize(20);
			conversationTime.setTextSize(20);
		}
		call_time_layout.setVisibility(View.GONE);
		findViewsAndSetListener();

		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_CHANGE_CALL_STATE);
		filter.addAction(ACTION_CALL_END);
		filter.addAction("stream changed");
		filter.addAction("speakerphone changed");
		filter.addAction("com.ralrebex.action.AUDIO_ACCEPT_FOR_LITE");
		filter.addAction("android.intent.action.cancel");
		filter.addAction("flyscale.hotkey.power.up");
		registerReceiver(receiver, filter);
		Zed3Log.debug("testcrash", "CallActivity#onCreate() exit");

		operation_tv.setText(getResources().getString(R.string.decline));
		operation_tv.setFocusable(true);
		operation_tv.requestFocus();
		operation_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onMenuDown();
			}
		});

		operation_tv.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {
				String accept = T190CallActivity.this.getResources().getString(R.string.accept);
				String decline = T190CallActivity.this.getResources().getString(R.string.decline);
				if (!isSendBroadcast && !TextUtils.isEmpty(s)) {
					if (decline.equals(s.toString()) || accept.equals(s.toString())) {
						sendBroadcast(new Intent(NotificationReceiver.ACTION_SINGLECALL_RED));
						isSendBroadcast = true;
					}
				}
			}
		});
		registerReceiver();
	}

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public void onActivityStart() {
		// 告诉手机当前没有处于后台运行 pactive-》flase
		pactive = false;
	}

	@Override
	public void onActivityPause() {
		LogUtil.makeLog(" CallActivity ", " onPause() ");
		isPause = true;
	}

	private void releaseToneGenerator() {
		if (null != mToneGenerator) {
			try {
				mToneGenerator.release();
			} catch (Exception e) {
				if (null != e) {
					e.printStackTrace();
				}
			} finally {
				mToneGenerator = null;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt(CALL_STATE, mState);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityStop() {
		Zed3Log.debug("videoTrace", "CallActivity#onStop() enter caller = " + mCallername);
		CallState callState = CallManager.getManager().getCallState(mCallParams);
		int state = callState.convert();
		if (state == UA_STATE_IDLE) {
			Zed3Log.debug("videoTrace", "CallActivity#onStop() enter finish call state = IDLE , username = " + mCallername);
			finish();
		}

		if (callState == CallState.INCOMING || callState == CallState.OUTGOING) {
			CallManager.getManager().addOnRejectCallCompletedListener(mCallParams.getCallId(), this);
		}
	}

	@Override
	public void onActivityResume() {
		Zed3Log.debug("videoTrace", "CallActivity#onResume() enter caller = " + mCallername);
		if (isPause || CallUtil.isDestory) {
			isPause = false;
			CallUtil.isDestory = false;
		}
		Receiver.engine(this);
		setControlViewsVisible();
		AudioUtil.getInstance().setVolumeControlStream(this);
		if (!isIncomingcall) {
			T190CallActivity.this.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		} else {
			T190CallActivity.this.setVolumeControlStream(AudioManager.STREAM_RING);
		}
		if (Receiver.isCallNotificationNeedClose()) {
			Zed3Log.debug("videoTrace", "CallActivity#onResume() finsh");
			reSetControlStates();
			finish();
		}
	}

	@Override
	public void onActivityDestroy() {
		Zed3Log.debug("testcrash", "CallActivity#onDestroy() enter");
		isSendBroadcast = false;
		Intent intent = new Intent(NotificationReceiver.ACTION_CANCEL_LIGHT);
		intent.putExtra("lightID", 4);
		T190CallActivity.this.sendBroadcast(intent);
		unregisterReceiver(receiver);
		Zed3Log.debug("videoTrace", "CallActivity#onDestroy()  caller = " + mCallername);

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
		Zed3Log.debug("testcrash", "CallActivity#onDestroy() exit");
		unregisterReceiver();
	}

	@Override
	public void handle() {
		myendCall();
	}

	@Override
	public void onCompledted(Call call) {
		myendCall();
	}

	protected void prepareAndAnswerCall() {
		if (Receiver.isCallNotificationNeedClose()) {
			reSetControlStates();
			finish();
		}
		if (Receiver.call_state != UA_STATE_INCALL && Receiver.call_state != UA_STATE_OUTGOING_CALL && mAnswered == false) {
			mAnswered = true;
			final CallManager callManager = CallManager.getManager();
			VideoManagerService VMS = VideoManagerService.getDefault();
			ExtendedCall inCall = callManager.getAudioInCall();
			boolean isVideoCall = false;
			if (VMS.existRemoteVideoControl()) {
				VideoParamter videoParamter = VMS.getRemoteVideoControlParamter();
				isVideoCall = videoParamter.isVideoCall();
				if (isVideoCall) {
					inCall = callManager.getVideoInCall();
				}

			}

			if (UserAgent.isTempGrpCallMode) {
				Receiver.GetCurUA().hangupTmpGrpCall(true);
				Receiver.mContext.sendBroadcast(new Intent("com.ralrebex.sipua.tmpgrp.closing"));
			}
			if (null != inCall || isVideoCall) {

				callManager.setUserAgentAudioCall(inCall);
				callManager.addOnRejectCallCompletedListener(new OnRejectCallCompletedListener() {

					@Override
					public void onCompledted(Call call) {
						if (T190CallActivity.this.mCallParams != null && T190CallActivity.this.mCallParams.getCallType() == CallType.AUDIO) {
							ExtendedCall audioCall = callManager.getCall(T190CallActivity.this.mCallParams.getCallType(), T190CallActivity.this.mCallParams.getCallId());
							callManager.setUserAgentAudioCall(audioCall);
						}

						CallUtil.answerCall();
						AudioUtil.getInstance().setVolumeControlStream(T190CallActivity.this);
						if (!isIncomingcall) {
							T190CallActivity.this.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
						} else {
							T190CallActivity.this.setVolumeControlStream(AudioManager.STREAM_RING);
						}
						goneBottomLeftView();
						callManager.removeOnRejectCallCompletedListener(this);
						setText4ConnectStateView(CallState.INCALL.convert());
					}
				});
				CallUtil.rejectAudioCall();
			} else {

				if (mCallParams != null && mCallParams.getCallType() == CallType.AUDIO) {
					ExtendedCall audioCall = callManager.getCall(T190CallActivity.this.mCallParams.getCallType(), T190CallActivity.this.mCallParams.getCallId());
					callManager.setUserAgentAudioCall(audioCall);
				}
				CallUtil.answerCall();
				AudioUtil.getInstance().setVolumeControlStream(T190CallActivity.this);
				if (!isIncomingcall) {
					T190CallActivity.this.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
				} else {
					T190CallActivity.this.setVolumeControlStream(AudioManager.STREAM_RING);
				}

				goneBottomLeftView();
				setText4ConnectStateView(CallState.INCALL.convert());
			}
			Intent handleAudioIncomming = new Intent();
			handleAudioIncomming.setAction("com.ralrebex.action.AUDIO_ACCEPT");
			PttManagerService.getDefault().stopHandleAudioIncomming();
		}
	}

	private void myendCall() {
		if (Receiver.isCallNotificationNeedClose()) {
			reSetControlStates();
			finish();
		}
		CallManager callManager = CallManager.getManager();
		if (callTime != null) {
			callTime.stop();
			callTime = null;
		}
		int state = callManager.getCallConvertState(mCallParams);
		if ((state == UA_STATE_INCALL || state == UA_STATE_OUTGOING_CALL || state == UA_STATE_INCOMING_CALL) && !rejFlag) {
			rejFlag = true;
			if (mCallParams != null && mCallParams.getCallType() == CallType.AUDIO) {
				ExtendedCall audioCall = callManager.getCall(T190CallActivity.this.mCallParams.getCallType(), T190CallActivity.this.mCallParams.getCallId());
				callManager.setUserAgentAudioCall(audioCall);
			}
			CallUtil.rejectAudioCall();
		}

		AudioUtil.getInstance().setVolumeControlStream(this);
		if (!isIncomingcall) {
			T190CallActivity.this.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		} else {
			T190CallActivity.this.setVolumeControlStream(AudioManager.STREAM_RING);
		}
		reSetControlStates();
		finish();
		overridePendingTransition(0, 0);
	}

	private HomeWatcherReceiver mHomeWatcherReceiver = null;

	public class HomeWatcherReceiver extends BroadcastReceiver {
		private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
		private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			String intentAction = intent.getAction();
			Log.i(TAG, "intentAction =" + intentAction);
			if (TextUtils.equals(intentAction, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				Log.i(TAG, "reason =" + reason);
				if (!TextUtils.isEmpty(reason)) {
					if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
						Logger.info(TAG, "T190CallActivity#onKeyDown event is KEYCODE_HOME, end call.");
						myendCall();
					}
				} else {
					myendCall();
				}
			}
		}
	}

	private void registerReceiver() {
		mHomeWatcherReceiver = new HomeWatcherReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(mHomeWatcherReceiver, filter);
	}

	private void unregisterReceiver() {
		if (mHomeWatcherReceiver != null) {
			unregisterReceiver(mHomeWatcherReceiver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onBackDown();
			break;
		case KeyEvent.KEYCODE_ENDCALL:
			Logger.info("keyTrace", "T190CallActivity#onKeyDown  KeyEvent.KEYCODE_ENDCALL");
			break;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}
}
