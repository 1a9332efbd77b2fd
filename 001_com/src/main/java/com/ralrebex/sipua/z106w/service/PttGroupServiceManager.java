/*
 * Singleton that connects the SIP user agent's current PTT group to the rest of the app. Its
 * constructor registers two receivers on the application context. A group-status broadcast
 * dispatches CURRENT_PTT_GROUP_STATE_CHANGED with the intent, then handlePttState works out the
 * speaker, number and self-speaking flag into static fields. notifyLauncherGroupChanged then
 * passes those fields to the "lockscreen" client service. A timeout broadcast sends the same
 * bundle with a timeout text. Call start/stop goes to GroupCallUtil, and a group switch goes
 * through the user agent before dispatching PTT_GROUP_CHANGED.
 */
package com.ralrebex.sipua.z106w.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralrebex.groupcall.GroupCallUtil;
import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.PttGrps;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.common.service.client.ClientServiceFactory;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.utils.Tools;
import com.ralrebex.utils.Zed3Log;

import java.util.List;

public class PttGroupServiceManager extends PttGroupService {

	/**
	 * Built when the class loads, and the constructor registers receivers, so
	 * SipUAApp.getAppContext() must already return a context at first use.
	 */
	private static final PttGroupServiceManager sInstance = new PttGroupServiceManager();

	public static final String ACTION_PTT_GROUP_STATUS = "com.ralrebex.sipua.ui_groupcall.group_status";

	public static final String ACTION_PTT_GROUP_STATUS_LAUNCHER = "com.ralrebex.sipua.ui_groupcall.group_status_tolauncher";
	public static final String EXTRA_PTT_GROUP_STATE = "com.ralrebex.sipua.ui_groupcall.group_state_tolauncher";
	public static final String EXTRA_PTT_GROUP_NAME = "com.ralrebex.sipua.ui_groupcall.group_name_tolauncher";
	public static final String EXTRA_PTT_GROUP_CURRENT_SPEAKER = "com.ralrebex.sipua.ui_groupcall.group_current_speaker_tolauncher";
	public static final String EXTRA_PTT_GROUP_USERNAME = "com.ralrebex.sipua.ui_groupcall.group_username_tolauncher";

	/**
	 * Written by handlePttState and read by both launcher notifications; the value from the last
	 * status broadcast is what gets reported.
	 */
	public static String speaker, mGroupName, userNum;
	public static boolean isSelfSpeaking;
	
	/**
	 * Group state as of the last group-status broadcast that took handlePttState's else branch;
	 * compared there to detect a repeated idle state.
	 */
	PttGrp.E_Grp_State mLastPttGrpState;

