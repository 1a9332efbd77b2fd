/*
 * Shows a prompt for an incoming group or temporary group call and settles it by accepting or
 * rejecting through the current user agent. On creation it wakes the screen, disables the
 * keyguard, plays a tone and starts a countdown whose expiry rejects the call. The menu, call and
 * confirm keys and the operation text accept the call, and the back and end-call keys reject it.
 * For temporary group calls it also copies the member list and name into TempGroupCallUtil. It
 * then listens for accept and closing broadcasts and checks after five seconds whether temporary
 * mode has already ended. onActivityDestroy stops the tone, timer and receiver and releases the
 * wake lock and keyguard.
 */
package com.ralrebex.sipua.t190.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.groupcall.GroupCallUtil;
import com.ralrebex.media.RtpStreamReceiver_group;
import com.ralrebex.media.RtpStreamReceiver_signal;
import com.ralrebex.media.ToneGeneratorMuteControl;
import com.ralrebex.power.MyPowerManager;
import com.ralrebex.sipua.CallManager;
import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.SoundLedControler;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.adapter.ButtonBroadcastConfig;
import com.ralrebex.sipua.t190.util.NotificationReceiver;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil;
import com.ralrebex.utils.LanguageChange;
import com.ralrebex.utils.Zed3Log;
import com.ralrebex.video.VideoManagerService;
import com.ralrebex.window.MyWindowManager;

import java.util.ArrayList;

import org.dratevan.sip.call.ExtendedCall;

public class T190GrpCallNotify extends BasicInjectKeyEventActivity {

	private static final String TAG = "GrpCallNotify";
	private TextView mName;
	private TextView mNumber;
	private TextView mOperation;
	private int mWidth;
	private ArrayList<String> memberList;
	private String tmpGrpName;

