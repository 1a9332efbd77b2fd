/*
 * Runs the screen for a temporary group call: a member list and a status line that tracks the
 * group's talk state. onActivityCreate reads the member numbers, creator flag and group name from
 * the launching intent, registers tmpGrpReceiver and starts QueryTempGrpCallTask. That task loads
 * display names, after which loadData and the two SimpleAdapters fill the list. A TextWatcher on
 * the status line turns certain status texts into notification-light broadcasts and cancels them
 * when the text moves on, using three static flags. onActivityDestroy removes the delayed group
 * check and unregisters the receiver that onActivityCreate set up.
 */
package com.ralrebex.sipua.t190.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.groupcall.GroupCallUtil;
import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SoundLedControler;
import com.ralrebex.sipua.t190.util.NotificationReceiver;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil;
import com.ralrebex.toast.MyToast;
import com.ralrebex.sipua.systemcall.LoadingAnimation;
import com.ralrebex.utils.Zed3Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dratevan.tools.MyLog;

public class T190TempGrpCallActivity extends BasicInjectKeyEventActivity {
	/**
	 * Actions handled by tmpGrpReceiver; the closing action may carry a boolean "isTimeout" extra
	 * that decides whether a timeout toast is shown.
	 */
	public static final String ACTION_TEMP_GRP_CLOSING = "com.ralrebex.sipua.tmpgrp.closing";
	public static final String ACTION_TEMP_GRP_INVITE = "com.ralrebex.sipua.tmpgrp.invite";
    public static final String ACTION_TEMP_GRP_CREATE_SUCCESS = "com.ralrebex.sipua.tmpgrp.create_success";
    /**
     * Delay in milliseconds (5 × 1000 = 5000) before mCheckCurrentGrpRunnable runs once after
     * creation.
     */
    private static final int CHECK_DELAY_TIME = 5 * 1000;
	
	private Context mContext;
	private ListView mMembers;
	/**
	 * Member numbers. onActivityCreate replaces this list with the "groupMemberList" extra, which
	 * may be null, and invites append to it; loadData skips the loop when it is null.
	 */
	private ArrayList<String> mMemberList = new ArrayList<String>();
	/**
	 * Rows built by loadData. Both adapters wrap this same list object, so refreshes clear and
	 * refill it in place and then notify the adapter instead of building a new one.
	 */
	private List<Map<String, Object>> mDataList = new ArrayList<Map<String, Object>>();
	private TextView mStatus;
	/**
	 * Set from the intent. While isCreator is true and isCreat is still false, loadData hides the
	 * user's own number; a create-success broadcast sets isCreat.
	 */
	boolean isCreator = false;
	private String tempGroupName = "";
	private LoadingAnimation mLoadingAnimation;
	/**
	 * The two volumes are captured once at creation; the volume helpers set each stream to that
	 * captured value plus one, not the current value plus one.
	 */
	private AudioManager AM;
	private int mStreamMusicVolumn = 0;
	private int mStreamVoiceCallVolumn = 0;
	private boolean isCreat = false;
	private TextView operation_tv;
	private Handler mHandler = new Handler();
	 
	/**
	 * adapter shows name and number and is the creator's first view; adapter2 shows only the name
	 * and is used by invitees and after create success.
	 */
	SimpleAdapter adapter ;
	SimpleAdapter adapter2 ;
	/**
	 * Maps a member number to a display name. doInBackground replaces it on a worker thread, and
	 * loadData reads it.
	 */
	private HashMap<String, String> resultMap = new HashMap<String, String>();
	
	
	/**
	 * Posted once from onActivityCreate; if no temporary group call is active by then, the screen
	 * closes. onActivityDestroy removes it so it cannot run after teardown.
	 */
	private Runnable mCheckCurrentGrpRunnable = new Runnable() {
		
		@Override
		public void run() {
			Zed3Log.debug("tmpGrpTrace", "T190TempGrpCallActivity#mCheckCurrentGrpRunnable enter");
			if (!TempGroupCallUtil.isOnTempGrpCall()) {
				Zed3Log.debug("tmpGrpTrace", "T190TempGrpCallActivity#mCheckCurrentGrpRunnable finish activity");
				finish();
			}
		}
	};
	
