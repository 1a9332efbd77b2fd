/*
 * Shows a confirmation dialog for an incoming group call or temporary group call, plays a
 * call-waiting tone and counts down a timeout that ends in a decline. onCreate reads the mode from
 * UserAgent.isTempGrpCallMode, starts the timer, wires the buttons and registers receivers, and
 * onResume fills the texts from the group returned by GroupCallUtil.getTalkGrp(). Accepting
 * answers the call on the branch picked by GroupCallUtil's action mode. Declining, the back key,
 * the end-call key, the timeout and a secret-shoot start broadcast all go through rejectRequest.
 * onDestroy releases the wake lock, keyguard and receivers, and records a temporary-group history
 * entry unless the call was accepted.
 */
package com.ralrebex.sipua.z106w.ui;

import android.app.Activity;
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.groupcall.GroupCallUtil;
import com.ralrebex.media.RtpStreamReceiver_group;
import com.ralrebex.media.RtpStreamReceiver_signal;
import com.ralrebex.power.MyPowerManager;
import com.ralrebex.sipua.CallManager;
import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.remotemessage.RemoteMessengerToLauncher;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil;
import com.ralrebex.sipua.z106w.fw.system.SystemService;
import com.ralrebex.sipua.z106w.fw.util.SecretShootManager;
import com.ralrebex.utils.DialogMessageTool;
import com.ralrebex.utils.LanguageChange;
import com.ralrebex.utils.Zed3Log;
import com.ralrebex.video.VideoManagerService;
import com.ralrebex.window.MyWindowManager;

import java.util.ArrayList;

import org.dratevan.sip.call.ExtendedCall;

/**
 * 组呼接收或者临时组呼接收确认提示框
 */
public class GrpCallNotify extends Activity {

	private static final String TAG = "GrpCallNotify";

	/** 跟随广播 **/
	private final String ACTION_GRPCALL = "com.ralrebex.action.groupcall";
	/** 跟随临时组呼接收广播 **/
	private final String ACTION_TEMP_GRPCALL = "com.ralrebex.action.temp_groupcall";
	/** 跟随取消广播 **/
	private final String ACTION_GRPCALLNOTIFY_CANCLE = "com.ralrebex.action.grpcallnotify_cancle";
	
	// 最大等待时间
	private static final int MAX_WAIT_TIME = 7000;
	/**
	 * Timeout for temporary group invitations; with the one-second tick the visible count starts
	 * near 58 or 59 instead of near 6 for ordinary group calls.
	 */
	private static final int MAX_WAIT_TIME_2_TEMPGRP = 59000;
	// 轮询检测是否还在临时组 延迟
	private static final int CHECK_DELAY_TIME = 5000;
	// 等待计时器
	private TimeCount countTimer;
	// 提示音
	ToneGenerator toneGenerator = null;
	// 记录组呼 状态 默认未收到为0 已经拒收为1 已接收为2
	private int isGrpReceive = 0;

	/**
	 * Runs the single delayed temporary-group check; the pending callback is removed again in
	 * onDestroy.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Snapshot of the global temporary-group flag taken in onCreate, so the delayed check can
	 * notice the global flag turning off while this dialog is open.
	 */
	private boolean isTempGrpCalling = false;

	/** 当前是否有视频呼叫存在切换到临时组呼之前 **/
	private boolean isCurrentVideoCall = false;
	/**
	 * Holds the key returned by wakeupScreen; onDestroy passes it back to release the same wake
	 * lock.
	 */
	private String mScreanWakeLockKey = "GrpCallNotify";