	/**
	 * Broadcast actions sent to other components. The cancel action is sent whenever the prompt is
	 * rejected or closed remotely.
	 */
	private final String ACTION_GRPCALL = "com.ralrebex.action.groupcall";
	private final String ACTION_TEMP_GRPCALL = "com.ralrebex.action.temp_groupcall";
	private final String ACTION_GRPCALLNOTIFY_CANCLE = "com.ralrebex.action.grpcallnotify_cancle";

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LanguageChange.upDateLanguage(this);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A newer invitation replaces this prompt, so it is shown with its own extras and timer.
		if (countTimer != null)
			countTimer.cancel();
		finish();
		startActivity(intent);
	}
	
	@Override
	protected boolean onMenuDown() {
		acceptMethod();
		return true;
	}
	
	@Override
	protected boolean onBackDown() {
		if(ButtonBroadcastConfig.getDeviceConfiguration().isSupportCustomLedControl()){
			SoundLedControler.dispatch(SoundLedControler.State.TEMPPTT_CLOSED2);
		}
		rejectRequest();
		return true;
	}
	
	@Override
	protected boolean onCallDown() {
		return onMenuDown();
	}

	@Override
	protected boolean onEndCallDown() {
		return onBackDown();
	}

	@Override
	protected boolean onConfrimDown() {
		return onMenuDown();
	}

	/**
	 * Replaced by the key returned from wakeupScreen, and that same key must be passed back to
	 * releaseScreenWakeLock on destroy.
	 */
	private String mScreanWakeLockKey = TAG;
	/**
	 * Countdown lengths: 7 s for a normal group call and 59 s for a temporary group call. The 5 s
	 * delay is for the check that temporary mode is still active.
	 */
	private static final int MAX_WAIT_TIME = 7*1000;
	private static final int CHECK_DELAY_TIME = 5*1000;
    private static final int MAX_WAIT_TIME_2_TEMPGRP = 59*1000;
	private TimeCount countTimer;
	/**
	 * Stays null if construction throws, and every later use checks for null first.
	 */
	ToneGenerator toneGenerator = null;

	/**
	 * Only expiry matters: it rejects the call exactly as the back key does, and ticks are
	 * ignored.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			rejectRequest();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Three cases. If the ringing talk group is already the current group and the agent is in PTT
	 * mode, the call is answered instead of refused. Otherwise a normal group call is hung up only
	 * when its group is known, and a temporary group call is rejected. Every case then broadcasts
	 * the cancel action and closes the prompt.
	 */
	void rejectRequest() {
		String grpId = GroupCallUtil.getTalkGrp();
		
		PttGrp currentGroup = Receiver.GetCurUA().GetCurGrp();

		if ((currentGroup != null) && (currentGroup.grpID.equals(grpId)) && Receiver.GetCurUA().IsPttMode()) {
			Receiver.GetCurUA().answerGroupCall(currentGroup);
		}else if(!UserAgent.isTempGrpCallMode ){
			PttGrp pttGrp = Receiver.GetCurUA().GetGrpByID(grpId);
			if(pttGrp != null){
				Receiver.GetCurUA().grouphangup(pttGrp);
			}
		}else{
			Receiver.GetCurUA().rejectTmpGrpCall();
		}
		sendGrpCallNotifyCancleBroadcast();
		finish();
	}

	/**
	 * Copies the caller's intent so its extras reach onActivityCreate without changing the
	 * original. NEW_TASK is required because the start uses the application context rather than an
	 * activity.
	 */
	public static void startSelf(Intent intent) {
		Context context = SipUAApp.getAppContext();
		intent = new Intent(intent);
		intent.setClass(context, T190GrpCallNotify.class);

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
	}

	/**
	 * Announces the group call only when the talk group resolves to a known group.
	 */
	private void sendGrpCallBroadcast() {
		String grpId = GroupCallUtil.getTalkGrp();
		PttGrp pttGrp = Receiver.GetCurUA().GetGrpByID(grpId);
		if (pttGrp != null) {
			Intent intent = new Intent();
			intent.setAction(ACTION_GRPCALL);
			sendBroadcast(intent);
		}
	}

	private void sendGrpCallNotifyCancleBroadcast() {
		Intent intent = new Intent();

		intent.setAction(ACTION_GRPCALLNOTIFY_CANCLE);
		sendBroadcast(intent);
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		LanguageChange.upDateLanguage(SipUAApp.mContext);
		mScreanWakeLockKey = MyPowerManager.getInstance().wakeupScreen(TAG);
		MyWindowManager.getInstance().disableKeyguard(this);
		setBasicTitle(getResources().getString(R.string.temp_group_call));
		setContentView(R.layout.lite_grpcallnotify_activity);
		try {
			// The tone uses the group stream in PTT mode and the signalling stream otherwise.
			// Volume is 0 when the PTT service is muted.
			int streamType = Receiver.GetCurUA().IsPttMode() ? RtpStreamReceiver_group
					.stream() : RtpStreamReceiver_signal.stream();
			toneGenerator = new ToneGeneratorMuteControl(streamType,
					PttManagerService.getDefault().isMute() ? 0
							: ToneGenerator.MAX_VOLUME);
		} catch (RuntimeException e) {
			toneGenerator = null;
		}
		// The tone is only started when not muted. The one-second pause still happens whenever a
		// generator exists, and an interruption simply ends it early.
		if (toneGenerator != null) {
			if (!PttManagerService.getDefault().isMute()) {
				toneGenerator.startTone(22);
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {

			}
		}

        // Snapshot of the mode at creation. Registering and unregistering the receiver both depend
        // on it, and the delayed check compares it with the live mode.
        isTempGrpCalling = UserAgent.isTempGrpCallMode;
		if (UserAgent.isTempGrpCallMode){
			countTimer = new TimeCount(MAX_WAIT_TIME_2_TEMPGRP, 1000);	
		}
		else{
			countTimer = new TimeCount(MAX_WAIT_TIME, 1000);
		}
		countTimer.start();

		mName = (TextView) findViewById(R.id.user_name);
		mNumber = (TextView) findViewById(R.id.user_number);
		mOperation = (TextView) findViewById(R.id.operation_tv);
		mOperation.setText(R.string.accept);
		mOperation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				acceptMethod();
			}
		});
        //add for notifybar.
        Intent intentTmp = new Intent(NotificationReceiver.ACTION_TEMPORARY_INTERCOM_INITIATE_RED);
        this.sendBroadcast(intentTmp);
        
        if (UserAgent.isTempGrpCallMode){
        	PttManagerService.getDefault().setTempIncoming(true);
			// Extras "pttMembers" and "0" carry the members and the temporary group name. Without
			// extras, memberList stays null and TempGroupCallUtil is left unchanged.
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null){
				memberList = new ArrayList<String>();
		        String[] tmemberList = bundle.getStringArray("pttMembers");
		        if (tmemberList != null){
		        	for (int i = 0; i < tmemberList.length; i++) {
		        		memberList.add(tmemberList[i]);
					}
		        }
		        tmpGrpName = bundle.getString("0");
                TempGroupCallUtil.tmpGrpName = new String(tmpGrpName);
                // Hands TempGroupCallUtil its own copy of the list, so later changes to memberList
                // here do not reach it.
                TempGroupCallUtil.arrayListMembers = (ArrayList<String>)memberList.clone();
			}
		}

        // The receiver is registered under this flag and unregistered under the same flag in
        // onActivityDestroy. The two must stay paired or unregistering throws.
        if (isTempGrpCalling) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.ralrebex.action.TEMP_ACCEPTED_FOR_LITE");
            intentFilter.addAction("com.ralrebex.sipua.tmpgrp.closing");
            registerReceiver(br, intentFilter);
            Zed3Log.debug("tmpGrpTrace", "GrpCallNotify#onCreate isTempGrpCalling = true");
            mHandler.postDelayed(mCheckCurrentGrpRunnable, CHECK_DELAY_TIME);
        }
        sendGrpCallBroadcast();
    }

    private Handler mHandler = new Handler();
    private boolean isTempGrpCalling = false;

    /**
     * Closes the prompt when a temporary call was pending at creation but the agent has since left
     * temporary mode, for example because the call ended elsewhere.
     */
    private Runnable mCheckCurrentGrpRunnable = new Runnable() {
        @Override
        public void run() {
            Zed3Log.debug("tmpGrpTrace", "GrpCallNotify#mCheckCurrentGrpRunnable enter");
            if (isTempGrpCalling && !UserAgent.isTempGrpCallMode) {
                Zed3Log.debug("tmpGrpTrace", "GrpCallNotify#mCheckCurrentGrpRunnable finish activity");
                finish();
            }
        }
    };

    /**
     * Clears the temp-incoming flag set at creation, then branches on the action mode.
     * group_2_group answers the normal or temporary call. single_2_group first rejects
     * audio-related calls, then answers. Any other mode answers nothing but still sends the
     * group-changed broadcast and closes the prompt.
     */
    private void acceptMethod(){
		PttManagerService.getDefault().setTempIncoming(false);
		String action = GroupCallUtil.getActionMode();

		if( action.equalsIgnoreCase("com.ralrebex.sipua.ui_groupcall.group_2_group") ){
			if(!UserAgent.isTempGrpCallMode){
				String grpId = GroupCallUtil.getTalkGrp();
				PttGrp pttGrp = Receiver.GetCurUA().GetGrpByID(grpId);
				Receiver.GetCurUA().answerGroupCall(pttGrp);
			}else{
				Receiver.GetCurUA().answerTmpGrpCall();
				VideoManagerService VMS = VideoManagerService.getDefault();
				boolean exsitVideoCall = CallManager.getManager().getVideoInCall() != null ? true : false;
				if(exsitVideoCall && (VMS.isCurrentVideoMonitor() || VMS.isCurrentVideoUpload())){
				}
				
				if (VMS.isCurrentVideoMonitor() || VMS.isCurrentVideoUpload()) {
				} else{
				}
				
				if (UserAgent.isTempGrpCallMode){
					// Opens the temporary group call screen with the name and members read from
					// the extras.
					TempGroupCallUtil.startToTempGrpCall(this, tmpGrpName, memberList, false);
				}
			}
		} else if( action.equalsIgnoreCase("com.ralrebex.sipua.ui_groupcall.single_2_group") ){
			String grpId = GroupCallUtil.getTalkGrp();
			CallManager callManager = CallManager.getManager();
			// Audio calls are cleared before answering so the group call does not compete with
			// them. The incoming video call is read afterwards.
			callManager.rejectAllCallsOfAudioRelated();
			ExtendedCall videoIncomingCall = callManager.getVideoInCall();
			
			if (UserAgent.isTempGrpCallMode)
			{
				Receiver.GetCurUA().answerTmpGrpCall();
			}
			else{
				PttGrp pttGrp = Receiver.GetCurUA().GetGrpByID(grpId);
				Receiver.GetCurUA().answerGroupCall(pttGrp);
			}
			VideoManagerService VMS = VideoManagerService.getDefault();
			boolean exsitVideoCall = (videoIncomingCall != null);
			if(exsitVideoCall && (VMS.isCurrentVideoMonitor() || VMS.isCurrentVideoUpload())){
			}
			if (VMS.isCurrentVideoMonitor() || VMS.isCurrentVideoUpload()) {
			} else{
			}
			
			if (UserAgent.isTempGrpCallMode){
				TempGroupCallUtil.startToTempGrpCall(this, tmpGrpName, memberList, false);
			}
		}

		// Sent in every case, even when no branch matched.
		sendBroadcast(new Intent("com.ralrebex.sipua_currentgroup_changed"));
		overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
		finish();
    
	}
	
	@Override
	public void onActivityStart() {

	}

	@Override
	public void onActivityPause() {

	}

	@Override
	public void onActivityStop() {
		// Asks the notification receiver to cancel light 5 whenever the prompt leaves the screen.
		Intent i = new Intent(NotificationReceiver.ACTION_CANCEL_LIGHT);
		i.putExtra("lightID", 5);
		sendBroadcast(i);
	}

	@Override
	public void onActivityResume() {
		Receiver.engine(this);
		
		String grpId = GroupCallUtil.getTalkGrp();
		PttGrp pttGrp = Receiver.GetCurUA().GetGrpByID(grpId);
		// Name and number are filled only when the talk group is unknown, using the "num" extra
		// looked up in the address book. If a group is found, the views are left as they are.
		if (pttGrp == null) {
			final String num = getIntent().getStringExtra("num");
			if (!TextUtils.isEmpty(num)) {
				String name_num = DataBaseService.getInstance()
						.getNameByNum(num);
				mName.setText(name_num);
				mNumber.setText(num);
			} else {
				mName.setText("");
				mNumber.setText("");
			}
		}

		// Converts 240 dp to pixels with rounding. At density 1.5 this gives 360 + 0.5, truncated
		// to 360, and at density 2 it gives 480.
		mWidth = (int) (240 * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void onActivityDestroy() {
		LanguageChange.upDateLanguage(SipUAApp.mContext);
		if (toneGenerator != null) {
			toneGenerator.stopTone();
			toneGenerator.release();
			toneGenerator = null;
		}
		if (countTimer != null)
			countTimer.cancel();
        if (isTempGrpCalling){
            unregisterReceiver(br);
            if (mHandler != null) {
                Zed3Log.debug("tmpGrpTrace", "GrpCallNotify#onDesotry remove mCheckCurrentGrpRunnab");
                mHandler.removeCallbacks(mCheckCurrentGrpRunnable);
            }
        }
        MyPowerManager.getInstance().releaseScreenWakeLock(mScreanWakeLockKey);
        MyWindowManager.getInstance().reenableKeyguard(this);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            memberList = new ArrayList<String>();
            String[] tmemberList = bundle.getStringArray("pttMembers");
            if (tmemberList != null) {
                for (int i = 0; i < tmemberList.length; i++) {
                    memberList.add(tmemberList[i]);
                }
            }
            tmpGrpName = bundle.getString("0");
            if (memberList.size() > 0 && !TextUtils.isEmpty(tmpGrpName)) {
            }
        }
    }

    /**
     * A closing broadcast rejects the temporary call and cancels the prompt, while an accept
     * broadcast takes the same path as the accept keys.
     */
    BroadcastReceiver br = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.ralrebex.sipua.tmpgrp.closing")) {
                Receiver.GetCurUA().rejectTmpGrpCall();
                sendGrpCallNotifyCancleBroadcast();
                finish();
            } else if (intent.getAction().equals("com.ralrebex.action.TEMP_ACCEPTED_FOR_LITE")) {
                acceptMethod();
            }
        }

    };


	@Override
	public int getContentViewId() {
		return 0;
	}
}