	/**
	 * Menu, confirm and end-call keys are consumed with no action by returning true.
	 */
	@Override
	protected boolean onMenuDown() {
		
		return true;
	}
	
	@Override
	protected boolean onConfrimDown() {
		
		return true;
	}
	
	@Override
	protected boolean onEndCallDown() {
		
		return true;
	}
	
	/**
	 * Hangs up the current temporary group call if a user agent exists, then closes. onKeyDown and
	 * the cancel broadcasts also end up here.
	 */
	@Override
	protected boolean onBackDown() {
		if (Receiver.GetCurUA() != null) {
			Receiver.GetCurUA().hangupTmpGrpCall(true);
		}
		finish();
		return true;
	}
	private BroadcastReceiver tmpGrpReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// On closing, the status shows the create_timeout text whatever the cause; the toast
			// appears only when isTimeout is true. finish is delayed 1500 ms so the message stays
			// visible.
			if (intent.getAction().equals(ACTION_TEMP_GRP_CLOSING)) {
				Log.e("sunbolin", "tmpGrpReceiver ACTION_TEMP_GRP_CLOSING");
				mStatus.setText(getString(R.string.create_timeout));
				boolean isTimeout = intent.getBooleanExtra("isTimeout",false);
				if (isTimeout) {
					MyToast.showToast(true, T190TempGrpCallActivity.this,getString(R.string.temp_group_timeout));
				}
				Log.i("zdx", "ACTION_TEMP_GRP_CLOSING");
				
			   mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Log.e("sunbolin", "T190TempGrpCallActivity finish()");

						finish();
					}
				},1500);
				
			}else if (intent.getAction().equalsIgnoreCase(
					"com.ralrebex.sipua.ui_groupcall.group_status")) {
				// A status update first stops any running loading animation. It then splits extra
				// "1" on spaces: "1001 Alice" gives userNum "1001" and speaker "Alice", while
				// "1001" alone gives "1001" for both. Parts after the second are ignored.
				Log.i("T190TempGrpCallActivity", "ACTION_GROUP_STATUS enter");
				stopCurrentAnimation();
				Bundle data = intent.getExtras();
				String ber = data.getString("1");
				
					if (ber != null) {
						ber = ber.trim();}
				String userNum = "";
				String speaker = ber;
				if (ber != null) {
					String[] details = ber.split(" ");
					if (details.length == 1) {
						userNum = details[0];
					} else {
						userNum = details[0];
						speaker = details[1];
					}
				}
				PttGrp pttGrp = Receiver.GetCurUA().GetCurGrp();
				if (pttGrp != null) {
					Log.i("T190TempGrpCallActivity", "pttGrp != null");
					if (pttGrp.state == PttGrp.E_Grp_State.GRP_STATE_INITIATING) {
						Log.i("T190TempGrpCallActivity", "pttGrp.state == E_Grp_State.GRP_STATE_INITIATING");
						// In the initiating state, a new LoadingAnimation with an append count of
						// 3 animates the status. It is kept in mLoadingAnimation so the next
						// status broadcast can stop it.
						mStatus.setText(ShowPttStatus(pttGrp.state));
						mLoadingAnimation = new LoadingAnimation();
						mLoadingAnimation.setAppendCount(3).startAnimation(
								mStatus);
					} else {
						Log.i("T190TempGrpCallActivity", "pttGrp.state != E_Grp_State.GRP_STATE_INITIATING");
						// The PTT state text is immediately replaced by the speaker text, so only
						// the speaker text stays visible, but both changes pass through the
						// TextWatcher.
						mStatus.setText(ShowPttStatus(pttGrp.state));
						mStatus.setText(ShowSpeakerStatus(speaker, userNum));
					}

				} else {
					Log.i("T190TempGrpCallActivity", "pttGrp == null");
					mStatus.setText(getResources().getString(R.string.status_none));
				}
			} else if (intent.getAction().equalsIgnoreCase(ACTION_TEMP_GRP_INVITE)) {
				// Only numbers not already in mMemberList are added, so repeated invites do not
				// duplicate rows. adapter2 stays null until the name query finishes, so the notify
				// is skipped before then.
				ArrayList<String> inviteMembers = intent.getStringArrayListExtra("inviteMembers");
				Log.i("T190TempGrpCallActivity", "onReceive# ACTION_TEMP_GRP_INVITE inviteMembers =" 
						+ (inviteMembers == null ? "null" : inviteMembers.toString()));
				if (inviteMembers != null && inviteMembers.size() >0) {
					for (int i = 0; i < inviteMembers.size(); i++) {
						String inviteMember = inviteMembers.get(i);
						if (!mMemberList.contains(inviteMember)) {
							mMemberList.add(inviteMember);
							
							Log.i("T190TempGrpCallActivity", "onReceive# ACTION_TEMP_GRP_INVITE mMemberList add \uff1a "
									           + (inviteMembers == null ? "null" : inviteMembers.toString()));
						}
					}
					loadData();
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							if (adapter2 != null) {
								adapter2.notifyDataSetChanged();
							}
						}
					});
					Log.i("T190TempGrpCallActivity", "onReceive# ACTION_TEMP_GRP_INVITE notify");
					Log.i("T190TempGrpCallActivity", "onReceive# ACTION_TEMP_GRP_INVITE mMemberList = " 
							+ (mMemberList == null ? "null" : mMemberList.toString()));
				} 
		    } else if (intent.getAction().equalsIgnoreCase(ACTION_TEMP_GRP_CREATE_SUCCESS)) {

		        // After create success, isCreat stops loadData from hiding the user's own number,
		        // and the list switches to the name-only adapter2.
		        mStatus.setText(R.string.create_success);
		        isCreat = true;
		        loadData();
		        mMembers.setAdapter(adapter2);

		        runOnUiThread(new Runnable() {
		            @Override
		            public void run() {
		                if (adapter2 != null) {
		                    adapter2.notifyDataSetChanged();
		                }
		            }
		        });
		    } 
			// This check sits outside the if/else chain, so either of these two actions always
			// hangs up and closes through onBackDown.
			if (("android.intent.action.cancel".equals(intent.getAction()) || "flyscale.hotkey.power.up".equals(intent.getAction()))) {
				onBackDown();
			}
		}
	};

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		setBasicTitle(getResources().getString(R.string.temp_group_call));
		setContentView(R.layout.lite_activity_temp_group_call);
		mContext = this;
		Intent intent = getIntent();
		// May be null when the extra is absent; loadData and the invite branch rely on that being
		// handled.
		mMemberList = intent.getStringArrayListExtra("groupMemberList");
		isCreator = intent.getBooleanExtra("isCreator", false);
		// An invitee signals the accepted sound/LED state. If a temp call object exists but is not
		// yet on call, it also sends the accept intent through PttManagerService.
		if (!isCreator) {
			SoundLedControler.dispatch(SoundLedControler.State.TEMPPTT_ACCEPTED);
		}
		
		if (!isCreator && TempGroupCallUtil.mCall != null
				&& !TempGroupCallUtil.mCall.isOnCall() ){
			PttManagerService.getDefault().sendIntent(new Intent("com.ralrebex.action.TEMPPTT_ACCEPT"));
		}
		tempGroupName = intent.getStringExtra("tempGroupName");
		Zed3Log.i("tempgrpcalltrace", "T190TempGrpCallActivity.onActivityCreate() getStringExtra tempGroupName = " + tempGroupName);
		AM = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		mStreamMusicVolumn = AM.getStreamVolume(AudioManager.STREAM_MUSIC);
		mStreamVoiceCallVolumn = AM
				.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
		// The filter lists every action tmpGrpReceiver tests. Registration here must stay paired
		// with unregisterReceiver in onActivityDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_TEMP_GRP_CLOSING);
		filter.addAction("com.ralrebex.sipua.ui_groupcall.group_status");
		filter.addAction(ACTION_TEMP_GRP_INVITE);
		filter.addAction(ACTION_TEMP_GRP_CREATE_SUCCESS);
		filter.addAction("android.intent.action.cancel");
		filter.addAction("flyscale.hotkey.power.up");
		registerReceiver(tmpGrpReceiver, filter);
		
		mMembers = (ListView) findViewById(R.id.gv_members);

		mStatus = (TextView) findViewById(R.id.tv_status);
		
		// beforeTextChanged records which lit state the outgoing text was. afterTextChanged lights
		// for an incoming lit state, or otherwise sends one cancel for the state being left.
		mStatus.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				Log.e("notification","beforeTextChanged s: " + s.toString());
				// The flags are set only from the old text and are static, so every instance of
				// this activity shares them.
				String statue = getResources().getString(R.string.talking);
				if (!TextUtils.isEmpty(s) && statue.equals(s.toString())) {
					isCancelTempTalk = true;
				}
				
				String listenSta = getResources().getString(R.string.listening);
				if (!TextUtils.isEmpty(s) && listenSta.equals(s.toString())) {
					isCancelTempListen = true;
				}
				
				String tempCreating = getResources().getString(R.string.temp_group_creating);
				if (!TextUtils.isEmpty(s) && tempCreating.equals(s.toString())) {
					isCancelTempCreating = true;
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				Log.e("notification","afterTextChanged s:" + s.toString());
				String tempTalk = getResources().getString(R.string.talking);
				String tempListening = getResources().getString(
						R.string.listening);
				String tempCreating = getResources().getString(R.string.temp_group_creating);
				// Talking and creating both send the red initiate broadcast; listening sends the
				// green receive broadcast.
				if (!TextUtils.isEmpty(s) && tempTalk.equals(s.toString())) {
					Log.e("notification","sendBroadcast  ACTION_TEMPORARY_INTERCOM_INITIATE_RED ");
					sendBroadcast(new Intent(NotificationReceiver.ACTION_TEMPORARY_INTERCOM_INITIATE_RED));
				}else if (!TextUtils.isEmpty(s) && tempListening.equals(s.toString())) {
					Log.e("notification","sendBroadcast  ACTION_TEMPORARY_INTERCOM_RECEIVE_GREEN ");
					sendBroadcast(new Intent(NotificationReceiver.ACTION_TEMPORARY_INTERCOM_RECEIVE_GREEN));
				}else if (!TextUtils.isEmpty(s) && tempCreating.equals(s.toString())) {
					Log.e("notification","sendBroadcast  ACTION_TEMPORARY_INTERCOM_INITIATE_RED ");
					sendBroadcast(new Intent(NotificationReceiver.ACTION_TEMPORARY_INTERCOM_INITIATE_RED));
				} else {
					// Example: the text goes from talking to idle. beforeTextChanged set
					// isCancelTempTalk; here idle matches no lit state, so a cancel with lightID 5
					// is sent and the flag is cleared. Leaving listening uses 6, and leaving
					// creating uses 5.
					if (isCancelTempTalk && !tempTalk.equals(s.toString())) {
						isCancelTempTalk = false;
						Intent i = new Intent(NotificationReceiver.ACTION_CANCEL_LIGHT);
						i.putExtra("lightID", 5);
						sendBroadcast(i);
					}else if (isCancelTempListen && !tempListening.equals(s.toString())) {
						isCancelTempListen = false;
						Intent i = new Intent(NotificationReceiver.ACTION_CANCEL_LIGHT);
						i.putExtra("lightID", 6);
						sendBroadcast(i);
					}else if (isCancelTempCreating && (TextUtils.isEmpty(s) || !tempCreating.equals(s.toString()))) {
						isCancelTempCreating = false;
						Intent i = new Intent(NotificationReceiver.ACTION_CANCEL_LIGHT);
						i.putExtra("lightID", 5);
						sendBroadcast(i);
					}
				}
			}
		});
		// The list stays empty until this task's onPostExecute builds the adapters; the status
		// line is set right away below.
		new QueryTempGrpCallTask().execute();
		// The creator shows the creating text, which also lights red through the watcher; an
		// invitee reads the current group state instead.
		if (isCreator) {
			mStatus.setText(getString(R.string.temp_group_creating));
		} else {
			initStatus();
		}
		mHandler.postDelayed(mCheckCurrentGrpRunnable, CHECK_DELAY_TIME);	
		operation_tv = (TextView) findViewById(R.id.operation_tv);
		operation_tv.requestFocus();
		operation_tv.setFocusable(true);
		operation_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	/**
	 * Back calls onBackDown and is still passed to super.onKeyDown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			MyLog.d("gengjibin", "1111111111111111111111111111111111");
			this.onBackDown();
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void initStatus() {
		// Unlike the status broadcast, this takes the speaker number and name from the group's
		// speakerN and speaker fields.
		PttGrp pttGrp = Receiver.GetCurUA().GetCurGrp();
		if (pttGrp != null) {
			Log.i("T190TempGrpCallActivity", "pttGrp != null");
			if (pttGrp.state == PttGrp.E_Grp_State.GRP_STATE_INITIATING) {
				Log.i("T190TempGrpCallActivity", "pttGrp.state == E_Grp_State.GRP_STATE_INITIATING");
				mStatus.setText(ShowPttStatus(pttGrp.state));
				mLoadingAnimation = new LoadingAnimation();
				mLoadingAnimation.setAppendCount(3).startAnimation(mStatus);

			} else {
				Log.i("T190TempGrpCallActivity", "pttGrp.state != E_Grp_State.GRP_STATE_INITIATING");
				mStatus.setText(ShowPttStatus(pttGrp.state));
				String userNum = pttGrp.speakerN;
				String speaker = pttGrp.speaker;
				String status = ShowSpeakerStatus(speaker, userNum);
				Log.i("T190TempGrpCallActivity", "T190TempGrpCallActivity.initStatus() status " + status);
				mStatus.setText(status);
			}

		} else {
			Log.i("T190TempGrpCallActivity", "pttGrp == null");
			mStatus.setText(getResources().getString(R.string.status_none));
		}

	}

	/**
	 * Rebuilds mDataList from mMemberList. When no name is known, the last five characters are
	 * shown: "1234567" gives "34567", and "123" stays "123".
	 */
	private void loadData() {
		mDataList.clear();
		if (mMemberList != null) {
			for (int i = 0; i < mMemberList.size(); i++) {
				Map<String, Object> member = new HashMap<String, Object>();
				if(isCreator && !isCreat){
					String memberName = mMemberList.get(i);
					if(Settings.getUserName().equals(memberName)){
						continue;
					}
				}
				
				String showText = "";
				
				// A name from resultMap is used when the number has one; an empty name falls
				// through to the digit fallback.
				if(resultMap != null && !resultMap.isEmpty() && resultMap.containsKey(mMemberList.get(i))) {
					showText = resultMap.get(mMemberList.get(i));
				}
				
				// No known name: show the last five digits of the number
				if (TextUtils.isEmpty(showText)) {
					int len = mMemberList.get(i).length();
					if (len > 5) {
						showText = mMemberList.get(i).substring(len - 5, len);
					} else {
						showText  = mMemberList.get(i);
					}
				}
				
				member.put("memberName", showText);
				member.put("memberNum", mMemberList.get(i));
				mDataList.add(member);
			}
		}
	}	
	/**
	 * The database lookup runs off the UI thread. onPostExecute is already on the UI thread, and
	 * the Handler post defers adapter setup by one more message. Invitees get adapter2 and the
	 * creator gets adapter.
	 */
	private class QueryTempGrpCallTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {
			resultMap = DataBaseService.getInstance().getMembersInfoFromDB();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					loadData();
					adapter2 = new SimpleAdapter(
							T190TempGrpCallActivity.this, mDataList,
							R.layout.lite_call_record_item2, new String[] { "memberName" },
							new int[] { R.id.userName });
					adapter = new SimpleAdapter(
							T190TempGrpCallActivity.this, mDataList,
							R.layout.lite_call_record_item, new String[] {"memberName", "memberNum" },
							new int[] { R.id.userName, R.id.userNumber });
					if (!isCreator) {
						mMembers.setAdapter(adapter2);
					} else {
						mMembers.setAdapter(adapter);
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request code 1 with RESULT_OK, the invited numbers are appended without a duplicate
		// check, and the creator's adapter is notified.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				List<String> inviteMembers = data.getStringArrayListExtra("inviteMembers");
				for (String member : inviteMembers) {
					mMemberList.add(member);
				}
				loadData();
				adapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
    private void stopCurrentAnimation() {
        if (mLoadingAnimation != null) {
            mLoadingAnimation.stopAnimation();
        }
    }
	 /**
	  * Maps each group state to its label; any other state gives the error string.
	  */
	 public String ShowPttStatus(PttGrp.E_Grp_State pttState) {
	        String str = null;
	        switch (pttState) {
	            case GRP_STATE_SHOUDOWN:
	                str = getString(R.string.close);
	                break;
	
	            case GRP_STATE_IDLE:
	                str = getString(R.string.idle);
	                break;
	
	            case GRP_STATE_TALKING:
	                str = getString(R.string.talking);
	                break;
	
	            case GRP_STATE_LISTENING:
	                str = getString(R.string.listening);
	                break;
	
	            case GRP_STATE_QUEUE:
	                str = getString(R.string.queueing);
	                break;
	            case GRP_STATE_INITIATING:
	                str = getString(R.string.ptt_requesting);
	                break;
	            default:
	                str = getResources().getString(R.string.error);
	                break;
	        }
	        return str;
	    }
	    
	    public String ShowSpeakerStatus(String speakerName, String userNum) {
	        String str;
	        // A null or empty speaker gives talking_none. A speaker whose number equals the user's
	        // name gives talking_me. Anyone else gives talking_someOne with the name in full-width
	        // parentheses. userNum must be non-null whenever a speaker is given.
	        if (speakerName != null && !speakerName.equals("")) {
	            if (userNum.equals(Settings.getUserName())) {
	                str = getResources().getString(R.string.talking_me);
	            } else {
	                str = getResources().getString(R.string.talking_someOne)
	                        + "\uFF08" + speakerName + "\uFF09";
	            }
	        } else {
	            str = getResources().getString(R.string.talking_none);
	        }
	        return str;
	    }
	    /**
	     * Sets both streams to the creation-time volume plus one, then calls makeGroupCall(true,
	     * false); onVolumeUp calls makeGroupCall(false, false) without touching the volume.
	     */
	    private boolean onVolumeDown() {
			AM.setStreamVolume(AudioManager.STREAM_MUSIC,
					mStreamMusicVolumn + 1, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			AM.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
					mStreamVoiceCallVolumn + 1, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			GroupCallUtil.makeGroupCall(true, false);
			return true;
		}
		private boolean onAlwaysVolumeDown() {
			AM.setStreamVolume(AudioManager.STREAM_MUSIC,
					mStreamMusicVolumn + 1, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			AM.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
					mStreamVoiceCallVolumn + 1, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

			return true;
		}

		private boolean onVolumeUp() {
			Zed3Log.debug("videoTrace", "volumn up");
			GroupCallUtil.makeGroupCall(false, false);
			return true;
		}
		/**
		 * Set by beforeTextChanged and cleared when the matching cancel broadcast is sent; static,
		 * so they outlive a single activity instance.
		 */
		private static boolean  isCancelTempTalk = false;
		private static boolean isCancelTempListen = false;
	    private static boolean isCancelTempCreating = false;
	    

	@Override
	public void onActivityDestroy() {
		Zed3Log.debug("tmpGrpTrace", "T190TempGrpCallActivity#onActivityDestroy() enter");
		if (mHandler != null) {
			mHandler.removeCallbacks(mCheckCurrentGrpRunnable);
		}
		unregisterReceiver(tmpGrpReceiver);
	}

	/**
	 * Returns 0; the layout is set directly in onActivityCreate through setContentView.
	 */
	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public void onActivityStart() {}

	@Override
	public void onActivityPause() {}

	@Override
	public void onActivityStop() {}
}