	@Override
	protected void onResume() {
		
		Receiver.engine(this);
		super.onResume();
		mTextView = (TextView) findViewById(R.id.notify_content);
		mTextViewString = (TextView) findViewById(R.id.notify_content_string);

		// When the talk group id matches no known group, the invitation is treated as a temporary
		// group and the inviter's number from the "num" extra fills the text; the title then stays
		// empty and is hidden below.
		String content = "", stringContent = "";
		String groupName = "";
		String grpId = GroupCallUtil.getTalkGrp();
		PttGrp grp = Receiver.GetCurUA().GetGrpByID(grpId);
		if (grp == null) {
			stringContent = getIntent().getStringExtra("num");
			if(!TextUtils.isEmpty(stringContent)){
				String nameNum = DataBaseService.getInstance().getNameByNum(stringContent);
				content = String.format(getResources().getString(R.string.temp_group_invite_std), nameNum, stringContent);
			}else{
				content = String.format(getResources().getString(R.string.temp_group_invite_std), "", "");
			}
		} else {
			groupName = grp.grpName;
			content = getResources().getString(R.string.notify_group_call);
		}

		// Converts the 240 dp text width to pixels, rounding to nearest; at density 1.5 this is
		// 240*1.5+0.5 = 360.5, truncated to 360.
		mWidth = (int) (TitleButtonLayoutWidth * getResources()
				.getDisplayMetrics().density + 0.5f);
		groupName = DialogMessageTool.getString(mWidth, mTextView.getTextSize(),
				groupName);
		content = DialogMessageTool.getString(mWidth, mTextViewString.getTextSize(),
				content);

		// Empty for temporary invitations, since groupName keeps its "" initial value on that
		// branch.
		if (TextUtils.isEmpty(groupName)) {
			mTextView.setVisibility(View.GONE);
		} else {
			mTextView.setVisibility(View.VISIBLE);
			mTextView.setText(groupName);
		}

		// 设置详细的提示内容
		mTextViewString.setText(content);
	}

	private ArrayList<String> memberList;
	private String tmpGrpName;
	private String tmpGrpId;
	private int mWidth;
	private TextView mTextViewString;
	private TextView mTextView;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LanguageChange.upDateLanguage(this);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A newer invitation replaces this dialog, so it is shown with its own extras and timer.
		if (countTimer != null) {
			// Cancelled first so the old countdown cannot reach rejectRequest while this instance
			// is being replaced by the new one.
			countTimer.cancel();
		}
		finish();
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LanguageChange.upDateLanguage(SipUAApp.mContext);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mScreanWakeLockKey = MyPowerManager.getInstance().wakeupScreen("GrpCallNotify");
		MyWindowManager.getInstance().disableKeyguard(this);
		setContentView(R.layout.z106w_grpcallnotify_activity);

		int streamType;
		try {

			// The tone goes to the group stream in PTT mode and to the signalling stream
			// otherwise; if ToneGenerator cannot be created, the RuntimeException is swallowed and
			// no tone plays.
			if (Receiver.GetCurUA().IsPttMode()) {
				streamType = RtpStreamReceiver_group.stream();
			} else {
				streamType = RtpStreamReceiver_signal.stream();
			}

			toneGenerator = new ToneGenerator(streamType, 100);
		} catch (RuntimeException e) {
			toneGenerator = null;
		}

		if (toneGenerator != null) {
			toneGenerator.startTone(ToneGenerator.TONE_SUP_CALL_WAITING);
			try {
				// Blocks the main thread for one second while the tone starts, so the countdown
				// and the button listeners begin only after it.
				Thread.sleep(1000);
			} catch (InterruptedException e) {

			}
		}
		// 准备倒计时
		isTempGrpCalling = UserAgent.isTempGrpCallMode;
		// The timer is built after setContentView because TimeCount looks up its text view in its
		// constructor.
		if (UserAgent.isTempGrpCallMode) {
			countTimer = new TimeCount(MAX_WAIT_TIME_2_TEMPGRP, 1 * 1000);
		} else {
			countTimer = new TimeCount(MAX_WAIT_TIME, 1 * 1000);
		}
		countTimer.start();

		// 按钮监听
		mButtonOk = (Button) findViewById(R.id.button_ok);
		mButtonCancel = (Button) findViewById(R.id.button_cancel);

