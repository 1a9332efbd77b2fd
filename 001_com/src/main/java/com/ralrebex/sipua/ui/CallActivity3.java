/*
 * Shows a single call screen where the user accepts or ends one incoming or outgoing call.
 * onCreate takes the call item from the launching intent, copies the caller number and name from
 * LowSdkCallData into static fields, builds the views and registers two receivers. updateViews and
 * updateButtons then label the two buttons from Receiver.callState and the CallManager call state.
 * Key presses, the click listener, broadcasts and the home-key watcher all lead to acceptCall or
 * hangUpCall, which act through CallManager.handleCall and then update LowSdkCallData.
 * onActivityDestroy undoes the registrations and releases the call item and the wake lock taken in
 * onCreate.
 */
package com.ralrebex.sipua.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.lifecycle.ActivityRegistry;
import com.ralrebex.power.WakeLockManager;
import com.ralrebex.sipua.CallManager;
import com.ralrebex.sipua.GroupCallState;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.log.Logger;
import com.ralrebex.sipua.t190.ui.BasicInjectKeyEventActivity;
import com.ralrebex.sipua.t190.util.NotificationReceiver;
import com.ralrebex.sipua.ui.anta.AntaCallStatus;
import com.ralrebex.sipua.ui.lowsdk.LowSdkCallController;
import com.ralrebex.sipua.ui.lowsdk.LowSdkCallData;
import com.ralrebex.utils.LogUtil;
import com.ralrebex.utils.Zed3Log;

import org.dratevan.sip.call.Call;
import org.dratevan.sip.call.ExtendedCall;
import org.dratevan.tools.MyLog;

/**
 * Single call screen.
 */
