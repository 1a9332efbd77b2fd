/*
 * Shows a full-screen prompt for an incoming or outgoing video call. It wakes the screen, lifts
 * the keyguard, shows the peer's name, number and a running timer, and lets the user answer or end
 * the call through on-screen buttons, the hardware call and end keys, a back-key confirmation box,
 * broadcasts or handler messages. The call comes from the intent's params, or from CallManager's
 * stored video call when the intent has no call id. The answer and reject paths guard against
 * repeats with mAnswered, mRejected and the shared rejFlag. A static mContext exposes the live
 * instance so other code can call rejectCall and answerCall.
 */
package com.ralrebex.sipua.z106w.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.power.MyPowerManager;
import com.ralrebex.sipua.CallManager;
import com.ralrebex.sipua.CallManager.CallParams;
import com.ralrebex.sipua.CallManager.CallState;
import com.ralrebex.sipua.CallManager.CallType;
import com.ralrebex.sipua.CallManager.OnRejectCallCompletedListener;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.phone.Call;
import com.ralrebex.sipua.phone.Phone;
import com.ralrebex.sipua.systemcall.LoadingAnimation;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.StdMessageBoxActivity;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventListener;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.fw.system.SystemService;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;
import com.ralrebex.sipua.z106w.service.SystemContactService;
import com.ralrebex.utils.Zed3Log;
import com.ralrebex.video.VideoManagerService;
import com.ralrebex.window.MyWindowManager;

import java.net.DatagramSocket;

import org.dratevan.sip.call.ExtendedCall;
import org.dratevan.tools.InCallInfo;
import org.dratevan.tools.MyLog;

public class Z106wDemoCallScreen extends BasicActivity implements OnRejectCallCompletedListener{
	/**
	 * The receiver finishes the screen on this action only while Receiver.call_state is 0.
	 */
	private static final String ACTION_CALL_END = "com.ralrebex.sipua.ui_callscreen_finish";
	static final float PROXIMITY_THRESHOLD = 5.0F;
	/**
	 * Set in onActivityCreate and cleared in onActivityDestroy only if it still points to this
	 * instance, so a newer screen created before the old one is destroyed keeps its reference.
	 */
	public static Z106wDemoCallScreen mContext = null;
	private DatagramSocket mdsSocket = null;
	private static final String TAG = "DemoCallScreen";
	private IntentFilter mFilter;
	public static String mName;
	public static String mNumber;
	private String mCallId;
	/**
	 * True for an incoming call; read from the intent extra, or set from the call's caller state
	 * being 1 when the intent carries no call id.
	 */
	boolean IsCallIn;
	Phone ccPhone;
	/**
	 * Set in onActivityStart only while Receiver.call_state is 0, and cleared in onActivityStop.
	 */
	public static boolean started = false;// 添加该标志用以判断程序返回不能启动该activity
	/**
	 * Message codes handled by buttonHandler; rejectCall and answerCall post them.
	 */
	private static final int REJECT_CALL = 0;
	private static final int ANSWER_CALL = 1;
	private CallType mCallType;
	TextView calltip = null;
	TextView callNum = null;
	TextView callName = null;
	TextView btnok = null;
	TextView btnno = null;
	TextView btnoutend = null;
	Chronometer mElapsedTime;
	private PowerManager.WakeLock mWakelock = null;
	private InCallInfo info = null;
	LinearLayout line_outcall = null;
	LinearLayout line_incall = null;
	public static boolean pactive = false;
	
	/**
	 * Shared guard for every reject path: it is set before reject() runs and reset to false by
	 * reject's background thread once CallUtil.rejectVideoCall returns.
	 */
	private boolean rejFlag = false;
	
	private  CallParams mCallParams;
	private VideoManagerService VMS;
	
	/**
	 * One-shot guards for prepareAndAnswerCall and prepareAndRejectCall; they are never reset, so
	 * each acts at most once per activity instance.
	 */
	private boolean mAnswered;
	private boolean mRejected;
	private LoadingAnimation mLoadingAnimation;
	