		if (UserAgent.isTempGrpCallMode) {
			mButtonOk.setText(R.string.accept);
			mButtonCancel.setText(R.string.decline);

			// The temporary group's members, name ("0") and id ("num") come from the launching
			// intent's extras and are also copied into TempGroupCallUtil's static fields; the list
			// is cloned so the shared copy does not follow later changes to memberList.
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				String members[] = bundle.getStringArray("pttMembers");
				memberList = new ArrayList<String>();
				if (members != null) {
					for (int i = 0; i < members.length; i++) {
						memberList.add(members[i]);
					}
				}

				tmpGrpName = bundle.getString("0");
				tmpGrpId = bundle.getString("num");

				//保存当前临时组呼信息
				TempGroupCallUtil.tmpGrpName = new String(tmpGrpName);
				TempGroupCallUtil.arrayListMembers = (ArrayList<String>) memberList.clone();
			}
		}

		mButtonOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				SecretShootManager manager = SecretShootManager.getDefault(getApplication());
				// While a secret shoot is running, accepting does nothing and the dialog stays
				// open; only the timer or a decline closes it.
				if (!manager.getIsRunningSecret()) {
					isGrpReceive = 2;
					// Only the two known action strings answer a call; any other value skips both
					// branches but still sends the group-changed broadcast and closes the dialog.
					String action = GroupCallUtil.getActionMode();
					Log.i(TAG, "action = " + action);
					if (action.equalsIgnoreCase("com.ralrebex.sipua.ui_groupcall.group_2_group")) {

						// An active video upload or monitor is asked by broadcast to move to the
						// back before the group call takes the screen.
						if (VideoManagerService.getDefault()
								.isVideoUploadOrMonitor()) {

							Intent reviseVideoCallBounds = new Intent(
									"com.ralrebex.sipua.cameracall.moveToBack");
							SipUAApp.getAppContext().sendBroadcast(
									reviseVideoCallBounds);
						}

						// 走组呼逻辑
						if (!UserAgent.isTempGrpCallMode) {
							String grpId = GroupCallUtil.getTalkGrp();
							PttGrp grp = Receiver.GetCurUA().GetGrpByID(grpId);

							Receiver.GetCurUA().answerGroupCall(grp);
						} else {

							Receiver.GetCurUA().answerTmpGrpCall();

							VideoManagerService VMS = VideoManagerService
									.getDefault();
							ExtendedCall videoCall = CallManager.getManager()
									.getVideoInCall();
							boolean videoCallExist = (videoCall != null);
							boolean videoAttachedCallExist = videoCallExist
									&& (VMS.isCurrentVideoMonitor() || VMS
											.isCurrentVideoUpload());
							if (videoAttachedCallExist) {
							}
							if (!VMS.isCurrentVideoMonitor()
									&& !VMS.isCurrentVideoUpload()) {
								if (videoCallExist) {
								}
							}

							if (UserAgent.isTempGrpCallMode) {
								// Opens the temporary group call screen with the id, name and
								// members read in onCreate.
								TempGroupCallUtil.startToTempGrpCall(GrpCallNotify.this, tmpGrpId, tmpGrpName, memberList, false);
								
							}
						}
					} else if (action
							.equalsIgnoreCase("com.ralrebex.sipua.ui_groupcall.single_2_group")) {
						String grpId = GroupCallUtil.getTalkGrp();

						// Saved before audio calls are rejected so rejectRequest can later decide
						// whether the video screen should be brought back.
						isCurrentVideoCall = VideoManagerService.getDefault()
								.isCurrentVideoCall();

						CallManager mgr = CallManager.getManager();
						// Audio-related calls are rejected before answering so the group call does
						// not compete with them.
						mgr.rejectAllCallsOfAudioRelated();
						ExtendedCall videoCall = mgr.getVideoInCall();
						boolean videoCallExist = (videoCall != null);

						if (UserAgent.isTempGrpCallMode) {
							// 走临时组呼逻辑
							Receiver.GetCurUA().answerTmpGrpCall();

						} else {
							PttGrp grp = Receiver.GetCurUA().GetGrpByID(grpId);
							Receiver.GetCurUA().answerGroupCall(grp);
						}
						VideoManagerService VMS = VideoManagerService
								.getDefault();
						boolean videoAttachedCallExist = videoCallExist
								&& (VMS.isCurrentVideoMonitor() || VMS
										.isCurrentVideoUpload());
						if (videoAttachedCallExist) {
						}
						if (!VMS.isCurrentVideoMonitor()
								&& !VMS.isCurrentVideoUpload()) {
							if (videoCallExist) {
							}
						}

						if (UserAgent.isTempGrpCallMode) {
							TempGroupCallUtil.startToTempGrpCall(GrpCallNotify.this, tmpGrpId, tmpGrpName, memberList, false);

						}
					}
					
					// Sent on every accept path, whichever branch ran.
					sendBroadcast(new Intent(
							"com.ralrebex.sipua_currentgroup_changed"));

					overridePendingTransition(R.anim.anim_enter,
							R.anim.anim_exit);

					finish();// 点接受关闭对话框

				}
				
			}
			
		});

		
		mButtonCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// 拒绝
				isGrpReceive = 1;

				rejectRequest();
				
			}
			
		});

		// The closing receiver and the delayed check exist only for temporary invitations;
		// onDestroy unregisters under the same flag.
		if (isTempGrpCalling) {

			registerReceiver(br, new IntentFilter(
					"com.ralrebex.sipua.tmpgrp.closing"));
			Zed3Log.debug("tmpGrpTrace", "GrpCallNotify#onCreate isTempGrpCalling = true");
			// Posted once and never re-posted, so the mode is checked a single time, five seconds
			// after creation.
			mHandler.postDelayed(mCheckCurrentGrpRunnable, CHECK_DELAY_TIME);
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralrebex.action.SECRET_SHOOT");
		this.registerReceiver(receiver, filter);
		// 发出组呼广播
		sendGrpCallBroadcast();

		// Shows the accept button as highlighted by default.
		mButtonOk.setPressed(true);

	}

	@Override
	public void onBackPressed() {

		isGrpReceive = 1;
		rejectRequest();
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// End-call declines; menu goes through performClick, so it follows the same path as
		// tapping accept, including the secret-shoot check.
		if (keyCode == KeyEvent.KEYCODE_ENDCALL) {

			// 拒绝
			isGrpReceive = 1;
			rejectRequest();

		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// 接受 进入组对话界面

			mButtonOk.performClick();

		}

		// Both keys are still passed on to the default handling after the dialog acts on them.
		return super.onKeyDown(keyCode, event);
	}

	private Button mButtonOk;

	private Button mButtonCancel;

	/** 跟随按钮文本的宽度 **/
	private static final int TitleButtonLayoutWidth = 240;

	/**
	 * Handles the remote closing of a temporary group: rejects it, locks the launcher, sends the
	 * cancel broadcast and closes the dialog.
	 */
	private BroadcastReceiver br = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (action.equals("com.ralrebex.sipua.tmpgrp.closing")) {

				// 拒绝临时组呼
				Receiver.GetCurUA().rejectTmpGrpCall();

				// 锁屏
				RemoteMessengerToLauncher.lockScreen();
				// 发出停止广播
				sendGrpCallNotifyCancleBroadcast();

				finish();

				// The system screen is locked only when checkExistOtherCall(7) returns false;
				// otherwise only a trace is logged.
				if (!CallManager.getManager().checkExistOtherCall(7)) {
					SystemService.lockScreen();
				} else {
					Zed3Log.i("lockscreentrace", "GrpCallNotify.br.onReceive(ACTION_TEMP_GRP_CLOSING) ExistOtherCall need not lock screen");
				}
				// A video call moved to the back for this invitation is brought back to the front.
				if (VideoManagerService.getDefault()
						.isVideoCallMoveToBack()) {
					VideoManagerService.getDefault()
							.bringExitVideoCallToFront(GrpCallNotify.this);
				}

			}

		}

	};
	/**
	 * If the global temporary-group mode has ended since this dialog opened, it closes without
	 * rejecting, since there is no longer an invitation to decline.
	 */
	private Runnable mCheckCurrentGrpRunnable = new Runnable() {

		@Override
		public void run() {
			
			Zed3Log.debug("tmpGrpTrace","GrpCallNotify#mCheckCurrentGrpRunnable enter");

			if (isTempGrpCalling && !UserAgent.isTempGrpCallMode) {
				Zed3Log.debug("tmpGrpTrace","GrpCallNotify#mCheckCurrentGrpRunnable finish activity");
				finish();

				if (VideoManagerService.getDefault()
						.isVideoCallMoveToBack()) {
					VideoManagerService.getDefault()
							.bringExitVideoCallToFront(GrpCallNotify.this);
				}
			}

		}

	};

	/**
	 * Declines the current invitation and closes the dialog. When the invited group is already the
	 * current group in PTT mode, it answers that group instead of hanging up; otherwise it hangs
	 * up the group or rejects the temporary call.
	 */
	void rejectRequest() {

		String grpId = GroupCallUtil.getTalkGrp();

		// 判断当前组是否为此组
		PttGrp curGrp = Receiver.GetCurUA().GetCurGrp();

		if (curGrp != null && curGrp.grpID.equals(grpId)
				&& Receiver.GetCurUA().IsPttMode()) {
			// 是更改为默认组呼的逻辑，而不是拒接
			Receiver.GetCurUA().answerGroupCall(curGrp);
		} else {
			if (!UserAgent.isTempGrpCallMode) {
				PttGrp grp = Receiver.GetCurUA().GetGrpByID(grpId);
				// An unknown group id leaves nothing to hang up, but the cancel broadcast and
				// finish still run.
				if (grp != null) {
					Receiver.GetCurUA().grouphangup(grp);
				}
			} else {
				Receiver.GetCurUA().rejectTmpGrpCall();
			}
		}

		sendGrpCallNotifyCancleBroadcast();

		finish();

		// The video screen returns only when it was moved to the back, no video call was current
		// when accepting on the single-to-group path, and isVideoOnLineNotVideoCall reports true.
		if(VideoManagerService.getDefault().isVideoCallMoveToBack()){
			
			if(!isCurrentVideoCall) {
				if (VideoManagerService.getDefault()
						.isVideoOnLineNotVideoCall()) {
					VideoManagerService.getDefault()
							.bringExitVideoCallToFront(GrpCallNotify.this);
				}
			}
		}

	}

	/**
	 * Countdown that shows the remaining seconds in the dialog and declines on expiry.
	 */
	class TimeCount extends CountDownTimer {

		// 创建 Android 组件 TextView
		TextView countView = null;

		/**
		 * The text view is looked up here, so the timer must be created after setContentView.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// 实例化 Android 组件
			countView = (TextView) findViewById(R.id.textView2);
		}

		// 倒计时结束后将调用该方法
		@Override
		public void onFinish() {
			// A timeout declines without changing isGrpReceive, so it stays 0 and onDestroy still
			// records the invitation.
			countView.setText("(0)");


			rejectRequest();
		}

		// 每经过一个时间间隔将调用一次该方法
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates; 6999 ms remaining shows "(6)".
			countView.setText("(" + millisUntilFinished / 1000 + ")");
		}

	}

	/**
	 * Declines when a secret shoot starts (state 1); other states and a missing extra, which
	 * defaults to 0, are ignored.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(
					"com.ralrebex.action.SECRET_SHOOT")) {
				int state = intent.getIntExtra(
						"com.ralrebex.extra.SECRET_SHOOT_STATE",
						0);
				if (state == 1) {
					Log.d("SecretShootManager",
							"Secret shoot start,GrpCallNotify finish");
					isGrpReceive = 1;
					rejectRequest();
				}
			}
		}
	};

	protected void onPause() {

		super.onPause();

	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Undoes everything onCreate set up: the tone, the timer, the receivers, the wake lock and the
	 * keyguard.
	 */
	protected void onDestroy() {
		super.onDestroy();
		LanguageChange.upDateLanguage(SipUAApp.mContext);
		if (toneGenerator != null) {
			toneGenerator.stopTone();
			toneGenerator.release();
			toneGenerator = null;
		}
		if (countTimer != null) {
			countTimer.cancel();
		}

		if (isTempGrpCalling) {
			// br was registered only when isTempGrpCalling was true, so unregistering under the
			// same flag keeps the calls paired.
			unregisterReceiver(br);

			if (mHandler != null) {
				Zed3Log.debug("tmpGrpTrace", "GrpCallNotify#onDesotry remove mCheckCurrentGrpRunnab");
				mHandler.removeCallbacks(mCheckCurrentGrpRunnable);
			}
		}
		MyPowerManager.getInstance().releaseScreenWakeLock(mScreanWakeLockKey);
		MyWindowManager.getInstance().reenableKeyguard(this);
		unregisterReceiver(receiver);
		
		// 记录临时组呼接收

		Bundle bundle = getIntent().getExtras();
		// The member list is rebuilt from the extras; tmpGrpId is not re-read and keeps the value
		// set in onCreate.
		if (bundle != null) {
			String tempMembers[] = bundle.getStringArray("pttMembers");
			memberList = new ArrayList<String>();
			if (tempMembers != null) {
				for (int i = 0; i < tempMembers.length; i++) {
					memberList.add(tempMembers[i]);
				}
			}

			tmpGrpName = bundle.getString("0");

			// History is saved only with at least one member and a non-empty name; unanswered (0)
			// and declined (1) both use type 3, and accepted (2) saves nothing here.
			if (memberList.size() > 0
					&& !TextUtils.isEmpty(tmpGrpName)) {
				if (isGrpReceive == 0) {
					Receiver.saveTmpGrpCallHistory(tmpGrpId, tmpGrpName, memberList, 3);
				} else if (isGrpReceive == 1) {
					Receiver.saveTmpGrpCallHistory(tmpGrpId, tmpGrpName, memberList, 3);
				}
			}

		}

	}

	/**
	 * 用传入的intent启动此activity
	 * 
	 * @param intent
	 * 
	 */
	public static void startSelf(Intent intent) {

		// Copies the caller's intent and its extras. NEW_TASK is needed to start from the
		// application context, and REORDER_TO_FRONT sends a repeat invitation to onNewIntent of a
		// running instance.
		final Context context = SipUAApp.getAppContext();

		Intent GrpCallNotify = new Intent(intent);
		GrpCallNotify.setClass(context, GrpCallNotify.class);
		GrpCallNotify.setFlags(
				Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |Intent.FLAG_ACTIVITY_NEW_TASK);

		context.startActivity(GrpCallNotify);
	}

	/** 收到组呼信息，发出组呼广播 **/
	private void sendGrpCallBroadcast() {

		// A known group gets the group call broadcast; an unknown id, the temporary-group case,
		// unlocks the launcher screen instead.
		String grpId = GroupCallUtil.getTalkGrp();
		PttGrp grp = Receiver.GetCurUA().GetGrpByID(grpId);

		if (grp == null) {
			// 解锁屏幕
			RemoteMessengerToLauncher.unlockScreen();

		} else {
			Intent intent = new Intent();
			intent.setAction(ACTION_GRPCALL);

			sendBroadcast(intent);

		}

	}

	/** 发出组呼取消广播 **/
	private void sendGrpCallNotifyCancleBroadcast() {

		// Sent from rejectRequest and from the temporary-group closing receiver, so any dismissal
		// other than accepting announces the cancellation.
		Intent intent = new Intent();
		intent.setAction(ACTION_GRPCALLNOTIFY_CANCLE);

		sendBroadcast(intent);

	}

}