public class CallActivity3 extends BasicInjectKeyEventActivity implements
		CallManager.OnCallCompletedListener {
	/**
	 * Static, so any instance shares them; onCreate overwrites both from LowSdkCallData and
	 * updateViews may replace the title.
	 */
	public static String displayNumber = "--";
	public static String displayTitle = "--";
	/**
	 * Written into the saved-state bundle under callStateBundleKey by onSaveInstanceState.
	 */
	public static int callState;
	/**
	 * Set to this activity in onCreate and cleared in onActivityDestroy.
	 */
	private static Context activityContext;
	public static boolean started = false;
	public static String callStateAction =
			"com.ralrebex.sipua.ui.CallActivity.CALL_STATE";
	public static String callStateExtraKey = "callState";
	public static String amrRateChangeAction =
			"com.ralrebex.sipua.ui.AMR_RATE_CHANGE";
	/**
	 * Static view references, looked up again on each updateViews call.
	 */
	private static TextView userNameView;
	private static TextView userNumberView;
	TextView operationView;
	private TextView hangupView;
	static boolean isShowing = false;
	private TextView conversationTimeTitleView;
	/**
	 * Set on the first accept that passes the state checks and not cleared, so acceptCall does its
	 * work at most once per screen.
	 */
	private boolean accepting;

	boolean isCallingIn;
	LinearLayout timeLayout;
	Chronometer chronometer;
	CallManager.CallItem callItem;
	private ToneGenerator toneGenerator;
	private final String finishAction =
			"com.ralrebex.sipua.ui_callscreen_finish";
	private String callerName = "";
	/**
	 * Replaced in onCreate by the tag that the wake-lock acquire returns; onActivityDestroy passes
	 * it back to release.
	 */
	private String logTag = "CallActivity";
	boolean sessionClosed = false;
	private boolean wasPaused = false;

	private String callStateBundleKey = "callstate";
	/**
	 * Makes hangUpCall hand the call to CallManager at most once, even if back, end-call, home and
	 * completion all trigger it.
	 */
	private boolean finishRequested = false;

	int operationMode = 1;

	static boolean isBroadcast;
	static boolean isConference;
	static boolean isTmpGroup;
	int timeoutMillis = 0x1b7740;
	/**
	 * Registered in onCreate for the call-state, finish, stream, speakerphone and lite-accept
	 * actions; unregistered in onActivityDestroy.
	 */
	private BroadcastReceiver finishReceiver = new CallActivity3Receiver(this);

	/**
	 * Clears the static group-call flags, the Anta status and the stored call time; every path
	 * that finishes the screen after an ended call runs it first.
	 */
	protected static void resetCallFlags() {
		isBroadcast = false;
		isConference = false;
		isTmpGroup = false;
		AntaCallStatus.reset();
		LowSdkCallData.callTime = 0L;
	}

	/**
	 * When Receiver.callState is 2 during an Anta broadcast or conference, the number is hidden
	 * and the title becomes the broadcast or conference string. For state 1 the buttons read
	 * accept and decline. updateButtons runs last, so the CallManager state has the final say on
	 * the labels.
	 */
	private void updateViews() {
		userNameView = (TextView) CallActivity3.this
				.findViewById(R.id.call3_user_name);
		userNumberView = (TextView) CallActivity3.this
				.findViewById(R.id.call3_user_number);

		// 有广播、重要插播、组呼插播
		if (AntaCallStatus.active && Receiver.callState == 2) {
			userNumberView.setVisibility(View.INVISIBLE);
			displayTitle = AntaCallStatus.isBroadcast() ? getResources().getString(
					R.string.broadcast) : getResources().getString(
					R.string.conference);
		}
		// An empty number blanks both texts, whatever the title holds.
		if (TextUtils.isEmpty(displayNumber)) {
			userNameView.setText("");
			userNumberView.setText("");
		} else {
			userNameView.setText(displayTitle);
			userNumberView.setText(displayNumber);
			// With number "1001" and title "1001", only the name view shows the value.
			if (displayNumber != null && displayNumber.equals(displayTitle)) {
				userNumberView.setVisibility(View.INVISIBLE);
			}
		}

		updateForState(Receiver.callState);
		if (Receiver.callState == 1) {
			operationView.setText(getResources()
					.getString(R.string.accept));
			operationView.setBackground(null);
			hangupView.setText(getResources().getString(
					R.string.decline));
			hangupView.setBackground(null);
		}
		updateButtons();
	}

	@Override
	protected boolean onConfrimDown() {
		return onMenuDown();
	}
	
	/**
	 * The button is hidden first. acceptCall runs only when its text equals the accept string, so
	 * while it reads decline a press just hides it.
	 */
	@Override
	protected boolean onMenuDown() {
			operationView.setVisibility(View.INVISIBLE);
			Zed3Log.debug("videoTrace", "CallActivity#onClick() enter");
			if (operationView.getText().toString().equals(getResources().getString(R.string.accept))) {
				acceptCall();
			}
		return true;
	}
	
	@Override
	protected boolean onBackDown() {
		hangUpCall();
		return true;
	}
	
	@Override
	protected boolean onEndCallDown() {
		return onBackDown();
	}

	/**
	 * CallManager state 1 gives accept and decline; state 2 hides the operation button; any other
	 * value relabels the operation button as decline.
	 */
	final void updateButtons() {
		switch (CallManager.getInstance().getCallState(callItem).getValue()) {
		case 1:
			operationView.setText(getResources().getString(R.string.accept));
			hangupView.setText(getResources().getString(
					R.string.decline));
			break;
		case 2:
			operationView.setVisibility(View.INVISIBLE);
			hangupView.setText(getResources().getString(
					R.string.decline));
			hangupView.setBackground(null);
			break;
		default:
			operationView.setText(getResources().getString(R.string.decline));
			hangupView.setBackground(null);
			break;
		}
	}

	final void updateForState(int state) {
		switch (state) {
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Zed3Log.debug("testcrash", "CallActivity#onCreate() enter");

		activityContext = this;
		logTag = WakeLockManager.getInstance().acquire("CallActivity");
		ActivityRegistry.getInstance().register(this);
		Intent intent = getIntent();
		// callerName is taken from the intent's item before the fallback below, so it keeps the
		// intent's name.
		callItem = CallManager.getCallItem(intent);
		callerName = callItem.getUserName();

		// An item without a call id is replaced by CallManager's current call item.
		if (TextUtils.isEmpty(callItem.getCallId())) {
			callItem = CallManager.getCurrentCallItem();
		}

		Zed3Log.debug("videoTrace", "CallActivity#onCreate() enter caller = "
				+ callerName);

		// Defaults to incoming when the extra is missing; volume keys then control the ring
		// stream, and the voice-call stream otherwise.
		isCallingIn = intent.getBooleanExtra("isCallingIn", true);
		// audio manager layer
		if (!isCallingIn) {
			setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		} else {
			setVolumeControlStream(AudioManager.STREAM_RING);

		}

		displayNumber = LowSdkCallData.userNumber;

		displayTitle = LowSdkCallData.userName;
		setBasicTitle(getResources().getString(R.string.conferencing_title2));
		setContentView(R.layout.callactivity3_layout);

		operationView = (TextView) findViewById(R.id.call3_operation_tv);
		hangupView = (TextView) findViewById(R.id.call3_operation_hangup_tv);

		timeLayout = (LinearLayout) findViewById(R.id.call3_time_layout);
		chronometer = (Chronometer) findViewById(R.id.call3_time);
		
		conversationTimeTitleView = (TextView) findViewById(R.id.call3_conversation_time_title);
		
		Configuration config = getResources().getConfiguration();
		// Locale country ES gives 18 and MS gives 20 for the timer texts; other countries keep the
		// layout's size.
		if (config.locale.getCountry().equalsIgnoreCase("ES")) {
			chronometer.setTextSize(18);
			conversationTimeTitleView.setTextSize(18);
		}else if((config.locale.getCountry().equalsIgnoreCase("MS"))){
			chronometer.setTextSize(20);
			conversationTimeTitleView.setTextSize(20);
		}
		
		timeLayout.setVisibility(View.GONE);
		updateViews();

		IntentFilter filter = new IntentFilter();
		filter.addAction(callStateAction);
		filter.addAction(finishAction);
		filter.addAction("stream changed");
		filter.addAction("speakerphone changed");

		filter.addAction("com.ralrebex.action.AUDIO_ACCEPT_FOR_LITE");
		registerReceiver(finishReceiver, filter);
		Zed3Log.debug("testcrash", "CallActivity#onCreate() exit");

		// Set after updateViews, so the label reads decline until onActivityResume runs
		// updateButtons.
		operationView.setText(getResources().getString(R.string.decline));
		operationView.setFocusable(true);
		operationView.requestFocus();
		operationView.setOnClickListener(new CallActivity3ClickListener(this));
		operationView.addTextChangedListener(new CallActivity3TextWatcher(this));
		this.registerHomeWatcher();
		chronometer.setOnChronometerTickListener(new CallActivity3TickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result of "ok" in the returned extras ends the call as the back key would.
		Bundle extras = data != null ? data.getExtras() : null;
		String resutlt = extras != null ? extras.getString("result") : null;
		MyLog.i("lyqing", String.valueOf(resutlt));
		if("ok".equals(resutlt)){
			onBackDown();
		}
	}
	
	@Override
	public void onActivityStart() {
		started = false;

	}

	@Override
	public void onActivityPause() {
		LogUtil.makeLog(" CallActivity ", " onPause() ");
		wasPaused = true;

	}

	@Override
	public void onActivityStop() {
		Zed3Log.debug("videoTrace", "CallActivity#onStop() enter caller = "
				+ callerName);
		// An idle state (value 0) finishes the screen. An incoming or outgoing call registers this
		// screen under its call id, so onCompledted can end it later.
		CallManager.CallState curItemState = CallManager.getInstance()
				.getCallState(callItem);
		if (curItemState.getValue() == 0) {
			Zed3Log.debug("videoTrace",
					"CallActivity#onStop() enter finish call state = IDLE , username = "
							+ callerName);
			finish();
		}
		if (curItemState == CallManager.CallState.INCOMING
				|| curItemState == CallManager.CallState.OUTGOING) {
			CallManager.getInstance().addOnCallCompletedListener(callItem.getCallId(),
					this);
		}

	}

	@Override
	public void onActivityResume() {
		Zed3Log.debug("videoTrace", "CallActivity#onResume() enter caller = "
				+ callerName);

		// Clears the pause flag and the closed flag that an earlier onActivityDestroy set.
		if (wasPaused || LowSdkCallData.screenClosed) {
			wasPaused = false;
			LowSdkCallData.screenClosed = false;
		} // end of if

		// Registers this screen with Receiver on every resume, and then refreshes the buttons.
		Receiver.registerCallScreen(this);
		updateButtons();

		// audio manager level layer
		com.ralrebex.audio.AudioController.getInstance().updateAudioMode(this);
		if (!isCallingIn) {
			setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		} else {
			setVolumeControlStream(AudioManager.STREAM_RING);

		}

		// audio manager relative end
		if (Receiver.isCallEnded()) {
			// The call ended while the screen was not in front, so the flags are reset and the
			// screen closes.
			Zed3Log.debug("videoTrace", "CallActivity#onResume() finsh");
			resetCallFlags();
			finish();

		}

	}

	@Override
	public void onActivityDestroy() {
		Zed3Log.debug("testcrash", "CallActivity#onDestroy() enter");

		isShowing = false;

		// Sends NotificationReceiver's cancel-light broadcast with lightID 4.
		Intent intent = new Intent(NotificationReceiver.ACTION_CANCEL_LIGHT);
		intent.putExtra("lightID", 4);
		sendBroadcast(intent);
		unregisterReceiver(finishReceiver);

		Zed3Log.debug("videoTrace", "CallActivity#onDestroy()  caller = "
				+ callerName);
		// The listener removal, item release and nulling run only once, because callItem is null
		// afterwards.
		if (callItem != null) {
			CallManager.getInstance().removeOnCallCompletedListener(callItem.getCallId());
			callItem.release();
			callItem = null;
		}
		// Read and cleared again by onActivityResume.
		LowSdkCallData.screenClosed = true;

		sessionClosed = false;
		releaseTone();
		WakeLockManager.getInstance().release(logTag);
		ActivityRegistry.getInstance().unregister(this);
		activityContext = null;
		Zed3Log.debug("testcrash", "CallActivity#onDestroy() exit");
		this.unregisterHomeWatcher();
	}

	@Override
	public int getContentViewId() {
		return 0;
	}

	/**
	 * The field is nulled in finally, so a second call returns at once even if release threw.
	 */
	private void releaseTone() {
		if (toneGenerator == null)
			return;

		try {
			toneGenerator.release();
		} catch (Exception e) {
			if (e != null)
				e.printStackTrace();
		} finally {
			toneGenerator = null;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle icicle) {
		icicle.putInt(callStateBundleKey, callState);

		super.onSaveInstanceState(icicle);
	}

	@Override
	public void onCompledted(Call c) {
		hangUpCall();
	}

	/**
	 * An ended call resets the flags and finishes. Otherwise it proceeds only when
	 * Receiver.callState is neither 3 nor 2. A pending video call replaces the current call when
	 * video is enabled. A temporary group call is left and announced first. If there is no call,
	 * an audio call item is looked up by type and id, and the audio-mode and volume settings are
	 * updated before the bottom-left view is hidden.
	 */
	protected void acceptCall() {
		if (Receiver.isCallEnded()) {
			resetCallFlags();
			finish();
			return;
		}

		if (Receiver.callState != 3
				&& Receiver.callState != 2 && !accepting) {
			accepting = true;

			CallManager callServer = CallManager.getInstance();
			com.ralrebex.video.VideoManager videoManager = com.ralrebex.video.VideoManager
					.getInstance();

			ExtendedCall curCall = callServer.getCurrentCall();
			boolean hasVideo = false;
			if (videoManager.isVideoEnabled()) {
				hasVideo = videoManager.getVideoSession()
						.hasPendingCall();
				if (hasVideo) {
					curCall = callServer.getVideoCall();
				}
			}
			// 如果处于非一类临时组呼状态，先离开会话
			if (GroupCallState.inTempGroupCall) {
				Receiver.getUserAgent()
						.leaveTempGroup(true);
				Receiver.appContext.sendBroadcast(new Intent(
						"com.ralrebex.sipua.tmpgrp.closing"));
			}
			// When a call or pending video exists, a listener built from this screen and
			// CallManager is installed after handleCall.
			if (curCall != null || hasVideo) {
				// to process call in audio mode
				// but to process video in video mode
				callServer.handleCall(curCall);

				callServer.setCallListener(new CallActivity3AcceptListener(this, callServer));
				LowSdkCallData.updateCallStatus();
			} else {
				// two lines to file the bugs of failed call (as not create
				if (callItem != null
						&& callItem
								.getCallType() == CallManager.CallType.AUDIO) {
					callServer.handleCall(callServer.findCall(callItem.getCallType(), callItem.getCallId()));
				}
				LowSdkCallData.onAudioCallAccepted();
				// session)
				com.ralrebex.audio.AudioController.getInstance().updateAudioMode(this);
				if (!isCallingIn) {
					setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
				} else {
					setVolumeControlStream(AudioManager.STREAM_RING);

				}

				goneBottomLeftView();
				updateForState(CallManager.CallState.INCALL
						.getValue());
			}
			Intent intentAccept = new Intent();
			intentAccept.setAction("com.ralrebex.action.AUDIO_ACCEPT");
			// Reached on every accept that passes the state checks, whichever branch ran.
			LowSdkCallController.getInstance().onAudioAccepted();

		}
	}

	/**
	 * The chronometer is stopped and dropped. Call states 1, 2 or 3 pass an audio call to
	 * handleCall once, guarded by finishRequested. Audio mode and volume are then refreshed, the
	 * flags reset, and the screen finishes with no transition, even when the call had already
	 * ended.
	 */
	private void hangUpCall() {
		if (Receiver.isCallEnded()) {
			resetCallFlags();
			finish();
		}

		CallManager callServer = CallManager.getInstance();

		if (chronometer != null) {
			chronometer.stop();
			chronometer = null;
		}
		int curState = callServer.getCallStateValue(callItem);
		if ((curState == 3
				|| curState == 2 || curState == 1)
				&& !finishRequested) {
			finishRequested = true;
			if (callItem != null && callItem.getCallType() == CallManager.CallType.AUDIO) {
				callServer.handleCall(callServer.findCall(
						callItem.getCallType(), callItem.getCallId()));
			}
			LowSdkCallData.updateCallStatus();
		}
		com.ralrebex.audio.AudioController.getInstance().updateAudioMode(this);
		if (!isCallingIn) {
			setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		} else {
			setVolumeControlStream(AudioManager.STREAM_RING);

		}

		resetCallFlags();
		finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * The system sends ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey" when Home is pressed;
	 * that ends the call.
	 */
	public class HomeWatcherReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i(TAG, "intentAction =" + action);
			if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra("reason");
				Log.i(TAG, "reason =" + reason);
				if (!TextUtils.isEmpty(reason)) {
					if (reason.equals("homekey")) {
						Logger.debug(TAG,
								"CallActivity3#onKeyDown event is KEYCODE_HOME, end call.");
						hangUpCall();
					}
				}

			}
		}
	}

	private static final String TAG = "CallActivity";
	private HomeWatcherReceiver homeWatcher = null;

	private void registerHomeWatcher() {
		homeWatcher = new HomeWatcherReceiver();
		final IntentFilter homeFilter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(homeWatcher, homeFilter);
	}

	private void unregisterHomeWatcher() {
		// Unregisters only if registerHomeWatcher ran. The field is not cleared, so a second call
		// would unregister the same receiver again.
		if (homeWatcher != null) {
			unregisterReceiver(homeWatcher);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back ends the call and still goes to the superclass. End-call is only logged here and
		// then passes to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onBackDown();
			break;
		case KeyEvent.KEYCODE_ENDCALL:
			Logger.debug("keyTrace",
					"CallActivity3#onKeyDown  KeyEvent.KEYCODE_ENDCALL");
			break;

		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

}
