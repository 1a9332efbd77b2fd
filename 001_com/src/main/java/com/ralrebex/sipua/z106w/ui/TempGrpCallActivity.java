/*
 * Shows a temporary group call screen: the member list, a talk-status line and a push-to-talk
 * button. It starts from the Intent extras that open it, then a background query loads member
 * names, and a registered broadcast receiver keeps the list and status current until the call
 * closes. The creator may invite more members, but its PTT keys only work after the create-success
 * broadcast. A non-creator accepts a pending incoming call on open. Hang-up paths go through
 * Receiver.GetCurUA(); on destroy the receiver is unregistered and the call is saved to history.
 */
package com.ralrebex.sipua.z106w.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.groupcall.GroupCallUtil;
import com.ralrebex.net.util.NetChecker;
import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.PttGrp.E_Grp_State;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.common.ui.view.BasicFooterTextView;
import com.ralrebex.sipua.remotemessage.RemoteMessengerToLauncher;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.StdMessageBoxActivity;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil;
import com.ralrebex.sipua.z106w.fw.system.SystemService;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.toast.MyToast;
import com.ralrebex.sipua.systemcall.LoadingAnimation;
import com.ralrebex.utils.Tools;
import com.ralrebex.utils.Zed3Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TempGrpCallActivity extends BasicActivity implements
		OnClickListener, OnItemClickListener {

	/**
	 * Delay before the single check of mCheckCurrentGrpRunnable; it is posted once and not
	 * rescheduled, so the activity closes only if no temporary call is active 5 s after opening.
	 */
	private final static int CHECK_DELAY_TIME = 5 * 1000;
	private TextView mStatus;// 发话状态
	private TextView mGroupName;// 组名称
	private TextView mOut;// 退出
	private ListView mMembers;// 组成人员
	private LinearLayout mPttParent;
	private Context mContext;
	/**
	 * Replaced in onActivityCreate by the "groupMemberList" extra; member numbers are added by
	 * invite broadcasts and by the selection screen result.
	 */
	private ArrayList<String> mMemberList = new ArrayList<String>();
	/**
	 * Backing list of the SimpleAdapter; loadData clears and refills this same object, so the
	 * adapter must be notified rather than rebuilt.
	 */
	private List<Map<String, Object>> mDataList = new ArrayList<Map<String, Object>>();
	/**
	 * Taken from the "isCreator" extra; decides whether invites are allowed, how PTT keys are
	 * gated and which history type is saved.
	 */
	boolean isCreator = false;
	private String tempGroupName = "";
	private int mStreamMusicVolumn = 0;
	private int mStreamVoiceCallVolumn = 0;
	private AudioManager AM;
	/**
	 * Becomes true only on ACTION_TEMP_GRP_CREATE_SUCCESS; until then a creator's hardware PTT
	 * keys are ignored.
	 */
	private boolean isCreat = false;
	private Handler mHandler = new Handler();
	private Button mPttBtn;
	private LoadingAnimation mLoadingAnimation;
	private String tempGrpId;
	public static final String ACTION_TEMP_GRP_CLOSING = "com.ralrebex.sipua.tmpgrp.closing";
	public static final String ACTION_TEMP_GRP_INVITE = "com.ralrebex.sipua.tmpgrp.invite";
	public static final String ACTION_TEMP_GRP_CREATE_SUCCESS = "com.ralrebex.sipua.tmpgrp.create_success";
	/**
	 * Member number to display name, filled by QueryTempGrpCallTask; loadData falls back to the
	 * raw number when a key is absent.
	 */
	private HashMap<String, String> resultMap = new HashMap<String, String>();// 查询的结果

	/**
	 * A Runnable that check current temporary group call status. Close activity
	 * if call finished.
	 */
	private Runnable mCheckCurrentGrpRunnable = new Runnable() {

		@Override
		public void run() {
			Zed3Log.debug("tmpGrpTrace",
					"TempGrpCallActivity#mCheckCurrentGrpRunnable enter");
			// Runs once after CHECK_DELAY_TIME; if no temporary group call is active by then, the
			// screen closes.
			if (!TempGroupCallUtil.isOnTempGrpCall()) {
				Zed3Log.debug("tmpGrpTrace",
						"TempGrpCallActivity#mCheckCurrentGrpRunnable finish activity");
				finish();
			}

		}
	};
	/**
	 * temp group call broadcast receiver
	 */
	private BroadcastReceiver tmpGrpReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The closing path keeps the status (and the timeout toast, if any) on screen for 1.5
			// s before finishing.
			if (intent.getAction().equals(ACTION_TEMP_GRP_CLOSING)) {
				boolean isTimeout = intent.getBooleanExtra("isTimeout", false);
				if (isTimeout) {
					mStatus.setText(getString(R.string.create_timeout));
					MyToast.showToast(true, TempGrpCallActivity.this,
							getString(R.string.temp_group_timeout));
				}
				Log.i("zdx", "ACTION_TEMP_GRP_CLOSING");
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						finish();
					}
				}, 1500);

			} else if (intent.getAction().equalsIgnoreCase(
					"com.ralrebex.sipua.ui_groupcall.group_status")) {
				Log.i("TempGrpCallActivity", "ACTION_GROUP_STATUS enter");
				// Stops any "requesting" animation first, so it cannot keep redrawing over the new
				// status text.
				stopCurrentAnimation();
				String speaker = intent.getExtras().getString("1");
				if (speaker != null)
					speaker = speaker.trim();

				String userNum = "";
				if (speaker != null) {
					// Extra "1" is split on a space: "1001 Alice" gives userNum "1001" and speaker
					// "Alice"; a single token "1001" is used as the number and also stays as the
					// speaker.
					String[] arr = speaker.split(" ");
					if (1 == arr.length) // 如果只有一个，说明就为userNum，而不是userName
						userNum = arr[0];
					else {
						userNum = arr[0];
						speaker = arr[1];
					}
				}

				PttGrp pttGrp = Receiver.GetCurUA().GetCurGrp();
				if (pttGrp != null) {
					Log.i("TempGrpCallActivity", "pttGrp != null");
					// While the floor is being requested, the label shows the request text with an
					// animation; in any other state it shows who is talking.
					if (pttGrp.state == E_Grp_State.GRP_STATE_INITIATING) {
						Log.i("TempGrpCallActivity",
								"pttGrp.state == E_Grp_State.GRP_STATE_INITIATING");
						/* 在pttGrp.state进入申请状态时在操作界面实时更新 */
						mStatus.setText(ShowPttStatus(pttGrp.state));

						/* PTT申请动画效果 */
						mLoadingAnimation = new LoadingAnimation();
						mLoadingAnimation.setAppendCount(3).startAnimation(
								mStatus);
					} else {
						Log.i("TempGrpCallActivity",
								"pttGrp.state != E_Grp_State.GRP_STATE_INITIATING");
						String status = ShowPttStatus(pttGrp.state);
						String speakerStatus = ShowSpeakerStatus(speaker,
								userNum);
						Log.i("TempGrpCallActivity", "status = " + status);
						Log.i("TempGrpCallActivity", "speakerStatus = "
								+ speakerStatus);
						mStatus.setText(status);
						mStatus.setText(speakerStatus);
					}

				} else {
					Log.i("TempGrpCallActivity", "pttGrp == null");
					/* 在pttGrp.state空闲时在操作界面实时更新 */
					mStatus.setText(getResources().getString(
							R.string.status_none));
				}

			} else if (intent.getAction().equalsIgnoreCase(ACTION_TEMP_GRP_INVITE)) {
				ArrayList<String> inviteMembers = intent
						.getStringArrayListExtra("inviteMembers");
				Log.i("TempGrpCallActivity",
						"onReceive# ACTION_TEMP_GRP_INVITE inviteMembers ="
								+ (inviteMembers == null ? "null" : inviteMembers.toString()));
				if (inviteMembers != null && inviteMembers.size() > 0) {
					// Skips numbers already listed, so a repeated invite broadcast does not
					// duplicate rows.
					for (int i = 0; i < inviteMembers.size(); i++) {
						String member = inviteMembers.get(i);
						if (!mMemberList.contains(member))
							mMemberList.add(member);
					}
					loadData();
					// The adapter exists only after QueryTempGrpCallTask finishes, so an invite
					// that arrives earlier only refills mDataList.
					if (adapter != null)
						adapter.notifyDataSetChanged();
					Log.i("TempGrpCallActivity",
							"onReceive# ACTION_TEMP_GRP_INVITE notify");
				}
			} else if (intent.getAction().equalsIgnoreCase(ACTION_TEMP_GRP_CREATE_SUCCESS)) {
				mStatus.setText(R.string.create_success);
				isCreat = true;
			} else if (intent.getAction().equalsIgnoreCase("com.ralrebex.action.SECRET_SHOOT")) {
			    // The state extra counts as started only when it equals 1; then the call is hung
			    // up and the screen closed.
			    boolean start = intent.getIntExtra("com.ralrebex.extra.SECRET_SHOOT_STATE", 0) == 1;
			    if (start) {
                    Log.d("SecretShootManager", "Secret shoot start,TempGrpCallActivity finish");
                    if (Receiver.GetCurUA() != null) {
                        Receiver.GetCurUA().hangupTmpGrpCall(true);
                    }
                    finish();
			    }
			}
		}
	};

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_temp_group_call);
		mContext = this;
		RemoteMessengerToLauncher.unlockScreen();
		Intent intent = getIntent();
		mMemberList = intent.getStringArrayListExtra("groupMemberList");
		isCreator = intent.getBooleanExtra("isCreator", false);
		// A joining user who has a call object that is not yet on call sends the accept intent, so
		// opening this screen answers the invitation.
		if (isCreator == false) {
			if (null != TempGroupCallUtil.mCall
					&& TempGroupCallUtil.mCall.isOnCall() == false) {
				PttManagerService.getDefault().sendIntent(
						new Intent("com.ralrebex.action.TEMPPTT_ACCEPTE"));
			}
		}
		tempGroupName = intent.getStringExtra("tempGroupName");
		tempGrpId = intent.getStringExtra("num");
		Zed3Log.i("tempgrpcalltrace",
				"TempGrpCallActivity.onActivityCreate() getStringExtra tempGroupName = "
						+ tempGroupName + ", tempGrpId = " + tempGrpId);
		if (!TextUtils.isEmpty(tempGroupName))
			setBasicTitle(tempGroupName);
		AM = (AudioManager) this.getSystemService(AUDIO_SERVICE);
		// Volumes are saved once here; onVolumeDown and onAlwaysVolumeDown set them relative to
		// these values.
		mStreamMusicVolumn = AM.getStreamVolume(AudioManager.STREAM_MUSIC);
		mStreamVoiceCallVolumn = AM
				.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
		mOut = (TextView) findViewById(R.id.tv_out);
		mOut.setOnClickListener(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_TEMP_GRP_CLOSING);
		intentFilter.addAction("com.ralrebex.sipua.ui_groupcall.group_status");
		intentFilter.addAction(ACTION_TEMP_GRP_INVITE);
		intentFilter.addAction(ACTION_TEMP_GRP_CREATE_SUCCESS);
		intentFilter.addAction("com.ralrebex.action.SECRET_SHOOT");
		// Registered for five actions; the matching unregisterReceiver call is in
		// onActivityDestroy.
		registerReceiver(tmpGrpReceiver, intentFilter);
		mGroupName = (TextView) findViewById(R.id.tv_group_call_name);
		mGroupName.setText(tempGroupName);
		mMembers = (ListView) findViewById(R.id.gv_members);
		mStatus = (TextView) findViewById(R.id.tv_status);
		mPttParent = (LinearLayout) findViewById(R.id.btn_ptt_parent);
		showBootomLeftView(getString(R.string.menu_add));
		mPttBtn = (Button) findViewById(R.id.btn_temp_grp_ptt);
		mPttBtn.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (mPttBtn.hasFocus()) {
					mPttParent.setBackgroundColor(mContext.getResources()
							.getColor(R.color.loginoutFocus));

				} else {
					mPttParent.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		});
		mPttBtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// With no network the touch does nothing; the method always returns false, so the
				// button's own touch handling still runs.
				if (NetChecker.check(TempGrpCallActivity.this, true)) {

					PttGrp pttGrp = Receiver.GetCurUA().GetCurGrp();
					if (pttGrp == null) {
						MyToast.showToast(true, mContext,
								R.string.no_groups);
						return false;
					}

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						GroupCallUtil.makeGroupCall(true,false);

						break;

					case MotionEvent.ACTION_UP:
						PttGrp pg = Receiver.GetCurUA().GetCurGrp();
						// On release during a pending request, the label is reset to idle before
						// the floor is released.
						if (pg != null
								&& pg.state == E_Grp_State.GRP_STATE_INITIATING) {
							/* 在按下Ptt后调用ptt.setOnTouchListener方法显示 */
							mStatus.setText(ShowPttStatus(E_Grp_State.GRP_STATE_IDLE));

						}
						GroupCallUtil.makeGroupCall(false,false);
						break;
					default:
						break;
					}

				}
				return false;
			}

		});
		// Started before the creator/joiner branch; the list appears only when the task posts its
		// adapter.
		new QueryTempGrpCallTask().execute();
		// Only the creator gets the invite action on the bottom-left view; a joiner has it hidden
		// and gets the current talk state at once.
		if (isCreator) {
			mMembers.setOnItemClickListener(this);
			showBootomLeftView(getString(R.string.add));
			mStatus.setText(getString(R.string.temp_group_creating));
		} else {
			goneBottomLeftView();
			initStatus();
		}
		mHandler.postDelayed(mCheckCurrentGrpRunnable, CHECK_DELAY_TIME);
	}

	/**
	 * Same state-to-text logic as the status broadcast, but the speaker number and name come from
	 * the current PttGrp fields and not from an Intent.
	 */
	private void initStatus() {
		PttGrp pttGrp = Receiver.GetCurUA().GetCurGrp();

		if (pttGrp != null) {
			Log.i("TempGrpCallActivity", "pttGrp != null");
			if (pttGrp.state == E_Grp_State.GRP_STATE_INITIATING) {
				Log.i("TempGrpCallActivity",
						"pttGrp.state == E_Grp_State.GRP_STATE_INITIATING");
				/* 在pttGrp.state进入申请状态时在操作界面实时更新 */
				mStatus.setText(ShowPttStatus(pttGrp.state));

				/* PTT申请动画效果 */
				mLoadingAnimation = new LoadingAnimation();
				mLoadingAnimation.setAppendCount(3).startAnimation(mStatus);
			} else {
				Log.i("TempGrpCallActivity",
						"pttGrp.state != E_Grp_State.GRP_STATE_INITIATING");
				mStatus.setText(ShowPttStatus(pttGrp.state));
				String userNum = pttGrp.speakerN;
				String speaker = pttGrp.speaker;
				String status = ShowSpeakerStatus(speaker, userNum);
				Log.i("TempGrpCallActivity", "TempGrpCallActivity.initStatus() status "+status);
				mStatus.setText(status);
			}
		} else {
			Log.i("TempGrpCallActivity", "pttGrp == null");
			/* 在pttGrp.state空闲时在操作界面实时更新 */
			mStatus.setText(getResources().getString(R.string.status_none));
		}

	}

	@Override
	public void onActivityResume() {

	}

	@Override
	protected boolean onMenuDown() {
		// Only the creator opens the person selector, passing the current members as pre-selected;
		// request code 1 is matched in onActivityResult.
		if (isCreator) {
			Intent intent = new Intent();
			intent.setClass(this, Z106wSelectPersonsActivity.class);
			intent.putExtra("isInvite", true);
			intent.putExtra("tempGroupName", tempGroupName);
			intent.putExtra("com.ralrebex.extra.BASIC_TITLE", getResources()
					.getString(R.string.custom_grp_add));
			intent.putStringArrayListExtra("selectedList", mMemberList);
			startActivityForResult(intent, 1);
		}
		return super.onMenuDown();
	}

	/**
	 * Rebuilds one row per member. The name comes from resultMap, or else from the last five
	 * characters of the number: "1000123456" (length 10) gives substring(5, 10) = "23456", while
	 * "1234" is shown whole. A null mMemberList leaves the list empty.
	 */
	private void loadData() {
		mDataList.clear();
		if (null != mMemberList) {
			for (int i = 0; i < mMemberList.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				// The keys "image", "memberName" and "memberNum" must match the from-array given
				// to the SimpleAdapter in QueryTempGrpCallTask.
				map.put("image", R.drawable.z106w_grp_item_icon_selector);
				String showText="";
				if(resultMap != null && !resultMap.isEmpty()){
					if(resultMap.containsKey(mMemberList.get(i))){
						showText = resultMap.get(mMemberList.get(i));
					}
				}
				if(TextUtils.isEmpty(showText)){
					int len = mMemberList.get(i).length();
					if(len >5){
						showText = mMemberList.get(i).substring(len-5, len);			
					}else{
						showText = mMemberList.get(i);
					}
				}
				map.put("memberName", showText);
				map.put("memberNum", mMemberList.get(i));
				mDataList.add(map);
			}
		}
	}

	SimpleAdapter adapter;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each returned invitee is appended as-is, and the rows are rebuilt from the updated list.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				List<String> inviteMembers = data
						.getStringArrayListExtra("inviteMembers");
				for (String member : inviteMembers)
					mMemberList.add(member);
				loadData();
				adapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Null until a "requesting" state has been shown, so the check is needed on the first status
	 * broadcast.
	 */
	private void stopCurrentAnimation() {
		if (mLoadingAnimation != null) {
			mLoadingAnimation.stopAnimation();
		}

	}

	/**
	 * <p>
	 * 说明：通话状态显示
	 * </p>
	 * 
	 */
	public String ShowPttStatus(E_Grp_State pttState) {
		String status;
		// Any state not listed falls to the error string.
		switch (pttState) {
		case GRP_STATE_SHOUDOWN:
			status = getString(R.string.close);
			break;
		case GRP_STATE_IDLE:
			status = getString(R.string.idle);
			break;
		case GRP_STATE_TALKING:
			status = getString(R.string.talking);
			break;
		case GRP_STATE_LISTENING:
			status = getString(R.string.listening);
			break;
		case GRP_STATE_QUEUE:
			status = getString(R.string.queueing);
			break;
		case GRP_STATE_INITIATING:
			status = getString(R.string.ptt_requesting);
			break;
		default:
			status = getResources().getString(R.string.error);
		}
		return status;
	}

	@Override
	protected void onPttUp(int keyCode) {
		// A creator can talk by key only after creation succeeded (isCreat); a joiner can talk at
		// any time.
		if (isCreator) {
			if (isCreat) {
				super.onPttUp(keyCode);
			}
		} else
			super.onPttUp(keyCode);
	}

	@Override
	protected void onPttDown(int keyCode) {
		if (isCreator) {
			if (isCreat) {
				super.onPttDown(keyCode);
			}
		} else
			super.onPttDown(keyCode);
	}

	// 显示正在说话的人
	public String ShowSpeakerStatus(String speaker, String userNum) {
		// Null or empty speaker means no one is talking. If the number equals
		// Settings.getUserName(), the "me" text is used; otherwise the name from
		// Tools.getSpeakerName is shown in parentheses.
		String somone = "";
		if (null != speaker && !speaker.equals("")) {
			if (userNum.equals(Settings.getUserName())) {

				somone = getResources().getString(R.string.talking_me);
			} else {
				somone = getResources().getString(R.string.talking_someOne)
						+ "(" + Tools.getSpeakerName(speaker) + ")";
				Log.i("someOne", "someOne = " + somone);
			}
		} else {
			somone = getResources().getString(R.string.talking_none);
		}
		return somone;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_out:
			mBackNotify();
			break;
		default:
			break;
		}
	}

	/**
	 * Confirm hangs up and finishes after 200 ms. The end-call key inside the dialog also hangs up
	 * but leaves finishing to other code, and cancel does nothing.
	 */
	private void mBackNotify(){
		new MessageBoxBuilder(mContext)
				.setLevel(MessageBoxBuilder.Level.INFO)
				.setTitle(
						mContext.getResources().getString(R.string.information))
				.setTextContent(
						mContext.getResources().getString(
								R.string.exit_tempgrpcall_notify))
				.setShowConfirmBtn(true)
				.setShowCancelBtn(true)
				.addOnMBButtonClickListener(
						new MessageBoxBuilder.OnMBButtonClickListenerAdapter() {

							@Override
							public void onPerform(View v) {
								if (Receiver.GetCurUA() != null) {
									Receiver.GetCurUA().hangupTmpGrpCall(true);
								}
								mHandler.postDelayed(new Runnable() {

									@Override
									public void run() {
										finish();
									}
								}, 200);
							}

							@Override
							public void onCancel(View v) {

							}

							@Override
							public boolean onEndCallDown() {
								if (Receiver.GetCurUA() != null) {
									Receiver.GetCurUA().hangupTmpGrpCall(true);
								}
								return false;
							}
						}).build().show(StdMessageBoxActivity.class);
	}
	
	@Override
	public int getContentViewId() {
		// Returns 0 because the layout is set directly with setContentView in onActivityCreate.
		return 0;
	}

	@Override
	protected boolean onBackDown() {

		// Back asks for confirmation instead of leaving; onKeyDown also consumes KEYCODE_BACK.
		mBackNotify();
		return true;
	}

	private class QueryTempGrpCallTask extends
			AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			
			// query db which contains member number and name
			resultMap = DataBaseService.getInstance()
					.getMembersInfoFromDB();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread, so the rows are rebuilt there before the
			// adapter is attached.
			loadData();
			
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// Binds the row keys to the image, name and number views of the
					// call_record_item layout.
					adapter = new SimpleAdapter(TempGrpCallActivity.this,
							mDataList, R.layout.call_record_item, new String[] {
									"image", "memberName",
									"memberNum" }, new int[] {
									R.id.userInfoImg, R.id.userInfo,
									R.id.callTime });
					mMembers.setAdapter(adapter);
				}
			});
		}

	}

	@Override
	protected boolean onBottomRightViewClicked(BasicFooterTextView button) {
		mBackNotify();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * <p>
	 * Description: 将音量设为保存值加一，并开始组呼
	 * </p>
	 * 
	 */
	private boolean onVolumeDown() {
		// With a saved music volume of 5, each call sets it to 6, and never higher, because the
		// saved value is not updated.
		AM.setStreamVolume(AudioManager.STREAM_MUSIC,
				(mStreamMusicVolumn + 1), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		AM.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
				(mStreamVoiceCallVolumn + 1), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		GroupCallUtil.makeGroupCall(true,false);
		return true;
	}

	/**
	 * <p>
	 * Description: 将音量设为保存值加一
	 * </p>
	 * 
	 */
	private boolean onAlwaysVolumeDown() {
		AM.setStreamVolume(AudioManager.STREAM_MUSIC,
				(mStreamMusicVolumn + 1), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		AM.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
				(mStreamVoiceCallVolumn + 1), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		return true;
	}

	/**
	 * <p>
	 * 说明： 停止组呼发话
	 * </p>
	 * 
	 */

	private boolean onVolumeUp() {
		// Releases the floor that onVolumeDown requested.
		Zed3Log.debug("videoTrace", "volumn up");
		GroupCallUtil.makeGroupCall(false,false);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		switch (keyCode) {

		// Releasing the centre key ends talking. This pairs with onLongConfrimDown, which starts
		// talking when the PTT button has focus.
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (!NetChecker.check(this, true)) {
				return false;
			}
			PttGrp pttGrp = Receiver.GetCurUA().GetCurGrp();
			if (pttGrp == null) {
				MyToast.showToast(true, this, R.string.no_groups);
				return false;
			}
			if (pttGrp != null
					&& pttGrp.state == E_Grp_State.GRP_STATE_INITIATING) {
				mStatus.setText(ShowPttStatus(E_Grp_State.GRP_STATE_IDLE));

			}
			GroupCallUtil.makeGroupCall(false,false);
			break;
		default:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected boolean onLongConfrimDown() {
		// A long confirm press only requests the floor when the PTT button has focus; with no
		// network or no current group it returns true and makes no call.
		if (mPttBtn.hasFocus()) {
			if (!NetChecker.check(this, true)) {
				return true;
			}
			PttGrp pttGrp = Receiver.GetCurUA().GetCurGrp();
			if (pttGrp == null) {
				MyToast.showToast(true, this, R.string.no_groups);
				return true;
			}

			GroupCallUtil.makeGroupCall(true,false);
			return false;
		} else {
			return false;
		}
	}

	/**
	 * 标记是否是endCall按钮按下
	 */
	boolean isEndCallDown = false;

	@Override
	protected boolean onEndCallDown() {
		// Ignores repeat key-down events until onEndCallUp clears the flag. With the screen off,
		// the first press only turns the screen on and does not hang up.
		if (isEndCallDown) {
			return false;
		} else {
			isEndCallDown = true;
			boolean isScreenOn = SystemService.isScreenOn();
			if (isScreenOn) {
				if (Receiver.GetCurUA() != null) {
					Receiver.GetCurUA().hangupTmpGrpCall(true);
				}
				finish();
			} else {
				SystemService.setScreenOn();
			}
		}
		return true;
	}

	@Override
	protected boolean onEndCallUp() {
		// Consumes the up event only when the matching down event was handled, then re-arms the
		// handler for the next press.
		if (isEndCallDown) {
			isEndCallDown = false;
			return true;
		}
		return false;

	}

	@Override
	public void onActivityStart() {
	}

	@Override
	public void onActivityPause() {
	}

	@Override
	public void onActivityStop() {
	}

	@Override
	public void onActivityDestroy() {
		Zed3Log.debug("tmpGrpTrace",
				"TempGrpCallActivity#onActivityDestroy() enter");
		if (mHandler != null) {
			// Removes the pending status check so it cannot call finish on a destroyed activity.
			mHandler.removeCallbacks(mCheckCurrentGrpRunnable);
		}
		unregisterReceiver(tmpGrpReceiver);
		// Saves the call history with the final member list, passing 2 when this user created the
		// group and 1 when it joined.
		if (isCreator) {
			Receiver.saveTmpGrpCallHistory(tempGrpId, tempGroupName,
					mMemberList, 2);
		} else {
			Receiver.saveTmpGrpCallHistory(tempGrpId, tempGroupName,
					mMemberList, 1);
		}
	}
}