	/**
	 * Sends the current group name with an empty speaker, the localized timeout text as state and
	 * self-speaking false, but only when the system service is supported.
	 */
	BroadcastReceiver PttGrpTimeOutReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent mIntent) {
			Log.i(TAG, String.valueOf(mLastPttGrpState));
			if (PttManagerService.getDefault().isSupportSysService()) {
				Bundle bundle = new Bundle();
				bundle.putString("action", "notifyGroupStateChanged");
				bundle.putString(EXTRA_PTT_GROUP_STATE, SipUAApp.getAppContext().getResources().getString(R.string.ptt_timeout));
				bundle.putString(EXTRA_PTT_GROUP_NAME, mGroupName);
				bundle.putString(EXTRA_PTT_GROUP_CURRENT_SPEAKER, "");
				bundle.putBoolean(EXTRA_PTT_GROUP_USERNAME, false);
				
				if (PttManagerService.getDefault().isSupportSysService()) {
					com.ralrebex.sipua.common.service.client.LockScreenService lockScreenService = (com.ralrebex.sipua.common.service.client.LockScreenService) ClientServiceFactory
							.getFactory(SipUAApp.getAppContext())
							.getService("lockscreen");
					lockScreenService.notifyGroupStateChanged(bundle);
				}
			}
		}
	};

	public static PttGroupServiceManager getDefault() {
		return sInstance;
	}

	private PttGrp.E_Grp_State currentState;

	private boolean mPttDown;

	private PttGroupServiceManager() {
		registerPttGroupStateChangedReceiver();
		registerPttGroupTimeOutReceiver();
	}

	@Override
	public boolean startGroupCall() {
		mPttDown = true;
		Tools.writeFileToSD("PttGroupServiceManager\ufffd\ufffdstartGroupCall");
		// The first flag starts the group call; stopGroupCall passes false to end it. Both methods
		// always return true.
		GroupCallUtil.makeGroupCall(true, false);
		return true;
	}

	@Override
	public boolean stopGroupCall() {
		mPttDown = false;
		GroupCallUtil.makeGroupCall(false, false);
		return true;
	}

	@Override
	public PttGrp getCurrentPttGroup() {
		PttGrp pttGrp = null;
		// no group before the engine has a user agent; callers check for null
		if (Receiver.GetCurUA() != null) {
			pttGrp = Receiver.GetCurUA().GetCurGrp();
		}
		return pttGrp;
	}

	@Override
	public boolean isPttMode() {
		return false;
	}

	@Override
	public List<PttGrp> getPttGroups(String domain) {
		return null;
	}

	private int getGrpsCount() {
		return Receiver.GetCurUA().GetAllGrps().GetCount();
	}

	String TAG = "PttGroupServiceManager";
	
	private PttGrp mLastPttGrp = null;

	@Override
	public void changeCurrentPttGroup(PttGrp pttGroup) {

		UserAgent ua = Receiver.GetCurUA();
		Zed3Log.debug("pttTrace",
				"PttManagerService#nextTalkGroupByIndex step one");
		if (ua != null) {
			PttGrp curGrp = ua.GetCurGrp();
			Zed3Log.debug("pttTrace",
					"PttManagerService#nextTalkGroupByIndex step two");
			// Switches only when both groups exist and differ by reference. SetCurGrp is given
			// true, and the change event carries just the PTT_GROUP_CHANGED code, not the group.
			if (curGrp != null && pttGroup != null && curGrp != pttGroup) {
				Zed3Log.debug("pttTrace",
						"PttManagerService#nextTalkGroupByIndex step three");
				ua.SetCurGrp(pttGroup, true);
				pttGroupChangedNotifier(pttGroup);
				Zed3Log.debug("pttTrace",
						"PttGroupManagerService#nextTalkGroupByIndex setCurrentGroup");
			} else {
				Zed3Log.debug("pttTrace",
						"PttGroupManagerService#nextTalkGroupByIndex ");
			}

		} else {
			Zed3Log.debug("pttTrace",
					"PttGroupManagerService#nextTalkGroupByIndex current UserAgent is null");
		}

	}

	private void pttGroupChangedNotifier(PttGrp pttGroup) {
		EventDispatcher.getDefault().dispatch(
				Event.obtain(PTT_GROUP_CHANGED, EventType.CONTENT_DATASET_CHANGED_EVENT));
	}

	@Override
	public PttGrps getAllPttGroups() {
		return Receiver.GetCurUA().GetAllGrps();
	}

	final BroadcastReceiver mPttGroupStateChanged = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts are dropped while the user agent has no current group.
			PttGrp pttGrp = getCurrentPttGroup();
			if (pttGrp != null) {
				currentState = pttGrp.state;
				Log.i("pttStateTrace", "onReceive ptt group state = "
						+ String.valueOf(currentState));
				Log.i("pttStateTrace", "dispatch ptt group state changend intent");
				// Extra "1" carries the speaker text. It is trimmed and written back before
				// dispatch, so listeners and handlePttState see the same value. For example, "
				// 1001 Alice " becomes "1001 Alice".
				String  currentSpeaker = intent.getExtras().getString("1");
				if(currentSpeaker != null){
					currentSpeaker = currentSpeaker.trim();
				}
				intent.putExtra("1", currentSpeaker);
				EventDispatcher.getDefault().dispatch(
						Event.obtain(CURRENT_PTT_GROUP_STATE_CHANGED, intent,
								EventType.CONTENT_DATASET_CHANGED_EVENT));
				// Runs after the event dispatch, so listeners see the intent before the static
				// speaker fields are updated. notifyLauncherGroupChanged runs last and reads the
				// updated fields.
				handlePttState(intent);
				notifyLauncherGroupChanged();
			}
		}
	};

	private void notifyLauncherGroupChanged() {
		if (PttManagerService.getDefault().isSupportSysService()) {
			// The bundle takes state, name, speaker and self flag from fields that handlePttState
			// has just set.
			Log.i(TAG, mLastPttGrpState.toString());
			Log.i(TAG, "notifyLauncherGroupChanged mGroupName=" + mGroupName
					+ " ,speaker=" + speaker + " ,isSelfSpeaking"
					+ isSelfSpeaking + " ,mLastPttGrpState"
					+ mLastPttGrpState.toString());
			Bundle bundle = new Bundle();
			bundle.putString("action", "notifyGroupStateChanged");
			bundle.putString(EXTRA_PTT_GROUP_STATE, mLastPttGrpState.toString());
			bundle.putString(EXTRA_PTT_GROUP_NAME, mGroupName);
			bundle.putString(EXTRA_PTT_GROUP_CURRENT_SPEAKER, speaker);
			bundle.putBoolean(EXTRA_PTT_GROUP_USERNAME, isSelfSpeaking);
			if (PttManagerService.getDefault().isSupportSysService()) {
				com.ralrebex.sipua.common.service.client.LockScreenService lockScreenService = (com.ralrebex.sipua.common.service.client.LockScreenService) ClientServiceFactory
						.getFactory(SipUAApp.getAppContext())
						.getService("lockscreen");
				lockScreenService.notifyGroupStateChanged(bundle);
			}
		}
	}

	private void handlePttState(Intent intent) {
		// The text is split on single spaces. "1001 Alice" gives userNum "1001" and speaker
		// "Alice". "1001" alone gives "1001" for both. With more parts, only the first two are
		// used, so "1001 Alice Smith" gives speaker "Alice".
		speaker = intent.getExtras().getString("1");
		userNum = "";
		if (speaker != null) {
			String[] arr = speaker.split(" ");
			if (arr.length == 1) {
				userNum = arr[0];
			} else {
				userNum = arr[0];
				speaker = arr[1];
			}
		}

		// 说话的人状态的变化都会调用，所以speaker可以根据group的prespeaker为准
		PttGrp pttGrp = PttGroupService.getService().getCurrentPttGroup();
		if (pttGrp != null) {
			// Called before any branch because it also moves mLastPttGrp to the current group.
			boolean isGroupChange = isGroupChanged();
			// Idle or shut-down groups have no live talker, so values parsed from the intent are
			// discarded.
			if (pttGrp.state == PttGrp.E_Grp_State.GRP_STATE_IDLE || pttGrp.state == PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN) {
				userNum = "";
				speaker = "";
			}
			Log.i(TAG, "notifyLauncherGroupChanged speaker1 = " + speaker);
			AutoConfigManager autoConfigManager = new AutoConfigManager(SipUAApp.getAppContext());
			String userN = DeviceInfo.AutoVNoName;
			Log.i(TAG,
					"notifyLauncherGroupChanged pttGrp.prespeakerName = "
							+ pttGrp.prespeakerName + "userN=" + userN);
			// A repeated idle state in the same group reports the previous talker. It shows the
			// "none" text if the name or number is missing, the "me" text if the number matches
			// the local user name, and otherwise the talker's name.
			if (pttGrp.state == mLastPttGrpState				
					&& pttGrp.state == PttGrp.E_Grp_State.GRP_STATE_IDLE
					&& !isGroupChange) {
				if (TextUtils.isEmpty(pttGrp.prespeakerName)
						|| TextUtils.isEmpty(pttGrp.prespeakerNum)) {
					speaker = SipUAApp.getResString(R.string.talking_none);
					isSelfSpeaking = false;
				} else if (pttGrp.prespeakerNum.equals(Settings.getUserName())) {
					speaker = SipUAApp.getResString(R.string.talking_me);
					isSelfSpeaking = true;
				} else {
					speaker = pttGrp.prespeakerName;
					isSelfSpeaking = false;
				}

				
				Log.i(TAG, "notifyLauncherGroupChanged speaker2 = " + speaker);

			} else {
				// With no speaker in the broadcast, the group's previous talker is used. If that
				// name or number is empty, speaker stays empty and isSelfSpeaking keeps its old
				// value.
				if (TextUtils.isEmpty(speaker)) {
					if (TextUtils.isEmpty(pttGrp.prespeakerName)
					|| TextUtils.isEmpty(pttGrp.prespeakerNum))  {

					} else if (pttGrp.prespeakerNum.equals(Settings.getUserName())) {
						speaker = SipUAApp.getResString(R.string.talking_me);
						isSelfSpeaking = true;
					} else {
						speaker = pttGrp.prespeakerName;
						isSelfSpeaking = false;
					}

				} else {
					// With a speaker present, self-speaking is decided by the parsed number, not
					// the name.
					isSelfSpeaking = userNum.equals(Settings.getUserName());
					if (isSelfSpeaking)
						speaker = SipUAApp.getResString(R.string.talking_me);
				}

				
				Log.i(TAG, "notifyLauncherGroupChanged speaker3 = " + speaker);
				
				mGroupName = pttGrp.grpName;
				
				// isGroupChanged has already pointed mLastPttGrp at the current group, so this
				// stores the current state for the next repeated-idle check.
				mLastPttGrpState = mLastPttGrp.state;
			}

		}

	}
	
	/**
	 * Compares by object reference; on a change it records the new group, so only the first call
	 * after a switch returns true.
	 */
	private boolean isGroupChanged() {
		PttGrp pttGrp = PttGroupService.getService().getCurrentPttGroup();
		if (pttGrp != null 
				&& mLastPttGrp != pttGrp) {	
			mLastPttGrp = pttGrp;
			return true;
		}
		
		return false;
	}

	@Override
	public String convertString(PttGrp.E_Grp_State pttState) {
		String state;
		Context context = SipUAApp.getAppContext();
		switch (pttState) {
		case GRP_STATE_IDLE:
			state = context.getResources().getString(R.string.idle);
			break;
		case GRP_STATE_INITIATING:
			state = context.getResources().getString(R.string.ptt_requesting);
			break;
		case GRP_STATE_LISTENING:
			state = context.getResources().getString(R.string.listening);
			break;
		case GRP_STATE_TALKING:
			state = context.getResources().getString(R.string.talking);
			break;
		case GRP_STATE_SHOUDOWN:
			state = context.getResources().getString(R.string.close);
			break;
		case GRP_STATE_QUEUE:
			state = context.getResources().getString(R.string.queueing);
			break;
		default:
			state = context.getResources().getString(R.string.error);
			break;
		}
		return state;
	}

	/**
	 * Called once from the private constructor, so the receiver stays registered for the life of
	 * the process.
	 */
	private void registerPttGroupStateChangedReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ACTION_PTT_GROUP_STATUS);
		// Only this app sends it; from API 33 other apps are kept out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			SipUAApp.getAppContext().registerReceiver(mPttGroupStateChanged,
					mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			SipUAApp.getAppContext().registerReceiver(mPttGroupStateChanged,
					mFilter);
		}
	}

	private void registerPttGroupTimeOutReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.ralrebex.action.PTTGRP_TIMEOUT");
		// Only this app's home screens send it; from API 33 other apps are kept out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			SipUAApp.getAppContext().registerReceiver(PttGrpTimeOutReceiver,
					mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			SipUAApp.getAppContext().registerReceiver(PttGrpTimeOutReceiver,
					mFilter);
		}
	}

}