	/**
	 * Passed to wakeupScreen, whose return value replaces it; onActivityDestroy then releases the
	 * wake lock under that returned key.
	 */
	private String mScreanWakeLockKey = "DemoCallScreen";
	
	private View screenOffView;
	
	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		goneFooter();
		mContext = this;
		
		VMS = VideoManagerService.getDefault();
		// The current video action is read here only to choose the tip text.
		String action = VMS.getCurrentAction();
		
		IsCallIn = getIntent().getBooleanExtra("IsCallIn", false);
		mCallParams = CallManager.getCallParams(getIntent());
		Zed3Log.debug("videoTrace", "DemoCallScreen#onCreate() enter call params = "+mCallParams);
		String callid = mCallParams.getCallId();
		// With no call id in the intent, fall back to CallManager's stored video call params; if
		// no call exists for them the screen closes at once, otherwise the direction is taken from
		// the call itself.
		if(TextUtils.isEmpty(callid)) {
			mCallParams = CallManager.getVideoCallParams();
			ExtendedCall extendedCall = CallManager.getManager().getCall(mCallParams.getCallType(), mCallParams.getCallId());
			if (extendedCall == null) {
				finish();
				return ;
			}
			IsCallIn = (extendedCall.getCallerState() == 1);
		}
		mCallType = mCallParams.getCallType();
		// With call_state 3 the layout is not inflated and neither the receiver nor the event
		// listener is registered; mFilter stays null, so onActivityDestroy skips unregistering.
		if (Receiver.call_state == 3) {
			finish();
		} else {
			// Screen wake and keyguard disabling are undone in onActivityDestroy.
			mScreanWakeLockKey = MyPowerManager.getInstance().wakeupScreen(mScreanWakeLockKey);
			MyWindowManager.getInstance().disableKeyguard(this);
			setContentView(R.layout.z106w_callscreen);

			screenOffView = findViewById(R.id.screen_off_view);
			
			calltip = (TextView) findViewById(R.id.calltip);
			calltip.setText(getStringId(IsCallIn, action));
			
			callNum = (TextView) findViewById(R.id.callnum);
			callName = (TextView) findViewById(R.id.callname);
			mElapsedTime = (Chronometer) findViewById(R.id.elapsedTime);

			btnoutend = (TextView) findViewById(R.id.out_end_call);
			btnoutend.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Receiver.isCallNotificationNeedClose()) {
					}
					prepareAndRejectCall();
				}
			});

			btnok = (TextView) findViewById(R.id.accept_call);
			btnok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Receiver.isCallNotificationNeedClose()) {
					}
					prepareAndAnswerCall();
				}
			});
			btnno = (TextView) findViewById(R.id.end_call);
			btnno.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Receiver.isCallNotificationNeedClose()) {
					}
					// Rejects at most once while rejFlag is clear, binding the call to the user
					// agent first and clearing remote video parameters afterwards; the screen
					// finishes even when a reject is already under way.
					if (!rejFlag) {
						rejFlag = true;
						ExtendedCall extendedCall = CallManager.getManager().getCall(mCallParams.getCallType(), mCallParams.getCallId());
						CallManager.getManager().setUserAgentVideoCall(extendedCall);
						reject();

						VideoManagerService.getDefault().clearRemoteVideoParameter();
					}
					Z106wDemoCallScreen.this.finish();
				}
			});

			line_incall = (LinearLayout) findViewById(R.id.line_incall);
			line_outcall = (LinearLayout) findViewById(R.id.line_outcall);
			mFilter = new IntentFilter();
			mFilter.addAction(ACTION_CALL_END);
			mFilter.addAction("android.action.closeDemoCallScreen");
			mFilter.addAction("com.ralrebex.action.SECRET_SHOOT");
			// Unregistered in onActivityDestroy, guarded by mFilter being non-null.
			registerReceiver(quitRecv, mFilter);
			if (mElapsedTime != null) {
				// The timer counts from when the screen was created, not from when the call was
				// answered.
				mElapsedTime.setBase(SystemClock.elapsedRealtime());
				mElapsedTime.start();
			}

			MyLog.e(TAG, "oncreate");
			
			// Removed in onActivityDestroy, outside its try block.
			EventDispatcher.getDefault().addEventListener(EventType.VIDOE_CALL_STATE_CHANGE, mEventListener);
		}
		
	}
	
	/**
	 * VIDEO_CALL and VIDEO_MONITOR get their own strings; any other action, including null, falls
	 * through to the upload string. Example: an incoming call with VIDEO_MONITOR gives
	 * video_monitor_incoming.
	 */
	private int getStringId(boolean IsCallIn, String action) {
		int callTipStringId;
		if(!IsCallIn) { //主动呼叫
			if("com.ralrebex.action.VIDEO_CALL".equals(action)) {
				callTipStringId = R.string.video_calloutgoing;
			}else if("com.ralrebex.action.VIDEO_MONITOR".equals(action)) {
				callTipStringId = R.string.video_monitor_outgoing;
			}else {
				callTipStringId = R.string.video_upload_outgoing;
			}
		}else {
			if("com.ralrebex.action.VIDEO_CALL".equals(action)) {
				callTipStringId = R.string.video_callincoming;
			}else if("com.ralrebex.action.VIDEO_MONITOR".equals(action)) {
				callTipStringId = R.string.video_monitor_incoming;
			}else {
				callTipStringId = R.string.video_upload_incoming;
			}
		}
		return callTipStringId;
	}
	
	@Override
	public void onActivityResume() {
		screenOffView.setVisibility(View.GONE);
		
		try {
			// Wrapped in a try so a failed contact lookup only logs and the rest of resume still
			// runs.
			GetCallNum();
		} catch (Exception e) {
			MyLog.e(TAG, "GetCallNum error " + e.toString());
		}
		
		CallState callState = CallManager.getManager().getCallState(mCallParams);
		// Converted state 1 shows the answer and reject row; state 2 shows the outgoing row and
		// animates the tip with a delay time of 300; any other value leaves both rows as the
		// layout sets them.
		int state = callState.convert();
		if (state == 1) {
			line_incall.setVisibility(View.VISIBLE);
			line_outcall.setVisibility(View.GONE);
		} else if (state == 2) {
            //视频呼叫的时候等待动画
            mLoadingAnimation = new LoadingAnimation();
			mLoadingAnimation.setDELAY_TIME(300);
			mLoadingAnimation.startAnimation(calltip);
			
			line_incall.setVisibility(View.GONE);
			line_outcall.setVisibility(View.VISIBLE);
		}

		MyLog.e(TAG, "call state :" + Receiver.call_state);

		// When Receiver reports that the call notification needs closing, a video-type call, or a
		// call whose state is UNKNOW, closes the screen.
		if (Receiver.isCallNotificationNeedClose()) {
			if (mCallType == CallType.VIDEO || callState == CallState.UNKNOW) {
				finish();
			}
		}
		
		 // This runs on every resume, but mAnswered makes prepareAndAnswerCall act only the first
		 // time.
		 if(SharedPreferencesUtil.CA.getIsVideoCallAutoMatic() == true && IsCallIn == true){//收到呼叫，判断是否可以自动接听
		 	prepareAndAnswerCall();
        }
	}
	
	@Override
	public void onActivityPause() {
		
	}
	
	@Override
	public void onActivityStart() {	
		if (Receiver.call_state == 0)
			started = true;
	}
	
	@Override
	public void onActivityStop() {
		started = false;
		// A call that is still ringing or dialing gets this activity registered for reject
		// completion under its call id, so onCompledted can close the screen while it is stopped.
		CallState callState = CallManager.getManager().getCallState(mCallParams);
		callState.convert();
		if(callState == CallState.INCOMING || callState == CallState.OUTGOING) {
			CallManager.getManager().addOnRejectCallCompletedListener(mCallParams.getCallId(), this);
		}
	}
	
	void moveBack() {
		if (null != Receiver.ccConn && !Receiver.ccConn.isIncoming()) {
		}
		this.onStop();
	}
	
	/**
	 * Marks Receiver's call disconnected on the calling thread, then rejects on a new thread so
	 * the caller does not wait; that thread clears rejFlag when it is done.
	 */
	public void reject() {
		if (Receiver.ccCall != null)
			Receiver.ccCall.setState(Call.State.DISCONNECTED);
		new Thread() {
			@Override
			public void run() {
				CallUtil.rejectVideoCall();
				rejFlag = false;
			}
		}.start();
	}
	
	/**
	 * In temporary group call mode, when the current action is a video call, the group call is
	 * hung up and its closing broadcast sent before answering. Afterwards Receiver's call is
	 * marked active and its base is set to the current elapsedRealtime.
	 */
	public void answer() {
		String action = VMS.getCurrentAction();
		if (UserAgent.isTempGrpCallMode && action != null && action.contains("com.ralrebex.action.VIDEO_CALL")) {
			Receiver.ua.hangupTmpGrpCall(true);
			Receiver.mContext
					.sendBroadcast(new Intent("com.ralrebex.sipua.tmpgrp.closing"));
		}
		CallUtil.answerCall();
		if (Receiver.ccCall != null) {
			Receiver.ccCall.setState(Call.State.ACTIVE);
			Receiver.ccCall.base = SystemClock.elapsedRealtime();
		}
	}
	/**
	 * ACTION_CALL_END finishes only while call_state is 0, and the close action always finishes.
	 * SECRET_SHOOT with state extra 1 (default 0) ends the call: an incoming call takes the
	 * single-reject-and-finish path, and an outgoing call goes through prepareAndRejectCall.
	 */
	private BroadcastReceiver quitRecv = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(ACTION_CALL_END)) {
				if (Receiver.call_state == 0) {
					Log.e(TAG, "ACTION_CALL_END onstop");
					Z106wDemoCallScreen.this.finish();
				} else {
					 MyLog.e(TAG, "0000");
				}
			}
			if (intent.getAction().equalsIgnoreCase(
					"android.action.closeDemoCallScreen")) {
				Z106wDemoCallScreen.this.finish();
				MyLog.e(TAG, "finish broadcas");
			} else if (intent.getAction().equalsIgnoreCase(
					"com.ralrebex.action.SECRET_SHOOT")) {
				int state = intent.getIntExtra(
						"com.ralrebex.extra.SECRET_SHOOT_STATE",
						0);
				if (state == 1) {
					Log.d("SecretShootManager",
							"Secret shoot start,DemoCallScreen finish");
					if (IsCallIn) {
						if (Receiver.isCallNotificationNeedClose()) {
						}
						if (!rejFlag) {
							rejFlag = true;
							ExtendedCall extendedCall = CallManager.getManager().getCall(mCallParams.getCallType(), mCallParams.getCallId());
							CallManager.getManager().setUserAgentVideoCall(extendedCall);
							reject();

							VideoManagerService.getDefault().clearRemoteVideoParameter();
						}
						Z106wDemoCallScreen.this.finish();
					} else {
						if (Receiver.isCallNotificationNeedClose()) {
						}
						prepareAndRejectCall();
					}
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back and end-call keys are consumed here without action. The call key answers and
		// closes only while Receiver.call_state is 1, and it is consumed either way.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_ENDCALL:
			break;
		case KeyEvent.KEYCODE_CALL:
			if (Receiver.call_state == 1) {
				answer();
				finish();
			}

			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * The number comes from CallUtil. The name prefers the system contact entry for that number,
	 * else CallUtil's name. An empty number blanks both fields. A number equal to the trimmed
	 * svpnumber is labelled as the console. When the name equals the number, the number view is
	 * hidden so the same text is not shown twice.
	 */
	private void GetCallNum() {
		String number = CallUtil.mNumber;
		String names = SystemContactService
				.getContactMap(mContext).get(number);
		if (TextUtils.isEmpty(names))
			names = CallUtil.mName;
		if (TextUtils.isEmpty(number)) {
			callName.setText("");
			callNum.setText("");
		} else {
			if (number.equals(DeviceInfo.svpnumber.trim())) {
				callName.setText(R.string.console);
				callNum.setText(number);
			}else{
				callName.setText(names);
				callNum.setText(number);
				if (number!=null&&number.equals(names)) {
					callNum.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	@Override
	public void onActivityDestroy() {
		MyLog.e(TAG, "Z106wDemoCallScreen ondestory");
		// All teardown steps share one try, so an exception only logs, but every step after the
		// failing one is skipped.
		try {
			if (mElapsedTime != null)
				mElapsedTime.stop();
			MyPowerManager.getInstance().releaseScreenWakeLock(mScreanWakeLockKey);
			
			MyWindowManager.getInstance().reenableKeyguard(this);
			
			if (mFilter != null)
				unregisterReceiver(quitRecv);
		} catch (Exception e) {
			MyLog.e(TAG, "Z106wDemoCallScreen ondestory error:" + e.toString());
		}
		if (mContext == this)
			mContext = null;
		
		// Outside the try, so it runs even when teardown throws.
		EventDispatcher.getDefault().deleteEventListener(EventType.VIDOE_CALL_STATE_CHANGE, mEventListener);
	}
	
	public static Z106wDemoCallScreen getInstance() {
		return mContext;
	}
	
	/**
	 * Posts to buttonHandler instead of acting directly, so the work runs on the handler's thread
	 * whatever thread the caller is on.
	 */
	public void rejectCall() {
		Message msg = buttonHandler.obtainMessage();
		msg.what = REJECT_CALL;
		buttonHandler.sendMessage(msg);
	}

	public void answerCall() {
		Message msg = buttonHandler.obtainMessage();
		msg.what = ANSWER_CALL;
		buttonHandler.sendMessage(msg);
	}
	
	/**
	 * REJECT_CALL repeats the end-button sequence without clearing remote video parameters.
	 * ANSWER_CALL answers only while call_state is 1 and bypasses prepareAndAnswerCall and its
	 * guard.
	 */
	Handler buttonHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REJECT_CALL:
				if (!rejFlag) {
					rejFlag = true;
					ExtendedCall extendedCall = CallManager.getManager().getCall(mCallParams.getCallType(), mCallParams.getCallId());
					CallManager.getManager().setUserAgentVideoCall(extendedCall);
					reject();
				}
				Z106wDemoCallScreen.this.finish();
				break;
			case ANSWER_CALL:
				if (Receiver.call_state == 1) {
					answer();
					Z106wDemoCallScreen.this.finish();
				}
				break;
			default:
				break;
			}
		}
	};


	@Override
	public void onCompledted(org.dratevan.sip.call.Call call) {
		if (!rejFlag) {
			rejFlag = true;
			ExtendedCall extendedCall = CallManager.getManager().getCall(mCallParams.getCallType(), mCallParams.getCallId());
			CallManager.getManager().setUserAgentVideoCall(extendedCall);
			reject();

			VideoManagerService.getDefault().clearRemoteVideoParameter();
		}
		finish();
	}
	
	@Override
	public int getContentViewId() {
		return 0;
	}
	
	/**
	 * Set on end-key down and cleared on key up, so one press triggers at most one reject.
	 */
	boolean isEndCallDown;
	@Override
	protected boolean onCallDown() {
		// Only an incoming call is answered; the key still passes to the base handling.
		if(IsCallIn){
			prepareAndAnswerCall();
		}
		return super.onCallDown();
	}
	
	@Override
	protected boolean onEndCallDown() {
		if (!isEndCallDown) {
			isEndCallDown = true;
			// A press while the screen is off still sets isEndCallDown and is consumed without
			// rejecting.
			if (SystemService.isScreenOn()) {
				prepareAndRejectCall();
			}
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
	
	
	@Override
	public boolean supportBackProcess() {
		return false;
	}

	/**
	 * Answers only once. A temporary group call raised by video is hung up first. If
	 * VideoManagerService has an end-video-call handler, existing video calls are ended and
	 * answering waits for the completion callback, which unregisters itself; otherwise it answers
	 * at once. Either way, answer() runs only if the call still exists and is INCOMING, and the
	 * screen finishes immediately without waiting for the callback.
	 */
	protected void prepareAndAnswerCall() {
		if (mAnswered) {
			 Log.e(TAG, "prepareAndAnswerCall() call "+(mAnswered?"answered":"end")+" ignore");
		} else {
			mAnswered = true;
			if(com.ralrebex.sipua.UserAgent.isTempGrpCallMode == true){
				VideoManagerService VMS = VideoManagerService.getDefault();
				if(VMS.isCurrentVideoCall()){ //视频产生的临时组呼
					Receiver.GetCurUA().hangupTmpGrpCall(true);
					Receiver.mContext.sendBroadcast(new Intent("com.ralrebex.sipua.tmpgrp.closing"));
				}
			}
			
			final VideoManagerService VMS = VideoManagerService.getDefault();
			if (VMS.existEndVideoCallHandler()) {
				VMS.registerOnEndVideoCallCompledtedListener(new VideoManagerService.OnEndVideosCompleted() {
					@Override
					public void onCompleted() {
						VMS.unregisterOnEndVideoCallCompledtedListener(this);
						
						ExtendedCall extendedCall = CallManager.getManager().getCall(mCallParams.getCallType(), mCallParams.getCallId());
						CallManager.getManager().setUserAgentVideoCall(extendedCall);
						if (extendedCall != null && extendedCall.getCallState() == CallState.INCOMING) {
							answer();
						}
					}
				});
				VMS.endVideoCalls();
			} else {
				ExtendedCall extendedCall = CallManager.getManager().getCall(mCallParams.getCallType(), mCallParams.getCallId());
				CallManager.getManager().setUserAgentVideoCall(extendedCall);
				if (extendedCall != null && extendedCall.getCallState() == CallState.INCOMING) {
					 answer();
				}
			}
			finish();
		}
	}
	
	protected void prepareAndRejectCall() {
	   /**视频呼入挂断，设置场景变量为false**/
    	PttManagerService.getDefault().setVideoCallStart(false);
    	
		// The video-call-start flag above is cleared on every call, even when mRejected ignores a
		// repeat. The rest runs once: it stops the outgoing tip animation, rejects unless another
		// path already set rejFlag, and finishes.
		Zed3Log.debug(TAG, "prepareAndRejectCall()");
		if (mRejected) {
			Zed3Log.debugE(TAG, "prepareAndRejectCall() call "+(mRejected?"rejected":"end")+" ignore");
		} else {
			mRejected = true;
			if(mLoadingAnimation != null){
				mLoadingAnimation.stopAnimation();
			}
			if (!rejFlag) {
				rejFlag = true;
				ExtendedCall extendedCall = CallManager.getManager().getCall(mCallParams.getCallType(), mCallParams.getCallId());
				CallManager.getManager().setUserAgentVideoCall(extendedCall);
				reject();
			}
			finish();
		}
	}
	
	@Override
	public boolean isSupportTitle() {
		return false;
	}

	@Override
	protected boolean onBackDown() {
		// Back opens a confirmation box instead of leaving the call screen.
		backNotify();

		return true;
	}

	/**
	 * Confirm, or the end-call key inside the box, rejects through prepareAndRejectCall and closes
	 * without a transition animation; cancel leaves the call untouched.
	 */
	private void backNotify() {
		MessageBoxBuilder msgBuilder = new MessageBoxBuilder(mContext);
		
		msgBuilder.setLevel(MessageBoxBuilder.Level.INFO).setTitle(
				mContext.getResources().getString(R.string.information))
				.setTextContent(
						mContext.getResources().getString(
								R.string.declineCall_notify))
				.setShowConfirmBtn(true).setShowCancelBtn(true)
				.addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListenerAdapter() {
					
					@Override
					public void onPerform(View v) {
						prepareAndRejectCall();
						finish();
						overridePendingTransition(0, 0);
						
					}
					@Override
					public void onCancel(View v) {
						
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
	 * Closes only while Receiver.call_state is 1, and returns false for every event it receives.
	 */
	private EventListener mEventListener = new EventListener() {
		@Override
		public boolean handle(Event event) {
			if (EventType.VIDOE_CALL_STATE_CHANGE == event.getEventType()) {
				int code = event.getCode();
				if (CallUtil.VIDEO_INCOMMINGCALL_ACCEPT == code) {//通知接听，此时关闭
					if (Receiver.call_state == 1) {
						finish();
					}
				}
			}
			return false;
		}
			
	};
}
