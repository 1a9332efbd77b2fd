/*
 * Routes the app's PTT, call, heartbeat and temporary-group intents to handlers that drive
 * SoundLedControler tones and LEDs, speaker routing, the current UserAgent's talk group, and call
 * answer or reject. Callers use sendIntent. dispatchIntent first asks onInterceptAction whether to
 * drop the action, then picks one handler by action string. All state lives in the single eagerly
 * built instance. That instance registers a receiver for group-status broadcasts and republishes
 * group, state and group-to-group changes through three Observables. Timeouts for heartbeats,
 * incoming ringing and temporary groups run as Runnables on a main-looper Handler. The channel
 * saved in SharedPreferences picks the talk group after each successful registration.
 */
package com.ralrebex.sipua.z106w.fw.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Proxy;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.ralrebex.audio.AudioUtil;
import com.ralrebex.groupcall.GroupCallUtil;
import com.ralrebex.location.MyLocationManager;
import com.ralrebex.media.RtpStreamReceiver_group;
import com.ralrebex.media.TipSoundPlayer;
import com.ralrebex.sipua.LocalConfigSettings;
import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.PttGrps;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.common.dataprovider.DataProvider;
import com.ralrebex.sipua.phone.Call;
import com.ralrebex.sipua.remotemessage.RemoteMessengerToLauncher;
import com.ralrebex.sipua.systemcall.SystemCallManager;
import com.ralrebex.sipua.ui.MainActivity;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.fw.system.SystemService;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.SoundLedControler;
import com.ralrebex.sipua.SoundLedControler.State;
import com.ralrebex.sipua.z106w.service.IntentHandleService;
import com.ralrebex.sipua.z106w.service.PttUserService;
import com.ralrebex.sipua.z106w.service.Zed3IntentService;
import com.ralrebex.sipua.z106w.ui.phototransfer.PhotoTransferEditActivity;
import com.ralrebex.utils.Tools;
import com.ralrebex.utils.Zed3Log;
import com.ralrebex.utils.Zed3SpeechSynthesizer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.dratevan.sip.message.converter.ReceiveSipMessageConverter;
import org.dratevan.sip.message.converter.SendSipMessageConverter;

public class PttManagerService {
	private static final String LOG_TAG = PttManagerService.class.getSimpleName();
	/**
	 * Built when the class loads, so the constructor's receiver registration runs at that moment
	 * and needs SipUAApp.mContext to be set already; getDefault returns this same object to every
	 * caller.
	 */
	private static PttManagerService sInstance = new PttManagerService();

	/**
	 * Intent actions and extras for the top-activity monitor; the static launch and shutdown
	 * helpers near the end fill them in and route them through sendIntent.
	 */
	public static final String ACTION_LAUNCH_MONITOR_TOP_ACTIVITY = "com.ralrebex.action.LAUNCH_MONITOR_TOP_ACTIVITY";
	public static final String ACTION_SHUTDOWN_MONITOR_TOP_ACTIVITY = "com.ralrebex.action.SHUTDOWN_MONITOR_TOP_ACTIVITY";
	public static final String EXTRA_MOTINOR_PACKAGE_NAME = "com.ralrebex.extra.MONITOR_PACKAGE_NAME";
	public static final String EXTRA_MONITOR_TIMES = "com.ralrebex.extra.MONITOR_TIMES";

	public static final String ACTION_AUDIO_INCOMING_CALL = "com.ralrebex.action.AUDIO_INCOMING_CALL";
	public static final String ACTION_AUDIO_IDLE = "com.ralrebex.action.AUDIO_IDLE";
	public static final String ACTION_AUDIO_REJECT = "com.ralrebex.action.AUDIO_REJECT";
	public static final String ACTION_AUDIO_ACCEPT = "com.ralrebex.action.AUDIO_ACCEPT";

	public enum AlarmEmergencyCaller{
		NORMAL,SYSTEM_CALL
	}
	
	public static final String ACTION_AUDIO_SEND_MUTE_DATA = "com.ralrebex.action.AUDIO_SEND_MUTE_DATA";
	public static final String ACTION_AUDIO_SEND_NORMAL_DATA = "com.ralrebex.action.AUDIO_SEND_NORMAL_DATA";

	public static final String ACTION_AUDIO_CALLIN = "com.ralrebex.action.AUDIO_CALLIN";
	public static final String ACTION_GOING_CALL = "com.ralrebex.action.GOING_CALL";

	public static final String ACTION_AUDIO_EMERGENCY = "com.ralrebex.action.AUDIO_EMERGENCY";
	public static final String EXTRA_AUDIO_EMERGENCY_NUMBER = "com.ralrebex.extra.AUDIO_EMERGENCY_NUMBER";

	public static final String ACTION_VIDEO_ACCEPT = "com.ralrebex.action.VIDEO_ACCEPT";
	public static final String ACTION_VIDEO_INCOMING_CALL = "com.zed.action.VIDEO_INCOMING_CALL";

	public static final String ACTION_PTT_GROUP_NOT_FOUND = "com.ralrebex.sipua.PTT_GROUP_NOT_FOUND";
	public static final String ACTION_PTT_GROUP_STATUS = "com.ralrebex.sipua.ui_groupcall.group_status";
	public static final String ACTION_GROUP_2_GROUP = "com.ralrebex.sipua.ui_groupcall.group_2_group";
	public static final String ACTION_CHANGE_TALK_GROUP = "com.ralrebex.action.CHANGE_TALK_GROUP";
	public static final String EXTRA_CHANGE_TALK_GROUP_INDEX = "com.ralrebex.extra.CHANGE_TALK_GROUP_INDEX";
	public static final String ACTION_NEXT_TALK_GROUP = "next_talk_group";
	/**
	 * Current talk group counted from 1, or 0 right after resetCurrentGroupIndex; the next and
	 * change paths add or subtract 1 when converting it to the 0-based index that
	 * PttGrps.GetGrpByIndex takes.
	 */
	private int mCurrentTalkGroupIndex = 0;
	public static final String ACTION_SYSTEM_AUDIO_EXCEPTION = "com.ralrebex.action.SYSTEM_AUDIO_EXCEPTION";
	public static final String ACTION_TEMPPTT_OUTCALL = "com.ralrebex.action.TEMPPTT_OUTCALL";
	public static final String ACTION_TEMPPTT_CLOSED = "com.ralrebex.action.TEMPPTT_CLOSED";
	public static final String ACTION_TEMPPTT_OUTCALL_ACCEPTED = "com.ralrebex.action.TEMPPTT_OUTCALL_ACCEPTED";
	public static final String ACTION_TEMPPTT_ACCEPTE = "com.ralrebex.action.TEMPPTT_ACCEPTE";
	public static final String ACTION_TEMPPTT_HANGUP = "com.ralrebex.action.TEMPPTT_HANGUP";
	public static final String ACTION_TEMPPTT_REJECT = "com.ralrebex.action.TEMPPTT_REJECT";

	
	/**
	 * One-shot callback that is set only for ACTION_CHANGE_TALK_GROUP. nextTalkGroupByIndex runs
	 * it after switching, or when no switch is needed, and the callback clears itself, so switches
	 * from other paths stay silent.
	 */
	private Callback mSpeakPttGtpName;
	
	public static final String ACTION_CHANGEGROUP_BY_CURRENT_INDEX = "com.zed.action.CHANGEGROU_BY_CURRENTINDEX";

	private static BasicActivity curTopBasicActivity = null;


	public static final String ACTION_ON_SEND_HEARTBEAT = "com.ralrebex.action.ON_SEND_HEARTBEAT";
	public static final String ACTION_ON_RECEIVE_HEARTBEAT = "com.ralrebex.action.ON_RECEIVE_HEARTBEAT";
	/**
	 * A sent heartbeat must be answered within these 15 s, or mHeartBeatTimeoutRunner counts a
	 * miss.
	 */
	static final int RECEIVE_TIMEOUT_TIME = 15*1000;
	public static final String ACTION_AUDIO_CALL_TIMEOUT = "com.zed.action.ADUIO_CALL_TIMEOUT";
	/**
	 * Debounce delay for the call-timeout tone: each ACTION_AUDIO_CALL_TIMEOUT restarts this 2 s
	 * wait.
	 */
	static final int AUDIO_CALL_TIMEOUT_TIME = 2000;
	/**
	 * Incoming ringing that is not answered within 90 s is stopped and rejected by
	 * mAudioIncommingTimeoutRunner.
	 */
	static final long INCOMMING_TIME_OUT = 90*1000;
	/**
	 * Last group state seen by the status receiver; the receiver compares it with the new state to
	 * spot a LISTENING to IDLE or SHUTDOWN change, on which it closes the speaker.
	 */
	private PttGrp.E_Grp_State mPrePttGroupState;

	/**
	 * java.util.Observable skips notification unless its changed flag is set, so this override
	 * sets the flag first; every notifyObservers call then reaches all observers, even when the
	 * same data is sent twice.
	 */
	private abstract class AbstractObservable extends Observable {
		@Override
		public void notifyObservers(Object data) {
			setChanged();
			super.notifyObservers(data);
		}
	}

	private final class ContentChangedObservable extends AbstractObservable {
	}

	/**
	 * Observers of this one receive the newly selected PttGrp; the state observable gets the
	 * group's state enum, or null when there is no current group; the group-to-group observable
	 * always receives null.
	 */
	final ContentChangedObservable mPttGroupObservable = new ContentChangedObservable();
	final ContentChangedObservable mPttGroupStateObservable = new ContentChangedObservable();
	final ContentChangedObservable mGroup2GroupObservable = new ContentChangedObservable();

	/**
	 * One runner is reused for every incoming call; its isRun flag keeps a second incoming intent
	 * from restarting the ringing or the 90 s timeout.
	 */
	final AudioIncommingCallRunner mAudioIncommingCallRunner = new AudioIncommingCallRunner();
	PowerManager.WakeLock mWakeLock;

	/**
	 * True only after onPttDown passes its checks; onPttUp acts only when this is set, so a key
	 * release whose press was refused (2G network) sends nothing.
	 */
	private boolean mPttDown;
	
	private boolean mIsEmergency;
	public static final int MIN_GRUOP_INDEX = 1;
	public static final int MAX_GROUP_INDEX = 16;
	public static final String ACTION_REGISTER_SUCCESS_TO_SYSTEM = "com.ralrebex.action.REGISTER_SUCCESS";
	public static final String EXTRA_SIP_IP = "com.ralrebex.extra.SIP_IP";
	public static final String EXTRA_SIP_PORT = "com.ralrebex.extra.SIP_PORT";
	/**
	 * Preference key under INDEX_CONTAINTER that holds the selected channel, counted from 1.
	 */
	static final String CURRENT_INDEX = "CURRENT_PTT_GROUP_INDEX";
	public static final String ACTION_REGISTER_SUCCESSED = "com.ralrebex.action.REGISTER_SUCCESSED";

	/**
	 * initAbortActions reads the SD-card config to decide which heartbeat actions to drop, so it
	 * runs before any intent can be dispatched.
	 */
	public PttManagerService() {
		initAbortActions();

		registerPttGroupStateChangedReceiver();
	}
	
	public static PttManagerService getDefault() {
		return sInstance;
	}

	static final String INDEX_CONTAINTER = "com.ralrebex.sipua.INDEX_CONTAINER";
	
	/**
	 * Returns the saved channel, or 1 when none was saved; the sDefault value assigned first is
	 * always replaced by the preference read.
	 */
	public int getCurrentIndex(){
		int index = sDefault;
		SharedPreferences sp = SipUAApp.getAppContext().getSharedPreferences(INDEX_CONTAINTER, Context.MODE_PRIVATE);
		index = sp.getInt(CURRENT_INDEX, 1);
		return index;
	}
	
	/**
	 * commit writes synchronously, so a getCurrentIndex call right after, such as the one in
	 * changeCurrnetGroup, already sees the new channel.
	 */
	public void saveIndex(int index){
		Log.i("intentTrace", "save index = "+index);
		SharedPreferences sp = SipUAApp.getAppContext().getSharedPreferences(INDEX_CONTAINTER, Context.MODE_PRIVATE);
		sp.edit().putInt(CURRENT_INDEX, index).commit();
	}
	
	/**
	 * Advances and saves the channel, wrapping after the last group, and returns the 0-based group
	 * index. Example with 4 groups: stored 2 becomes 3 and returns 2; stored 4 wraps to 1 and
	 * returns 0. With 0 groups it always saves 1 and returns 0.
	 */
	public int getNextPttGroupIndex(){
		int index = getCurrentIndex();
		int size = getPttGroupSize();
		if(index<size){
			index += 1;
		}else{
			index = 1;
		}
		saveIndex(index);
		// the channel counts from 1, the returned talk group index from 0
		return index - 1;
	}
	
	/**
	 * Talk group index used when ACTION_CHANGE_TALK_GROUP carries no index extra, which selects
	 * the first group.
	 */
	static final int sDefault = 0;
	
	/**
	 * Handles the intent synchronously on the caller's thread and always returns false, because
	 * dispatchIntent does.
	 */
	public boolean sendIntent(Intent intent){
		return dispatchIntent(intent);
	}
	
	/**
	 * Checks actions in a fixed order, so only the first matching branch runs. An intercepted
	 * action skips every handler and also the exit log. Null or empty actions pass the intercept
	 * check but reach no handler.
	 */
	private boolean dispatchIntent(Intent intent) {
		Zed3Log.debug(LOG_TAG,
				"PttGroupManagerService#dispatchIntent enter");
		final String action = intent.getAction();
		Zed3Log.debug(LOG_TAG,
				"PttGroupManagerService#dispatchIntent intent action = "
						+ action);
		if (onInterceptAction(action)) {
			Zed3Log.debug(LOG_TAG,
					"PttGroupManagerService#dispatchIntent intercept success");
		} else {
			if (!TextUtils.isEmpty(action)) {
				if (ACTION_CHANGE_TALK_GROUP.equals(action)) {
					// The name is spoken only for this explicit change; the callback is created
					// before onChangeTalkGroup so that nextTalkGroupByIndex finds it.
					mSpeakPttGtpName = new Callback() {
						
						@Override
						public boolean handleMessage(Message msg) {
							IntentHandleService.getService().speakCurrentPttGroupName();
							mSpeakPttGtpName = null;
							return false;
						}
					};
					onChangeTalkGroup(intent);
				} else if (ACTION_NEXT_TALK_GROUP.equals(action)) {
					onNextTalkGroup(intent);
				} else if (ACTION_GROUP_2_GROUP.equals(action)) {
					onGroup2Group();
				} else if (ACTION_AUDIO_INCOMING_CALL.equals(action)) {
					onAudioIncommingCall(intent);
				} else if (ACTION_AUDIO_IDLE.equals(action)) {
					onAudioIdel(intent);
				} else if (ACTION_AUDIO_ACCEPT.equals(action)) {
					onAudioAccept(intent);
				}else if (ACTION_AUDIO_REJECT.equals(action)) {
					onAudioReject(intent);
				} else if ("com.ralrebex.action.PTT_DOWN".equals(action)) {  	
					onPttDown(intent);
				} else if ("com.ralrebex.action.PTT_UP".equals(action)) {
					onPttUp(intent);
				} else if (ACTION_AUDIO_SEND_MUTE_DATA.equals(action)) {
					onAudioMute(intent);
				} else if (ACTION_AUDIO_SEND_NORMAL_DATA.equals(action)) {
					setSendAudioNormalData(intent);
				} else if (ACTION_AUDIO_CALLIN.equals(action)) {
					onAudioAccepted(intent);
				} else if (ACTION_AUDIO_EMERGENCY.equals(action)) {
					onEmergencyCall(intent);
				} else if (ACTION_REGISTER_SUCCESSED.equals(action)) {
					onRegisterSuccessed(intent);
				} else if (ACTION_VIDEO_INCOMING_CALL.equals(action)) {
					onVideoIncommingCall(intent);
				} else if (ACTION_VIDEO_ACCEPT.equals(action)) {
					onVideoAccept(intent);
				} else if (ACTION_SYSTEM_AUDIO_EXCEPTION.equals(action)) {
					onSystemAudioException(intent);
				} else if (ACTION_AUDIO_CALL_TIMEOUT.equals(action)) {
					onAudioCallTimeout(intent);
				} else if (ACTION_ON_SEND_HEARTBEAT.equals(action)) {
					onSendHeartBeat(intent);
				} else if (ACTION_ON_RECEIVE_HEARTBEAT.equals(action)) {
					onReceiveHeartBeat(intent);
				} else if (ACTION_PTT_GROUP_NOT_FOUND.equals(action)) {
					onRegisterSuccessed(intent);
				} else if (ACTION_GOING_CALL.equals(action)) {
					onGoingCall(intent);
				}else if(ACTION_CHANGEGROUP_BY_CURRENT_INDEX.equals(action)){
					// A null callback makes changeCurrnetGroup use changeTalkGroupByIndex, which
					// sounds an error tone instead of falling back when the index is out of range.
					changeCurrnetGroup(null);
				}else if(ACTION_LAUNCH_MONITOR_TOP_ACTIVITY.equals(action)){
					launchMonitorTopActivity(intent);
				}else if(ACTION_SHUTDOWN_MONITOR_TOP_ACTIVITY.equals(action)){
					shutDownMonitorTopActivity(intent);
				}else if(ACTION_TEMPPTT_OUTCALL.equals(action)){
					onTempGrpCallOutgoning();
				}else if(ACTION_TEMPPTT_CLOSED.equals(action)){
					onTempGrpCallClosed();
				}else if(ACTION_TEMPPTT_OUTCALL_ACCEPTED.equals(action)){
					onTempGrpCallOutAccepted();
				}else if(ACTION_TEMPPTT_ACCEPTE.equals(action)){
					onTempGrpCallAccept();
				}else if(ACTION_TEMPPTT_HANGUP.equals(action) && Receiver.GetCurUA() != null){
					Receiver.GetCurUA().hangupTmpGrpCall(true);
				}else if(ACTION_TEMPPTT_REJECT.equals(action) && Receiver.GetCurUA() != null){
					Receiver.GetCurUA().rejectTmpGrpCall();
				}
			}
			Zed3Log.debug(LOG_TAG,
					"PttGroupManagerService#dispatchIntent exit");
		}
		return false;
	}

	/**
	 * A heartbeat receipt clears the miss counter and the pending timeout, then restores the LED
	 * state. If the handset is still in a PTT session and the restored state is not TALK_START,
	 * TALK_START is shown instead.
	 */
	private void onReceiveHeartBeat(Intent intent) {
		Zed3Log.debug("testptt", "PttManagerService#onReceiveHeartBeat enter");
		mHeartBeatTimeoutCount = 0;
		removeHeartBeatTimeoutHandler();
		State state = SoundLedControler.getControler().recoveryLedState();
		boolean isptt = isInPtt();
		Zed3Log.debug("testptt", "PttManagerService#onReceiveHeartBeat is in ptt = "+isptt+" , led state = "+state);
		if(isInPtt()&& SoundLedControler.State.TALK_START!=state){
			state = SoundLedControler.State.TALK_START;
			Zed3Log.debug("testptt", "PttManagerService#onReceiveHeartBeat state = TALK_START");
		}
		Zed3Log.debug("testptt", "PttManagerService#onReceiveHeartBeat recovery state = "+state);
		SoundLedControler.dispatch(state);
		Zed3Log.debug("testptt", "receive heart beat "+state);
	}

	/**
	 * True only when a UserAgent is in PTT mode, no call is in progress, and the current group is
	 * LISTENING, TALKING or QUEUE; with no current group the state stays null and the result is
	 * false.
	 */
	private boolean isInPtt(){
		UserAgent ua = Receiver.GetCurUA();
		boolean bptt = false;
		// call_state 0: no call in progress
		if (ua != null && ua.IsPttMode()&&Receiver.call_state == 0) {
			bptt = true;
		}
		PttGrp pg = getCurrrentPttGroup();
		PttGrp.E_Grp_State grpState = null;
		if(pg!=null){
			grpState = pg.state;
		}
		Zed3Log.debug("testptt", "PttManagerService#onAudioIn ptt group state = "+grpState);
		if (bptt && (PttGrp.E_Grp_State.GRP_STATE_LISTENING == grpState 
				|| PttGrp.E_Grp_State.GRP_STATE_TALKING == grpState
				|| PttGrp.E_Grp_State.GRP_STATE_QUEUE == grpState) 
				) {
			return true;
		}
		return false;
	}
	
	private void removeHeartBeatTimeoutHandler(){
		mHandler.removeCallbacks(mHeartBeatTimeoutRunner);
	}
	
	/**
	 * Each sent heartbeat restarts the 15 s wait, so only the last send counts; a receipt that
	 * arrives first cancels the wait in onReceiveHeartBeat.
	 */
	private void onSendHeartBeat(Intent intent) {
		removeHeartBeatTimeoutHandler();
		mHandler.postDelayed(mHeartBeatTimeoutRunner, RECEIVE_TIMEOUT_TIME);
	}

	/**
	 * Repeated timeout intents within 2 s keep pushing the tone back, so a burst produces a single
	 * AUIOD_CALL_TIMEOUT tone 2 s after the last intent.
	 */
	private void onAudioCallTimeout(Intent intent) {
		mHandler.removeCallbacks(mAudioCallTimeoutRunner);
		mHandler.postDelayed(mAudioCallTimeoutRunner, AUDIO_CALL_TIMEOUT_TIME);
	}

	/**
	 * No method of this class clears mSystemAudioCrash, so isSystemAudioException stays true for
	 * the rest of the instance's life once this has run.
	 */
	private void onSystemAudioException(Intent intent) {
		mSystemAudioCrash = true;
		SoundLedControler.dispatch(SoundLedControler.State.SYSTEM_AUDIO_EXCEPTION);
	}


	public boolean isSystemAudioException(){
		return mSystemAudioCrash;
	}
	
	/**
	 * Runs the runner on the main looper; only an exception thrown by post itself is caught and
	 * logged, and the runner's own failures are not.
	 */
	public void postRunner(Runnable runner){
		try {
			mHandler.post(runner);
		} catch (Exception e) {
			Log.e("testtrace", "post exception");
		}
	}
	
	/**
	 * Set on the first registration success and never cleared here, so it reports whether any
	 * registration has succeeded since start.
	 */
	private static boolean sPttManagerServiceInited = false;
	
	public static boolean isPttManagerRegisteredSuccessed(){
		return sPttManagerServiceInited;
	}
	
	/**
	 * The order matters: counters reset first, the success tone plays only when PttUserService is
	 * not registered yet, and the intent service is unregistered before it may register again so
	 * it is never registered twice. Handlers are cleared before IntentHandleService adds its own,
	 * talkback is created, the group is taken from the saved channel, and the system broadcast
	 * goes last.
	 */
	private void onRegisterSuccessed(Intent intent){
		sPttManagerServiceInited = true;
		Zed3Log.debug("testtrace", "PttManagerService#onRegisterSuccessed() enter");
		resetCounter();
		
		if(!PttUserService.getService().isRegisterSuccessed()){
			SoundLedControler.dispatch(SoundLedControler.State.JQT_REGISTER_SUCCESS);
		}
		Zed3IntentService.getService().unregisterSelf(SipUAApp.getAppContext());
		if (MainActivity.getInstance() == null) { // the phone UI's home hears the keys itself
			Zed3IntentService.getService().registerSelf(SipUAApp.getAppContext());
		}
		// Clearing first keeps repeated registration successes from stacking the same key handler.
		Zed3IntentService.getService().removeAllHandlers();
		IntentHandleService.getService().registerHandler();
		TalkBackNew.getInstance().create();
		// Passing a callback selects the changeTalkGroupByIndex2 path, which falls back to channel
		// 1. The group name is spoken 2 s after the callback runs on the main thread.
		changeCurrnetGroup(new Callback() {
			public boolean handleMessage(Message msg) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						IntentHandleService.getService()
								.speakCurrentPttGroupName();
					}
				}, 2000);
				return false;
			}
		});
		sendRegisterSuccessToSystem();
	}
	
	private void resetCounter(){
		mHeartBeatTimeoutCount = 0;
		mRegisterFailCount = 0;
	}
	
	/**
	 * Takes the server address from the ServerSet preferences. The port is stored and sent as a
	 * string, "-1" when none is saved, and the IP is sent as an empty string when missing.
	 */
	private void sendRegisterSuccessToSystem() {
			SharedPreferences sharedPreferences = SipUAApp
					.getAppContext()
					.getSharedPreferences(
							"ServerSet",
							Context.MODE_PRIVATE);
			String ipString = sharedPreferences.getString("IP", "");
			String portString = sharedPreferences.getString("Port", "-1");
			final Intent intent = new Intent();
			intent.setAction(ACTION_REGISTER_SUCCESS_TO_SYSTEM);
			intent.putExtra(EXTRA_SIP_IP, ipString);
			intent.putExtra(EXTRA_SIP_PORT, portString);
			Log.i(LOG_TAG, "ACTION_REGISTER_SUCCESS_TO_SYSTEM ip= " + ipString + "port" +portString );
			SipUAApp.getAppContext().sendBroadcast(intent);
	}

	/**
	 * Runs asynchronously on the main handler. A saved channel larger than the group count falls
	 * back to 1: saved 5 with 3 groups gives 1, and saved 2 with 3 groups gives 2. With a
	 * callback, changeTalkGroupByIndex2(2) selects group index 1, and the callback is posted to
	 * run after this runnable finishes.
	 */
	public void changeCurrnetGroup(final Callback callback){
		Zed3Log.debug("pttTrace", "PttManagerService#changeCurrnetGroup enter callback = "+callback);
		this.postRunner(new Runnable() {
			@Override
			public void run() {
				int chanelSize = getCurrentIndex();
				Zed3Log.debug("testtrace", "PttManagerService#changeCurrnetGroup async get channel = "+chanelSize);
				int groupSize = getPttGroupSize();
				Zed3Log.debug("testtrace", "PttManagerService#changeCurrnetGroup group size = "+groupSize);
				int resultIndex = chanelSize>groupSize?1:chanelSize;
				Zed3Log.debug("testtrace", "PttManagerService#changeCurrnetGroup result index = "+resultIndex);
				if(callback!=null){
					changeTalkGroupByIndex2(resultIndex);
					SipUAApp.getMainThreadHandler().post(new Runnable() {
						@Override
						public void run() {
							callback.handleMessage(Message.obtain());
						}
					});
				}else{
					changeTalkGroupByIndex(resultIndex);
				}
			}
		});
		
	}
	
	/**
	 * Drops any action listed in mAbortActions. Every other action re-enables all sounds, and any
	 * key down or up or a group switch clears the emergency flag. PTT down and up are also dropped
	 * while a video is being recorded or while no group is current, and a refused PTT_DOWN sounds
	 * the group-unavailable tone.
	 */
	private boolean onInterceptAction(String action) {
		boolean isIntercepted = false;
		if (mAbortActions.contains(action)) {
			isIntercepted = true;
		} else {
			SoundLedControler.getControler().enableAllSoundState();
			if (isKeyDown(action) || isKeyUp(action) || "com.ralrebex.action.ACTION_SWITCH_PTT_GROUP".equals(action)) {
				resetEmergency();
			}
			if ("com.ralrebex.action.PTT_DOWN".equals(action)
					|| "com.ralrebex.action.PTT_UP".equals(action)) {
				if(PhotoTransferEditActivity.mIsTakeVideoing){
					Log.i(LOG_TAG,
							"onInterceptAction() PhotoTransferEditActivity.mIsTakeVideoing = true");
					return true;
				}
				PttManagerService ptt = PttManagerService
						.getDefault();
				PttGrp currentGroup = ptt.getCurrrentPttGroup();
				if (currentGroup == null) {
					Log.i(LOG_TAG,
							"onInterceptAction() currentGroup == null&&Action = "
									+ action);
					if ("com.ralrebex.action.PTT_DOWN"
							.equals(action)) {
						SoundLedControler.dispatch(SoundLedControler.State.JQT_CHANGE_PTT_GROUP_UNAVAILABLE);
					}
					return true;
				}
			}
		}
		return isIntercepted;
	}

	/**
	 * Runnables posted here run on the main thread, which includes all the timeout runners and the
	 * incoming-call runner.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Opens the speaker for every incoming intent, but starts ringing only when the runner is
	 * idle, so a duplicate incoming intent does not reset the 90 s timeout.
	 */
	private void onAudioIncommingCall(Intent intent) {
		Zed3Log.writeLog("PttManagerService#onAudioIn enter");
		openSpeaker();
		if (!mAudioIncommingCallRunner.isRun()) {
			mAudioIncommingCallRunner
					.setIntent(intent)
					.setLoop(true)
					.startHandleAudioIncomming();
		}
		Zed3Log.writeLog("PttManagerService#onAudioIn exit");
			
	}

	/**
	 * When the call ends, the accepting flag is cleared and ringing stops. An emergency call ends
	 * with UGRENT_CALL_COMPLETE and clears the flag; any other call shows SINGLE_IDLE.
	 */
	private void onAudioIdel(Intent intent) {
		Zed3Log.writeLog("PttManagerService#onAudioIdel enter");
		resetAduioAcceptingState();
		stopHandleAudioIncomming();
		if (isAudioEmergency()) {
			SoundLedControler
			.dispatch(SoundLedControler.State.UGRENT_CALL_COMPLETE);
			resetEmergency();
		} else {
			SoundLedControler.dispatch(SoundLedControler.State.SINGLE_IDLE);
		}
		Zed3Log.writeLog("PttManagerService#onAudioIdel exit");
	}

	private void onAudioMute(Intent intent) {
		setSendAudioMuteData();
	}

	/**
	 * Fires when the call is connected; only the tone differs for an emergency call, and the
	 * emergency flag stays set until the call goes idle.
	 */
	private void onAudioAccepted(Intent intent) {
		Zed3Log.writeLog("PttManagerService#onAudioAccepted enter");
		resetAduioAcceptingState();
		if (isAudioEmergency()) {
			SoundLedControler.dispatch(SoundLedControler.State.UGRENT_CALL_ACCEPT);
		} else {
			SoundLedControler.dispatch(SoundLedControler.State.SINGLE_ACCEPT);
		}
		Zed3Log.writeLog("PttManagerService#onAudioAccepted exit");
	}

	/**
	 * A press first serves the voice-print check-in when that is on. Outside Chinese builds with
	 * 2G PTT disabled, a mobile connection of network class 1 refuses the press with a fail tone.
	 * Otherwise the press is marked down, the speaker is opened, the down tone plays, real audio
	 * is sent instead of mute data, and the group call asks for the floor.
	 */
	private void onPttDown(Intent intent) {
		if (SharedPreferencesUtil.getPTTswitch()) {
			// the voice-print check-in is showing: the key records the voice, the floor is not asked for
			SipUAApp.getAppContext().sendBroadcast(new Intent("com.ralrebex.action.voiceprint_attendance_down"));
			return;
		}
		if (!SharedPreferencesUtil.isZhVersion()) {
			if (!SharedPreferencesUtil.getPTT2GEnabled(false)) {
				if (SystemService.isMobileActiveNetwork(SipUAApp
						.getAppContext())) {
					int networkType = SystemService
							.getMobileActiveNetworkType(SipUAApp
									.getAppContext());
					int netClass = SystemService
							.getNetworkClass(networkType);
					// 1: 2G network class, PTT is refused
					if (netClass == 1) {
						// Leaving mPttDown false makes the matching key release a no-op.
						mPttDown = false;
						openSpeaker();
						TipSoundPlayer.getInstance().play(
								TipSoundPlayer.Sound.PTT_FAIL);
						return;
					}
				}
			}
		}
		mPttDown = true;
		openSpeaker();
		SoundLedControler.dispatch(SoundLedControler.State.PTT_KEY_DOWN);
		setSendAudioNormalData();
		acquireWakeLock();
		GroupCallUtil.makeGroupCall(true, false);
	}
	
	private void acquireWakeLock(){
	}
	
	private void releaseWakeLock(){
	}

	/**
	 * The voice-print check-in takes key releases too. Otherwise the release tone plays and the
	 * floor is given up only when the press was accepted, and mPttDown is cleared first so a
	 * second release does nothing.
	 */
	private void onPttUp(Intent intent) {
		if (SharedPreferencesUtil.getPTTswitch()) {
			SipUAApp.getAppContext().sendBroadcast(new Intent("com.ralrebex.action.voiceprint_attendance_up"));
			return;
		}
		if (mPttDown) {
			mPttDown = false;
			openSpeaker();
			SoundLedControler.dispatch(SoundLedControler.State.PTT_KEY_UP);
			releaseWakeLock();
			GroupCallUtil.makeGroupCall(false, false);
		}
	}

	/**
	 * Closes the speaker 150 ms later unless the group is LISTENING or QUEUE, where incoming
	 * speech still needs it, and records the state for the status receiver.
	 */
	private void delaytCloseSpeakerOnPttUp(){
		UserAgent ua = Receiver.GetCurUA();
		PttGrp currentGrp = ua.GetCurGrp();
		if(currentGrp!=null){
			PttGrp.E_Grp_State currentState = currentGrp.state;
			Zed3Log.debug("testmode", "PttManagerService#delaytCloseSpeakerOnPttUp() enter current State = "
					+currentState);
			
			if(currentState!=PttGrp.E_Grp_State.GRP_STATE_LISTENING&&
					currentState!=PttGrp.E_Grp_State.GRP_STATE_QUEUE
					){
				Zed3Log.debug("testmode", "PttManagerService#delaytCloseSpeakerOnPttUp() enter post delay close speaker");
				getDefault().delayCloseSpeaker(150);
			}
			mPrePttGroupState = currentState;
		}
	}
	
	/**
	 * Switches to the loudspeaker only in audio mode 13 and only while no headset is connected; in
	 * any other case the route is left as it is.
	 */
	public void openSpeaker(){
		int currentMode = AudioUtil.getInstance().getCurrentMode();
		// 13: speaker mode
		if(currentMode==13&&!SipUAApp.isHeadsetConnected){
			Log.e("xxxx", "openSpeaker enter");
			AudioUtil.getInstance().openSpeaker();
		}else{
			Log.e("xxxx", "openSpeaker rerturn");
		}
	}
	
	public boolean isSpeaker(){
		
		
		return false;
	}
	
	/**
	 * Closes the loudspeaker only in mode 13 and only while no TTS prompt is speaking, so a prompt
	 * keeps its route.
	 */
	public void closeSpeaker(){
		Log.e("xxxx", "closeSpeaker enter");
		if(AudioUtil.getInstance().getCurrentMode() == 13){
			Log.e("xxxx", "PttManagerService#closeSpeaker() enter close speaker");
			if(!Zed3SpeechSynthesizer.isSpeaking()){
				AudioUtil.getInstance().closeSpeaker();
			}
			Log.e("xxxx", "closeSpeaker enter #1");
		}
	}
	
	/**
	 * Posted as an anonymous runnable on the app's main handler, so a scheduled close cannot be
	 * cancelled later.
	 */
	public void delayCloseSpeaker(long delayTime){
		SipUAApp.getMainThreadHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				closeSpeaker();
			}
		}, delayTime);
	}
	
	public boolean isPttDown() {
		return mPttDown;
	}

	/**
	 * setLoop(false) comes before stopping, so a speech-completed callback that arrives afterwards
	 * does not post the runner again.
	 */
	public void stopHandleAudioIncomming() {
		if (mAudioIncommingCallRunner.isRun()) {
			mAudioIncommingCallRunner.setLoop(false).stopHandleAudioIn();
		}
	}

	/**
	 * The extra is a 0-based group index; when it is missing, the index is 0, the first group.
	 * check only logs a null intent.
	 */
	private void onChangeTalkGroup(Intent intent) {
		check(intent);
		int currentTalkGroupIndex = intent.getIntExtra(
				EXTRA_CHANGE_TALK_GROUP_INDEX, sDefault);
		Log.e("testtrace", "onChangeTalkGroup currentTalkGroupIndex = "
				+ currentTalkGroupIndex);
		changeTalkGroupByIndex(currentTalkGroupIndex);
	}

	/**
	 * Takes a 0-based index. Example with 3 groups: index 3 sounds the change-error tone with the
	 * current group's name; index 1 stores 2 in mCurrentTalkGroupIndex and selects group 1.
	 * Negative indexes pass the range check.
	 */
	private void changeTalkGroupByIndex(int currentTalkGroupIndex) {
		int talkGroupIndex = currentTalkGroupIndex;
		int pttGroupSize = getPttGroupSize();
		Zed3Log.debug("testtrace", "changeTalkGroupByIndex pttGroupSize = "+pttGroupSize+" , talkGroupIndex = "+talkGroupIndex);
		Zed3Log.debug(LOG_TAG,
				"PttGroupManagerService#onChangeTalkGroup enter group index = "
						+ mCurrentTalkGroupIndex);

		if (talkGroupIndex >= pttGroupSize) {
			Zed3Log.writeLog("PttGroupManagerService#onChangeTalkGroup dispatch change ptt group error");
			SoundLedControler
					.dispatch(SoundLedControler.State.JQT_CHANGE_PTTGROUP_ERROR
							.setExtraValue(getCurrentGrpName()));
		} else {
			// kept counted from 1, as changeTalkGroupByIndex2 and setCurrentTalkGroupIndex keep it
			// and the talk-group lists read it
			mCurrentTalkGroupIndex = currentTalkGroupIndex + 1;
			Zed3Log.debug(LOG_TAG,
					"PttGroupManagerService#onChangeTalkGroup set extra value = "
							+ talkGroupIndex);
			nextTalkGroupByIndex(talkGroupIndex);
		}
	}

	/**
	 * Takes a 1-based channel. Example with 3 groups: channel 2 selects group 1; channel 4 gives
	 * 3, which is at least 3, so the method falls back to channel 1 and group 0. Unlike
	 * changeTalkGroupByIndex, it never sounds an error tone.
	 */
	private void changeTalkGroupByIndex2(int currentTalkGroupIndex) {
		// the channel counts from 1 (as its fallback below: channel 1 is group 0)
		int talkGroupIndex = currentTalkGroupIndex - 1;
		int pttGroupSize = getPttGroupSize();
		Zed3Log.debug("testtrace", "changeTalkGroupByIndex pttGroupSize = "+pttGroupSize+" , talkGroupIndex = "+talkGroupIndex);
		Zed3Log.debug(LOG_TAG,
				"PttGroupManagerService#onChangeTalkGroup enter group index = "
						+ mCurrentTalkGroupIndex);

		if (talkGroupIndex >= pttGroupSize) {
			Zed3Log.writeLog("PttGroupManagerService#onChangeTalkGroup dispatch change ptt group error");
			currentTalkGroupIndex = 1;
			talkGroupIndex = 0;
		}
		mCurrentTalkGroupIndex = currentTalkGroupIndex;
		Zed3Log.debug(LOG_TAG,
				"PttGroupManagerService#onChangeTalkGroup set extra value = "
						+ talkGroupIndex);
		nextTalkGroupByIndex(talkGroupIndex);
	}
	
	/**
	 * Steps through groups in memory only, without saving the channel. Example with 3 groups:
	 * current 1 becomes 2 and selects group 1; current 3 becomes 4, which is above 3, so it resets
	 * to 0 and then 1 and selects group 0.
	 */
	private void onNextTalkGroup(Intent intent) {
		Zed3Log.writeLog("PttGroupManagerService#nextTalkGroup enter");
		mCurrentTalkGroupIndex++;
		int pttGroups = getPttGroupSize();
		if (mCurrentTalkGroupIndex > pttGroups) {
			resetCurrentGroupIndex();
			mCurrentTalkGroupIndex++;
		}
		Zed3Log.writeLog("PttGroupManagerService#nextTalkGroup next talk group index = "
				+ mCurrentTalkGroupIndex);
		nextTalkGroupByIndex(mCurrentTalkGroupIndex - 1);
		Zed3Log.writeLog("PttGroupManagerService#nextTalkGroup exit");
	}

	private void onVideoAccept(Intent intent) {
		Zed3Log.writeLog("PttGroupManagerService#onVideoAccept enter");
		this.onAudioAccept(intent);
	}

	private void onVideoIncommingCall(Intent intent) {
		Zed3Log.writeLog("PttManagerService#onVideoIncommingCall enter");

		this.onAudioIncommingCall(intent);

		Zed3Log.writeLog("PttManagerService#onVideoIncommingCall exit");
	}

	/**
	 * Public entry with a 0-based index and no range check; it does not update
	 * mCurrentTalkGroupIndex or the saved channel.
	 */
	public void changeTalkGroup(int index) {
		nextTalkGroupByIndex(index);
	}

	/**
	 * Switches only when a UserAgent exists and both the previous and the target group are
	 * non-null and different. It then stamps the index on the group, notifies group observers and
	 * speaks the name if requested. Selecting the same group, or a target that is null, skips the
	 * switch and notification but still runs the speak callback.
	 */
	private void nextTalkGroupByIndex(int index) {
		PttGrps pttGrps = getPttGroups();
		PttGrp pttGroup = pttGrps.GetGrpByIndex(index);
		UserAgent ua = Receiver.GetCurUA();
		Zed3Log.debug("testtrace", "PttManagerService#nextTalkGroupByIndex step one");
		if (ua != null) {
			PttGrp prev = ua.GetCurGrp();
			Zed3Log.debug("testtrace", "PttManagerService#nextTalkGroupByIndex step two");
			if (prev != null && pttGroup != null && prev != pttGroup) {
				Zed3Log.debug("testtrace", "PttManagerService#nextTalkGroupByIndex step three");
				ua.SetCurGrp(pttGroup, true);
				pttGroup.index = index;
				pttGroupChangedNotifier(pttGroup);
				if(mSpeakPttGtpName!=null){
					mSpeakPttGtpName.handleMessage(null);
				}
				Zed3Log.writeLog("PttGroupManagerService#nextTalkGroupByIndex setCurrentGroup");
			} else {
				Zed3Log.writeLog("PttGroupManagerService#nextTalkGroupByIndex ");
				if(mSpeakPttGtpName!=null){
					mSpeakPttGtpName.handleMessage(null);
				}
			}
		} else {
			Zed3Log.writeLog("PttGroupManagerService#nextTalkGroupByIndex current UserAgent is null");
		}
	}

	private void check(Intent intent) {
		if (intent == null) {
			Log.i(LOG_TAG,
					"TalkGroupManager#check param intent is null");
		}
	}

	private void onGroup2Group() {
		mGroup2GroupObservable.notifyObservers(null);
	}

	public PttGrp getCurrrentPttGroup() {
		UserAgent ua = Receiver.GetCurUA();
		return ua != null ? ua.GetCurGrp() : null;
	}

	public PttGrps getPttGroups() {
		return Receiver.GetCurUA().GetAllGrps();
	}

	/**
	 * 0 when the UserAgent reports no group list, so callers' range checks treat that as having no
	 * groups.
	 */
	public int getPttGroupSize() {
		PttGrps pttGrps = getPttGroups();
		return pttGrps != null ? pttGrps.GetCount() : 0;
	}

	public String getCurrentGrpName() {
		return getCurrrentPttGroup().grpName;
	}

	/**
	 * These add/remove pairs manage the three Observables; an observer must be removed with the
	 * matching remove method, or removeAllObservers must be called, to stop its updates.
	 */
	public void addOnPttGroupChangedObserver(Observer observer) {
		mPttGroupObservable.addObserver(observer);
	}

	public void removeOnPttGroupChangedObserver(Observer observer) {
		mPttGroupObservable.deleteObserver(observer);
	}

	public void addOnPttGroupStateChangedObserver(Observer observer) {
		mPttGroupStateObservable.addObserver(observer);
	}

	public void removeOnPttGroupStateChangedObserver(Observer observer) {
		mPttGroupStateObservable.deleteObserver(observer);
	}

	public void addOnNotifyGroupChangeObserver(Observer observer) {
		mGroup2GroupObservable.addObserver(observer);
	}

	public void removeOnNotifyGroupChangeObserver(Observer observer) {
		mGroup2GroupObservable.deleteObserver(observer);
	}

	public void pttGroupChangedNotifier(PttGrp group) {
		mPttGroupObservable.notifyObservers(group);
	}

	/**
	 * 0 means before the first group, and onNextTalkGroup increments it right after calling this.
	 */
	private void resetCurrentGroupIndex() {
		mCurrentTalkGroupIndex = 0;
	}

	public int getCurrentTalkGroupIndex() {
		return mCurrentTalkGroupIndex;
	}

	public void removeAllObservers() {
		mPttGroupObservable.deleteObservers();
		mPttGroupStateObservable.deleteObservers();
		mGroup2GroupObservable.deleteObservers();
	}

	/**
	 * Registered once from the constructor on SipUAApp.mContext; trimMemory is the only place in
	 * this class that unregisters it.
	 */
	private void registerPttGroupStateChangedReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_PTT_GROUP_STATUS);
		// Only this app sends it; from API 33 other apps are kept out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			SipUAApp.mContext.registerReceiver(mPttGroupStateChanged, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			SipUAApp.mContext.registerReceiver(mPttGroupStateChanged, filter);
		}
	}

	/**
	 * Does nothing for a null context; otherwise drops every observer and unregisters the status
	 * receiver through the given context.
	 */
	public void trimMemory(Context context) {
		if (context != null) {
			removeAllObservers();
			context.unregisterReceiver(mPttGroupStateChanged);
		}
	}

	/**
	 * Each status broadcast is turned into local actions. The state is read from the UserAgent's
	 * current group and not from the broadcast.
	 */
	final BroadcastReceiver mPttGroupStateChanged = new BroadcastReceiver() {    
		@Override
		public void onReceive(Context context, Intent intent) {
			String strMsg = intent.getExtras().getString("1");
			if (strMsg != null) {
				strMsg = strMsg.trim();
			}

			if (!TextUtils.isEmpty(strMsg)) {
				String[] arr = strMsg.split(" ");
				if (arr.length == 1) {
					String pttGroupName = arr[0];
				} else {
					String pttGroupName = arr[0], speakerName = arr[1];
				}
			}

			PttGrp grp = getCurrrentPttGroup();
			if (grp != null) {
				PttGrp.E_Grp_State newState = grp.state;
				Zed3Log.debug("testmode", "PttManagerService#onReceiver() enter mPrePttGroupState = "+mPrePttGroupState);
				// The first broadcast only records the state; a speaker close needs a previous
				// LISTENING state followed by SHUTDOWN or IDLE.
				if(mPrePttGroupState==null){
					mPrePttGroupState = newState;
				}else{
					if(PttGrp.E_Grp_State.GRP_STATE_LISTENING == mPrePttGroupState &&(
					PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN == newState||PttGrp.E_Grp_State.GRP_STATE_IDLE==newState)
					){
						Zed3Log.debug("testmode", "PttManagerService#onReceiver() enter close speaker");
						Log.e("xxxx", "close speaker enter");
						closeSpeaker();
					}
					mPrePttGroupState = newState;
				}
				// When a group goes idle or shuts down during incoming ringing, the runner is
				// switched to TTS; when a group is listening, the speaker is opened.
				if ((PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN == grp.state)
						|| (PttGrp.E_Grp_State.GRP_STATE_IDLE == grp.state)) {
					Zed3Log.debug("testptt", "PttManagerService#onReceiver current ptt group state = "+grp.state);
					onPttGroupShutdownOrIdel(grp.state);
				} else if (PttGrp.E_Grp_State.GRP_STATE_LISTENING == grp.state) {
					onPttGroupListening();
				}
				// Observers get the group's state on every broadcast, including repeats, because
				// AbstractObservable always sets the changed flag.
				mPttGroupStateObservable.notifyObservers(grp.state);
			} else {
				mPttGroupStateObservable.notifyObservers(null);
			}
		}
	};

	/**
	 * Plays the group ringback; removeRingRunner cancels it while it is still pending on mHandler.
	 */
	final Runnable mRingRunner = new Runnable() {
		@Override
		public void run() {
			RtpStreamReceiver_group.ringback(true);
		}
	};

	private Runnable mAudioCallTimeoutRunner = new Runnable() {
		@Override
		public void run() {
			Zed3Log.debug(LOG_TAG, "PttGroupManagerService#AudioCallTimeout run ");
			SoundLedControler.dispatch(State.AUIOD_CALL_TIMEOUT);
		}
	};

	/**
	 * Counts consecutive heartbeat misses; a receipt or a registration success resets it to 0.
	 */
	private int mHeartBeatTimeoutCount = 0;
	private boolean mIsBluetoothConnected;
	/**
	 * The count is checked before it is incremented. Misses 1 to 3 see 0, 1 and 2, and the fourth
	 * sees 3, which resets the count, sounds network unavailable and starts recovery, and then the
	 * count becomes 1. After that the alert comes every third miss.
	 */
	private Runnable mHeartBeatTimeoutRunner = new Runnable() {
		@Override
		public void run() {
			Zed3Log.debug(LOG_TAG, "PttGroupManagerService#SendHeartBeat handler run mHeartBeatTimeoutCount = "+mHeartBeatTimeoutCount);
			if (mHeartBeatTimeoutCount >= 3) {
				mHeartBeatTimeoutCount = 0;
				SoundLedControler.dispatch(SoundLedControler.State.NETWORK_UNAVAILABLE.disableSpeak());
				startTryRecoveryNetwork(null);
			}
			mHeartBeatTimeoutCount++;
			// Total misses since the class loaded; it is never reset here and only feeds the
			// spoken debug message.
			sTimeoutCount++;
			Zed3Log.debugSpeak("接收心跳回执超时 " + sTimeoutCount + "次");
			// The location manager receives the consecutive count after it has been incremented,
			// so the first miss reports 1.
			MyLocationManager.getDefault().onHeartBeatTimeout(mHeartBeatTimeoutCount);
		}
	};

	public static int sTimeoutCount = 0;

	protected void onPttGroupListening() {
		openSpeaker();
	}

	/**
	 * changeToTtsSpeaking restarts the runner; with the group no longer active, the runner takes
	 * its TTS branch instead of ringing.
	 */
	protected void onPttGroupShutdownOrIdel(PttGrp.E_Grp_State state) {
		Zed3Log.writeLog("PttGroupManagerService#onPttGroupShutdownOrIdel enter");
		if (mAudioIncommingCallRunner.isRun()) {
			mAudioIncommingCallRunner.changeToTtsSpeaking();
		}
	}

	/**
	 * Acts only while incoming ringing runs. It plays the accept tone, pauses the calling thread
	 * 120 ms, and marks the call as accepting. It then stops ringing and answers on a new thread
	 * that prepares its own Looper; Looper.loop keeps that thread running to process messages
	 * posted to it.
	 */
	private void onAudioAccept(Intent intent) {
		Zed3Log.writeLog("PttGroupManagerService#onAudioAccept enter");
		if (mAudioIncommingCallRunner.isRun()) {
			SoundLedControler.dispatch(SoundLedControler.State.SINGLE_ACCEPT);
			try {
				Thread.sleep(120);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Zed3Log.writeLog("PttGroupManagerService#onAudioAccept start receiver");
			onAudioAccepting();
			stopHandleAudioIncomming();
			new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					Receiver.engine(Receiver.mContext).answercall();
					Looper.loop();
				}
			}).start();
		}
	}

	/**
	 * Acts only for call states 1, 2 or 3. It sounds the hang-up tone, clears the accepting and
	 * emergency flags, stops ringing and marks any current call DISCONNECTED. It then rejects on a
	 * background thread and logs the audio mode 10 s later on the main handler.
	 */
	private void onAudioReject(Intent intent) {
		Zed3Log.writeLog("PttGroupManagerService#onAudioReject enter");
		// call_state 3: talking, 2: outgoing, 1: incoming
		if (Receiver.call_state == 3
				|| Receiver.call_state == 2||Receiver.call_state == 1) {
			Zed3Log.writeLog("PttGroupManagerService#onAudioReject start reject call");
			SoundLedControler.dispatch(SoundLedControler.State.SINGLE_HANG_UP);
			resetAduioAcceptingState();
			resetEmergency();
			stopHandleAudioIncomming();
			if(Receiver.ccCall!=null){
				Receiver.stopRingtone();
				Receiver.ccCall.setState(Call.State.DISCONNECTED);
			}
			new Thread() {
				@Override
				public void run() {
					Receiver.engine(Receiver.mContext).rejectcall();
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							printMode(AudioUtil.getInstance().getCurrentMode());
						}
					}, 10000);
				}
			}.start();
		}
	}

	public boolean isOutGoingCall(){
		return Receiver.call_state==2;
	}
	
	/**
	 * Logs only modes 11 to 14; any other mode writes nothing.
	 */
	private void printMode(int mode){
		switch (mode) {
		case 11:
			Zed3Log.writeLog("PttGroupManagerService#printMode MODE_RINGTONE");
			break;
		case 12:
			Zed3Log.writeLog("PttGroupManagerService#printMode MODE_HOOK");
			break;
		case 13:
			Zed3Log.writeLog("PttGroupManagerService#printMode MODE_SPEAKER");
			break;
		case 14:
			Zed3Log.writeLog("PttGroupManagerService#printMode MODE_BLUETOOTH");
			break;
		}
	}

	public boolean isAudioEmergency() {
		return mIsEmergency;
	}

	private void resetEmergency() {
		mIsEmergency = false;
	}

	/**
	 * Marks the incoming call as an emergency and saves STATE_ALERT_VOICE as true in the
	 * PROVIDER_STATE provider.
	 */
	public void performEmergencyIncomming(){
		mIsEmergency = true;
		DataProvider.getDateProvider("PROVIDER_STATE")
		.putBoolean("STATE_ALERT_VOICE",
				true).commit();
	}
	
	/**
	 * The emergency flags are set whether or not the call can be placed; the calling tone plays
	 * only when makeAudioCall2 returns true.
	 */
	private void onEmergencyCall(Intent intent) {
		mIsEmergency = true;
		DeviceInfo.isEmergency = true;
		mEmergencyStarting = false; // the call starts: the PTT key works again
		String emergencyNumber = intent
				.getStringExtra(EXTRA_AUDIO_EMERGENCY_NUMBER);
		if (CallUtil.makeAudioCall2(Receiver.mContext, emergencyNumber,
				null)) {
			SoundLedControler.dispatch(SoundLedControler.State.UGRENT_CALLING);
		}
	}

	/**
	 * Unlike onEmergencyCall, this plays the calling tone before dialing whatever the dial result,
	 * and it leaves the emergency flags unchanged.
	 */
	private void onGoingCall(Intent intent) {
		String emergencyNumber = intent
				.getStringExtra(EXTRA_AUDIO_EMERGENCY_NUMBER);
		SoundLedControler.dispatch(SoundLedControler.State.UGRENT_CALLING);
		CallUtil.makeAudioCall(Receiver.mContext, emergencyNumber,
				null);
	}

	public boolean isAudioSendMuteData() {
		return mSendMuteDataPkg;
	}

	/**
	 * The intent is ignored. The mute-data flag is cleared here or by a PTT press, and only
	 * ACTION_AUDIO_SEND_MUTE_DATA sets it.
	 */
	public void setSendAudioNormalData(Intent intent) {
		mSendMuteDataPkg = false;
	}
	
	private boolean mSendMuteDataPkg = false;
	private boolean mIsAudioAccepting = false;
	private boolean mSystemAudioCrash = false;

	public void setSendAudioNormalData() {
		setSendAudioNormalData(null);
	}

	private void setSendAudioMuteData() {
		mSendMuteDataPkg = true;
	}

	public boolean isAudioIncomming() {
		return Receiver.call_state == 1;
	}

	public boolean isAudioAccepted() {
		return Receiver.call_state == 3;
	}
	
	/**
	 * True from accepting in onAudioAccept until the call reaches accepted, idle or rejected,
	 * which each clear it.
	 */
	private void onAudioAccepting(){
		mIsAudioAccepting = true;
	}
	
	public boolean isAudioAccepting(){
		return mIsAudioAccepting ;
	}
	
	private void resetAduioAcceptingState(){
		mIsAudioAccepting = false;
	}

	/**
	 * Matches by suffix only: "com.ralrebex.action.PTT_DOWN" gives true. Null or empty actions
	 * give false, and so does every action from isKeyUp's "_UP" set.
	 */
	public boolean isKeyDown(final String action) {
		return !TextUtils.isEmpty(action) && action.endsWith("_DOWN");
	}

	public boolean isKeyUp(final String action) {
		return !TextUtils.isEmpty(action) && action.endsWith("_UP");
	}
	
	public boolean isBluetoothConnected(){
		return mIsBluetoothConnected;
	}
	
	public void bluetoothDisconnected(){
		mIsBluetoothConnected = false;
	}

	public void bluetoothConnected(){
		mIsBluetoothConnected = true;
	}
	
	/**
	 * mHAChecking stays true until the wrapped callback runs, and the wrapper returns the user
	 * callback's result, or false when there is none. With a system call window present, or Wi-Fi
	 * available, the callback runs at once. Otherwise the HTTP probe starts only when the single
	 * type is 1, 2 or 3 and a connection exists; in any other case the callback runs at once.
	 */
	public void startTryRecoveryNetwork(final Callback userCallback){
		mHAChecking = true;
		final Callback callback = new Callback() {
			public boolean handleMessage(Message msg) {
				mHAChecking = false;
				return userCallback != null && userCallback.handleMessage(msg);
			}
		};
		boolean existSystemCallWindow = SystemCallManager.getInstance().existSystemCallWindow();
		if(!existSystemCallWindow){
			if(!SystemService.isWifiNetworkAvailable(SipUAApp.getAppContext())){
				boolean isTryRecovery = false;
				int singleType = SipUAApp.getInstance().getSingleType();
				boolean connected = Tools.isConnect(SipUAApp.getAppContext());
				Log.i("recoveryTrace", "network state = "+(connected?"connected":"disconnected")+" network single type = "+singleType);
				if((singleType==1||
					singleType==2||
					singleType==3)&&connected){
					isTryRecovery = true;
					Log.i("recoveryTrace", "network signal ok");
				}
				if(isTryRecovery){
					Log.i("recoveryTrace", "ping linux enter");
					startHttpConnectLinuxTest(callback);
				}else{
					if(callback!=null){
						callback.handleMessage(null);
					}
					Log.i("recoveryTrace", "network signal bad , don't re connect network");
				}
			}else{
				Log.i("recoveryTrace", "wifi network available");
				if(callback!=null){
					callback.handleMessage(null);
				}
			}
		}else{
			callback.handleMessage(null);
		}
	}

	public boolean isSupportNewVersionHeartBeatProtocal(){
		boolean result = false;
		Zed3Log.debug("testptt", "PttManagerService#isSupportNewVersionHeartBeatProtocal enter");
		result = LocalConfigSettings.SdcardConfig.supportNewVersionHeartBeatProtocal(); 
		Zed3Log.debug("testptt", "PttManagerService#isSupportNewVersionHeartBeatProtocal is support new version protocal = "+result);
		return result;
	}

	/**
	 * Filled once in the constructor: when the SD-card config lacks the new heartbeat protocol,
	 * both heartbeat actions are dropped, so no heartbeat timer ever runs.
	 */
	private final ArrayList<String> mAbortActions = new ArrayList<String>();

	private void initAbortActions() {
		if (!isSupportNewVersionHeartBeatProtocal()) {
			mAbortActions.add(ACTION_ON_RECEIVE_HEARTBEAT);
			mAbortActions.add(ACTION_ON_SEND_HEARTBEAT);
		}
	}


	/**
	 * Alerts the user to an incoming call until stopped. While a group is active it plays a
	 * looping ringer; otherwise it speaks the caller through TTS and repeats the prompt. The
	 * speaker state, ringer mode and volume it changes are put back by stopRingtone.
	 */
	private class AudioIncommingCallRunner implements Runnable {
		private Intent intent;
		private MediaPlayer mMediaPlayer;
		private boolean isLoop = true;
		private boolean isRun = false;
		/**
		 * -1 means nothing is saved. The first playRinger saves the ringer mode and ring volume,
		 * and later calls keep that first copy, so stopRingtone restores the state from before
		 * ringing.
		 */
		private int mSavedRingerMode = -1;
		private int mSavedRingVolume;

		public AudioIncommingCallRunner() {
		}

		public AudioIncommingCallRunner setIntent(final Intent intent) {
			this.intent = intent;
			return this;
		}

		public AudioIncommingCallRunner setLoop(boolean isLoop) {
			this.isLoop = isLoop;
			return this;
		}

		/**
		 * Needs an intent carrying the caller extras. An active group (neither IDLE nor SHUTDOWN)
		 * gets the ringer. Otherwise the caller number is spoken, and in loop mode a completion
		 * listener posts this runner again 2 s after each prompt ends.
		 */
		@Override
		public void run() {
			if (intent != null) {
				isRun = true;
				Bundle bundle = intent.getExtras();
				String userNumber = bundle.getString(Receiver.USERNUMBER);
				String userName = bundle.getString(Receiver.USERNAME);
				PttGrp pttGrp = getCurrrentPttGroup();
				PttGrp.E_Grp_State grpState = pttGrp != null ? pttGrp.state : PttGrp.E_Grp_State.GRP_STATE_IDLE;
				Zed3Log.writeLog("PttManagerService#onAudioIn ptt group state = "
						+ grpState);

				if (PttGrp.E_Grp_State.GRP_STATE_IDLE != grpState
						&& PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN != grpState) {
					Zed3Log.writeLog("PttManagerService#onAudioIn 播放提示音");
					playRinger();
				} else {
					Zed3Log.writeLog("PttManagerService#onAudioIn 语音播放");
					if (isLoop) {
						Zed3SpeechSynthesizer.addOnSpeechCompletedListener(
								State.ACCEPT_SINGLE_CALLING,
								new Zed3SpeechSynthesizer.OnSpeechCompletedListener() {
									@Override
									public void onCompleted() {
										// isLoop is checked again because stopHandleAudioIncomming
										// may have cleared it while the prompt was speaking.
										if (isLoop) {
											Zed3SpeechSynthesizer
													.removeOnSpeechCompletedListener(State.ACCEPT_SINGLE_CALLING);
											mHandler.postDelayed(
													AudioIncommingCallRunner.this,
													2000);
										}
									}
								});
					}
					SoundLedControler.dispatch( SoundLedControler.State.ACCEPT_SINGLE_CALLING
									.setExtraValue(userNumber)
									.enableSpeakState());
				}
			}
		}

		/**
		 * Stopping and restarting sends SINGLE_CALLING again and restarts the 90 s timeout, so the
		 * switch to TTS gives the call a full new wait.
		 */
		public void changeToTtsSpeaking() {
			if (isRun()) {
				Zed3Log.writeLog("PttGroupManagerService#changeToTtsSpeaking start change");
				stopHandleAudioIn();
				setLoop(true).startHandleAudioIncomming();
			}
		}

		/**
		 * Removing the old timeout before posting keeps a single 90 s timeout pending; run is
		 * posted rather than called, so it executes on the main thread.
		 */
		public void startHandleAudioIncomming() {
			SoundLedControler.dispatch(SoundLedControler.State.SINGLE_CALLING);
			isRun = true;
			mHandler.removeCallbacks(mAudioIncommingTimeoutRunner);
			mHandler.post(this);
			mHandler.postDelayed(mAudioIncommingTimeoutRunner, INCOMMING_TIME_OUT);
		}
		
		

		/**
		 * The finally block removes the timeout even when stopping speech or the ringtone throws.
		 */
		public void stopHandleAudioIn() {
			try {
				isRun = false;
				stopSpeaking();
				stopRingtone();
				mHandler.removeCallbacks(this);

			} finally {
				mHandler.removeCallbacks(mAudioIncommingTimeoutRunner);
			}
		}

		private void stopSpeaking() {
			Zed3SpeechSynthesizer.stopSpeaking();
		}

		public boolean isRun() {
			return isRun;
		}

		/**
		 * Sets MODE_NORMAL, saves the original mode and volume, switches to vibrate and sets ring
		 * volume 2. The looping tone plays only when the volume read before that change was above
		 * 0: with an original volume of 0 the handset just vibrates.
		 */
		private void playRinger() {
			Zed3Log.writeLog("PttManagerService#playRinger enter");
			Context context = SipUAApp.mContext;
			AudioManager audioManager = ((AudioManager) SipUAApp.mContext
					.getSystemService(Context.AUDIO_SERVICE));

			audioManager.setMode(AudioManager.MODE_NORMAL);
			int currentVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_RING);

			Zed3Log.writeLog("PttManagerService#playRinger AudioManager.STREAM_RING volume = "
					+ currentVolume);
			if (mSavedRingerMode == -1) {
				mSavedRingerMode = audioManager.getRingerMode();
				mSavedRingVolume = currentVolume;
			}
			audioManager
					.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			audioManager.setStreamVolume(AudioManager.STREAM_RING,
					2, 0);
			if (currentVolume > 0) {
				mMediaPlayer = MediaPlayer.create(context,
						R.raw.test);
				mMediaPlayer.setLooping(true);
				try {
					mMediaPlayer.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mMediaPlayer.start();
			}

			Zed3Log.writeLog("PttManagerService#playRinger exit");
		}

		/**
		 * Releases the player and reopens the speaker only when a tone was playing, then restores
		 * the saved ring volume and ringer mode once and marks nothing as saved.
		 */
		private void stopRingtone() {
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
				openSpeaker();
			}
			if (mSavedRingerMode != -1) {
				AudioManager audioManager = (AudioManager) SipUAApp.mContext
						.getSystemService(Context.AUDIO_SERVICE);
				audioManager.setStreamVolume(AudioManager.STREAM_RING,
						mSavedRingVolume, 0);
				audioManager.setRingerMode(mSavedRingerMode);
				mSavedRingerMode = -1;
			}
		}

	}
	
	/**
	 * A thread with its own Looper that checks the top task 2 s after start and every 3 s after
	 * that. A foreign package sends an ILLEGAL_TOP_ACTIVITY event carrying the top component, and
	 * the watched package sends one with a null payload, each only after its own counter reaches
	 * mMonitorTimes.
	 */
	private final class TopActivityMonitor extends Thread{
		private Looper mLooper ;
		private String mPackageName ="com.ralrebex.sipua";
		private Handler mHandler = null;
		private int mMonitorTimes = -1;
		private int mCurrentMonitorTimes = 0;
		private int mCurrentNormalTimes = 0;
		public TopActivityMonitor(){
			super("TopActivityMonitor");
		}

		public TopActivityMonitor(String pThreadName){
			super(pThreadName);
		}

		public TopActivityMonitor setMonitorPackageName(String packageName){
			mPackageName = packageName;
			return this;
		}

		public TopActivityMonitor setMonitorTimes(int times){
			mMonitorTimes = times;
			return this;
		}
		
		@Override
		public void run() {
			Looper.prepare();
			mLooper = Looper.myLooper();
			mHandler = new Handler(mLooper);
			mHandler.postDelayed(mRunnable, 2000);
			Looper.loop();
		}

		/**
		 * Clears the handler before quitting the looper, so a poll that is running skips its
		 * repost; it also resets the counters and times.
		 */
		public void shutdown(){
			if(mHandler!=null){
				mHandler.removeCallbacks(mRunnable);
				mHandler = null;
			}
			if(mLooper!=null){
				mLooper.quit();
				mLooper = null;
			}
			mCurrentMonitorTimes = 0;
			mCurrentNormalTimes = 0;
			mMonitorTimes = -1;
		}
		
		/**
		 * Starts only when no looper exists yet, resetting the package, the times to -1 and both
		 * counters first.
		 */
		public void startNow(String packageName){
			if(!isStarted()){
				mPackageName = packageName;
				mMonitorTimes = -1;
				mCurrentMonitorTimes = 0;
				mCurrentNormalTimes = 0;
				TopActivityMonitor.this.start();
			}
		}


		public void startNow(){
			if(!isStarted()){
				TopActivityMonitor.this.start();
			}
		}
		
		/**
		 * mLooper is set only inside run on the monitor thread, so this stays false until that
		 * thread has begun.
		 */
		private boolean isStarted(){
			return mLooper!=null;
		}
		
		final Runnable mRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					ActivityManager am = (ActivityManager) SipUAApp.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
					List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
					if(runningTaskInfos!=null){
						ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
						ComponentName topActivity = runningTaskInfo.topActivity;

						String packageName = topActivity.getPackageName();
						Log.i("TopActivityMonitor", "monitor thread id = "+TopActivityMonitor.this.getId());
						Log.i("TopActivityMonitor", "mCurrentMonitorTimes = "+mCurrentMonitorTimes);
						Log.i("TopActivityMonitor", "mCurrentNormalTimes = "+mCurrentNormalTimes);
						// An empty watched package always takes the normal branch. Example with
						// times 2: a foreign top is skipped on polls that see counts 0 and 1, and
						// sends events from the poll that sees 2 onward. With times -1, every poll
						// sends an event.
						if(!TextUtils.isEmpty(mPackageName)&&!packageName.equals(mPackageName)){
							if(mCurrentMonitorTimes>=mMonitorTimes){
								Event event = Event.obtain(topActivity,EventType.ILLEGAL_TOP_ACTIVITY);
								EventDispatcher.getDefault().dispatch(event);
							}
							mCurrentMonitorTimes++;
						}else{
							if(mCurrentNormalTimes>=mMonitorTimes){
								Event event = Event.obtain(null,EventType.ILLEGAL_TOP_ACTIVITY);
								EventDispatcher.getDefault().dispatch(event);
							}
							mCurrentNormalTimes++;
						}

						Log.i("TopActivityMonitor", "top activity package name = "+packageName+", monitor package name = "+mPackageName);
						if(mHandler!=null){
							// The poll is rescheduled only while shutdown has not cleared the
							// handler.
							mHandler.postDelayed(this, 3000);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
	
	public boolean isSupportSpeakRecognizer(){
		return mIsSupportSpeakRecognizer;
	}
	
	private boolean mIsSupportSpeakRecognizer = false;
	
	public void enableSpeakRecognizer(){
		mIsSupportSpeakRecognizer = true;
	}
	
	public void disableSpeakRecognizer(){
		mIsSupportSpeakRecognizer = false;
	}

	public void printCurrentAudioMode(){
		AudioManager audioManager = (AudioManager) SipUAApp.mContext.getSystemService(Context.AUDIO_SERVICE);
		Zed3Log.debug("xxxx", "printCurrentAudioMode isSpeakerphoneOn = "+audioManager.isSpeakerphoneOn());
	}
	
	public boolean isSupportAudioCall(){
		return DeviceInfo.CONFIG_SUPPORT_AUDIO;
	}
	
	public boolean isSupportPlayPttTipSoundBeforeSend(){
		return true;
	}
	
	/**
	 * Built eagerly; shutdown sets it to null, and the next launch builds a new monitor.
	 */
	private TopActivityMonitor mTopActivityMonitor = new TopActivityMonitor();
	
	/**
	 * A missing times extra gives -1, which makes every poll send an event.
	 */
	private void launchMonitorTopActivity(final Intent intent){
		TopActivityMonitor topActivityMonitor = mTopActivityMonitor;
		if(topActivityMonitor==null){
			topActivityMonitor = new TopActivityMonitor("TopActivityMonitor");
			mTopActivityMonitor = topActivityMonitor;
		}
		String packageName = intent.getStringExtra(EXTRA_MOTINOR_PACKAGE_NAME);
		int times = intent.getIntExtra(EXTRA_MONITOR_TIMES, -1);
		topActivityMonitor.setMonitorTimes(times).setMonitorPackageName(packageName).startNow();
	}

	private void shutDownMonitorTopActivity(final Intent intent){
		if(mTopActivityMonitor!=null){
			mTopActivityMonitor.shutdown();
			mTopActivityMonitor = null;
		}
	}
	
	/**
	 * Both static helpers route through sendIntent, so the monitor starts and stops on the
	 * caller's thread after the normal intercept check.
	 */
	public static void launchMonitorTopActivity(String packageName,int times){
		final PttManagerService pms = PttManagerService.getDefault();
		final Intent intent = new Intent(ACTION_LAUNCH_MONITOR_TOP_ACTIVITY);
		intent.putExtra(EXTRA_MOTINOR_PACKAGE_NAME,packageName);
		intent.putExtra(EXTRA_MONITOR_TIMES, times);
		pms.sendIntent(intent);
	}

	public static void shutdownMonitorTopActivity(){
		final PttManagerService pms = PttManagerService.getDefault();
		final Intent intent = new Intent(ACTION_SHUTDOWN_MONITOR_TOP_ACTIVITY);
		pms.sendIntent(intent);
	}
	
	/**
	 * Skipped for emergency calls. The SINGLE_CALLING tone plays 2 s later only if a call is still
	 * in progress then.
	 */
	public void dispathSingleCalling(){
		if(isAudioEmergency()){
			return ;
		}
		SipUAApp.getMainThreadHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(Receiver.call_state!=0){
					SoundLedControler.dispatch(SoundLedControler.State.SINGLE_CALLING);
				}
			}
		}, 2000);
	}
	
	/**
	 * After 90 s of ringing it stops ringing and sends a reject through the dispatcher, which
	 * rejects only when the call state is 1, 2 or 3.
	 */
	final Runnable mAudioIncommingTimeoutRunner =  new Runnable() {
		@Override
		public void run() {
			stopHandleAudioIncomming();
			Intent intent = new Intent(ACTION_AUDIO_REJECT);
			PttManagerService.getDefault().sendIntent(intent);
		}
	};
	
	/**
	 * Each outgoing temporary group call restarts a 60 s timeout, after which
	 * mTempGrpCallTimeOutRunner hangs it up.
	 */
	private void onTempGrpCallOutgoning(){
		Log.i(LOG_TAG, "onTempGrpCallOutgoning");
		mHandler.removeCallbacks(mTempGrpCallTimeOutRunner);
		mHandler.postDelayed(mTempGrpCallTimeOutRunner, 60000);
	}
	
	/**
	 * The screen is locked and the pending 60 s timeout is cancelled.
	 */
	private void onTempGrpCallClosed(){
		Log.i(LOG_TAG, "onTempGrpCallClosed");
		RemoteMessengerToLauncher.lockScreen();
		mHandler.removeCallbacks(mTempGrpCallTimeOutRunner);
	}
	

	/**
	 * The accepted sound plays 100 ms later on mHandler, and the outgoing timeout is cancelled at
	 * once.
	 */
	private void onTempGrpCallOutAccepted(){
		Log.i(LOG_TAG, "onTempGrpCallOutAccepted");
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				SoundLedControler.getControler().playStateSound(State.TEMPPTT_ACCEPTED);
			}
		}, 100);
		mHandler.removeCallbacks(mTempGrpCallTimeOutRunner);
	}

	/**
	 * Runs only when the 60 s timeout elapses with a UserAgent present; it hangs up and broadcasts
	 * that the temporary group is closing.
	 */
	public Runnable mTempGrpCallTimeOutRunner = new Runnable() {
		
		@Override
		public void run() {
			Log.i(LOG_TAG, "mTempGrpCallTimeOutRunner#run");
			UserAgent ua = Receiver.GetCurUA();
			if(ua != null){
				Log.i(LOG_TAG, "mTempGrpCallTimeOutRunner#run hangupTmpGrpCall");
				ua.hangupTmpGrpCall(true);
				Receiver.mContext.sendBroadcast(new Intent("com.ralrebex.sipua.tmpgrp.closing"));
			}
		}
	};
	
	private void onTempGrpCallAccept(){
		Log.i(LOG_TAG, "onTempGrpCallAccept");
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				SoundLedControler.getControler().playStateSound(State.TEMPPTT_ACCEPTED);
			}
		}, 100);
	}
	
	/**
	 * A connectivity probe: connectUrl opens a connection on a new thread with a 15 s connect
	 * timeout and reports the result on that thread. It reports false when the connection succeeds
	 * and true on any IOException.
	 */
	class WebConnectTest {
		
		private final int OUTTIME = 15000; // 15s
		private String URL = "http://www.linux.org/";

		WebConnectTest() {
		}

		private void connectUrl(final ConnectTest connectTest) {
			Log.i("recoveryTrace", "prepare connect to url("+URL+")");
			new Thread() {
				@Override
				public void run() {
					super.run();
					URLConnection connection = null;
					try {
						URL infoUrl = new URL(URL);
						// The platform's default proxy host and port are only logged; the proxy
						// used comes from SystemService.
						String defaultHost = Proxy.getDefaultHost();
						int defaultPort = Proxy.getDefaultPort();
						Log.i("recoveryTrace", "default host = "+defaultHost+", default port = "+defaultPort);
						java.net.Proxy proxy = null;
						if(SystemService.isAPNVersion()){
							// If creating the APN proxy fails, proxy stays null and the connection
							// is made directly.
							try {
								proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,new InetSocketAddress(SystemService.SYSTEM_APN_PROXY_IP,SystemService.APN_PROXY_PORT));
							} catch (Exception e) {
							}
						}
						connection = proxy!=null?infoUrl.openConnection(proxy):infoUrl.openConnection();
						
						connection.setConnectTimeout(OUTTIME);
						Log.i("recoveryTrace", "start connect to url("+URL+")"+" connect timeout = "+OUTTIME);
						connection.connect();
						Log.i("recoveryTrace", "connect success");
						connectTest.testResult(false);
					} catch (IOException e) {
						connectTest.testResult(true);
						e.printStackTrace();
						Log.i("recoveryTrace", "connect exception = "+(e!=null?e.getMessage():""));
					} finally {
						// Only HTTP connections are disconnected; other URLConnection types are
						// left as they are.
						if (connection instanceof HttpURLConnection) {
							((HttpURLConnection) connection).disconnect();
						}
					}
				}
			}.start();
		}
	}
	
	private interface ConnectTest{
		void testResult(boolean istimeout);
	}
	
	/**
	 * Probes up to twice. Success on either try calls the callback with null. When both fail and
	 * no system call window exists, airplane mode is switched on from a new thread, the callback
	 * receives a message, and airplane mode is switched off 6 s later on the main handler.
	 */
	private void startHttpConnectLinuxTest(final Callback callback) {
		try {
			final WebConnectTest webConnectTest = new WebConnectTest();
			Log.i("recoveryTrace", "try recovery enter");
			webConnectTest.connectUrl(new ConnectTest() {
				@Override
				public void testResult(boolean istimeout) {
					Log.i("recoveryTrace", "test connect url result = "+istimeout);
					if (istimeout) {
						webConnectTest.connectUrl(new ConnectTest() {
							@Override
							public void testResult(boolean istimeout) {
								if(istimeout){
									if (!SystemCallManager.getInstance()
											.existSystemCallWindow()) {
										new Thread(){
											@Override
											public void run() {
												SystemService.openAirPlane();
												if(callback!=null){
													callback.handleMessage(Message.obtain());
												}
												SipUAApp.getMainThreadHandler().postDelayed(new Runnable() {
													
													@Override
													public void run() {
														SystemService.closeAirPlane();
													}
												}, 6*1000);
											}
										}.start();
									}
								}else{
									if(callback!=null){
										callback.handleMessage(null);
									}
								}
							}
						});
	
					}else{
						if(callback!=null){
							callback.handleMessage(null);
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Counts consecutive failed logins; a successful login resets it to 0.
	 */
	private int mRegisterFailCount = 0;
	private BroadcastReceiver mRegisterResult = null;
	
	/**
	 * Failures see the count before the finally block increments it: failures 1 to 3 see 0, 1 and
	 * 2, and the fourth sees 3. That sounds network unavailable and may start a probe, and the
	 * count then becomes 1, so the alert repeats every third failure after that.
	 */
	public void registerLoginStatusListener(){
		Log.i("recoveryTrace", "create sip register state receiver");
		try {
			mRegisterResult = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					boolean isSuccess = intent.getBooleanExtra("loginstatus", false);
					Log.i("recoveryTrace", "register is successed = "+isSuccess);
					if(!isSuccess){
						try {
							String msg = intent.getStringExtra("result");
							Log.i("recoveryTrace", "register result = "+msg+" , fail count = "+mRegisterFailCount);
							if(mRegisterFailCount>=3){
								mRegisterFailCount = 0;
								SoundLedControler.dispatch(SoundLedControler.State.NETWORK_UNAVAILABLE.disableSpeak());
								boolean isTryRecovery = false;
								int singleType = SipUAApp.getInstance().getSingleType();
								
								if(!SystemService.isWifiNetworkAvailable(SipUAApp.getAppContext())){
									boolean connected = Tools.isConnect(SipUAApp.getAppContext());
									Log.i("recoveryTrace", "network state = "+(connected?"connected":"disconnected")+" network single type = "+singleType);
									if((singleType==1||
										singleType==2||
										singleType==3)&&connected){
										isTryRecovery = true;
										Log.i("recoveryTrace", "network signal ok");
									}
									if(isTryRecovery){
										// A null callback is passed, so this probe leaves
										// mHAChecking untouched, unlike startTryRecoveryNetwork.
										startHttpConnectLinuxTest(null);
									}else{
										Log.i("recoveryTrace", "recovery sip register fail");
									}
								}else{
									Log.i("recoveryTrace", "sip register fail , wifi network available , recovery network aborted");
								}
							}
						} finally{
							mRegisterFailCount++;
						}
					}else{
						mRegisterFailCount = 0;
					}
				}
			};
			SipUAApp.getAppContext().registerReceiver(mRegisterResult , new IntentFilter("com.ralrebex.sipua.login"));
		} catch (Exception e) {
			Log.i("recoveryTrace", "create sip register receiver exception = "+e.getMessage());
			e.printStackTrace();
			unregisterLoginStatusListener();
		}
	}
	
	/**
	 * Any exception from unregistering, such as a receiver that was never registered, is caught
	 * and printed.
	 */
	public void unregisterLoginStatusListener(){
		Log.i("recoveryTrace", "unregister sip receiver enter");
		if(mRegisterResult!=null){
			try {
				Log.i("recoveryTrace", "start unregister sip receiver");
				SipUAApp.getAppContext().unregisterReceiver(mRegisterResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private boolean isSupportSipMessageConvert = false;
	

	public boolean isSupportSipMessageConvert() {
		return isSupportSipMessageConvert;
	}
	
	public void setSupportSipMessageConvert(boolean isSupportSipMessageConvert){
		this.isSupportSipMessageConvert = isSupportSipMessageConvert;
	}
	
	
	/**
	 * Both getters return a new converter on every call.
	 */
	public ReceiveSipMessageConverter getReceiveSipMessageConverter(){
		return new ReceiveSipMessageConverter();
	}
	
	public SendSipMessageConverter getSendSipMessageConverter(){
		return new SendSipMessageConverter();
	}
	
	public static void setCurTopBasicActivity(BasicActivity activity){
		curTopBasicActivity = activity;
	}
	
	public static BasicActivity getCurTopBasicActivity(){
		return curTopBasicActivity;
	}


	// ---- state the screens of the other UIs ask about

	private Handler mLoginStatusHandler;
	/**
	 * volatile because the flag is set on the caller's thread and cleared by a callback that may
	 * run on a probe or worker thread.
	 */
	private volatile boolean mHAChecking;
	private boolean mVideoCallStart;
	private boolean mTempIncoming;
	private boolean mPreAudioOutgoing;
	private boolean mPreTempPttOutgoing;
	private boolean mEmergencyStarting;
	private boolean mUsbAttached;
	private boolean mRecordIsCharging;
	private String mTempGrpMember;
	private final ArrayList<String> mTempGrpMembers = new ArrayList<String>();

	/** The login screen's handler; it hears the result of a network recovery check. */
	public void setMainActivityLoginStatusHandler(Handler handler) {
		mLoginStatusHandler = handler;
	}

	public Handler getMainActivityLoginStatusHandler() {
		return mLoginStatusHandler;
	}

	/** A network recovery check (startTryRecoveryNetwork) is running. */
	public boolean isHAChecking() {
		return mHAChecking;
	}

	/** The handset's system interface companion (lock screen, launcher) is installed. */
	public boolean isSupportSysService() {
		// Detected by looking up the package; NameNotFoundException means it is absent.
		try {
			SipUAApp.getAppContext().getPackageManager().getPackageInfo("com.ralrebex.sipua.systeminterfaceprovider", 0);
			return true;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The handset has a telephone (system calls can come in). */
	public boolean isSupportSystemCall() {
		return SipUAApp.getAppContext().getPackageManager()
				.hasSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY);
	}

	/** The played audio is muted (volume knob off). */
	public boolean isMute() {
		AudioManager am = (AudioManager) SipUAApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
		return am.isStreamMute(AudioManager.STREAM_MUSIC);
	}

	public boolean isEncoderSwitchGroup() {
		return com.ralrebex.sipua.welcome.HardwareInfoManager.isEncoderSwitchGroup();
	}

	/** Some audio route of this handset is half duplex. */
	public boolean isControlRtpDumplex() {
		// True when any one of the speaker, receiver or headset routes is configured as half
		// duplex.
		return DeviceInfo.VoipDuplexConfig.isSpeakerHalfDuplex || DeviceInfo.VoipDuplexConfig.isReceiverHalfDuplex
				|| DeviceInfo.VoipDuplexConfig.isHeadsetHalfDuplex;
	}

	/** The standard (keypad launcher) UI, not the lite one. */
	public boolean isStdType() {
		return !CallUtil.isLiteUi();
	}

	public void setVideoCallStart(boolean start) {
		mVideoCallStart = start;
	}

	public boolean isVideoCallStart() {
		return mVideoCallStart;
	}

	public void setUsbAttached(boolean attached) {
		mUsbAttached = attached;
	}

	public void setRecordIsCharging(boolean charging) {
		mRecordIsCharging = charging;
	}

	/** Shows the LED state again (after USB or login changed it). */
	public void sendLedControl() {
		SoundLedControler.dispatch(SoundLedControler.getControler().recoveryLedState());
	}

	public void setTempIncoming(boolean incoming) {
		mTempIncoming = incoming;
	}

	/** A temporary group invitation waits for the user. */
	public boolean isTempPttIncoming() {
		return mTempIncoming;
	}

	/** Our temporary group is being set up. */
	public boolean isTempPttOutgoing() {
		return UserAgent.isTempGrpCallMode && com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil.mCall != null
				&& !com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil.mCall.isOnCall() && !mTempIncoming;
	}

	/** A temporary group talk is running. */
	public boolean isTempPttAcceptedDown() {
		return com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil.mCall != null
				&& com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil.mCall.isOnCall();
	}

	/** An audio call is announced and about to be placed. */
	public void preAudioOutgoing() {
		// The flag is cleared 10 s after each call, and every call posts its own clear. Example:
		// calls at 0 s and 8 s end the window at 10 s, not at 18 s.
		mPreAudioOutgoing = true;
		mHandler.postDelayed(new Runnable() {
			public void run() {
				mPreAudioOutgoing = false;
			}
		}, 10000);
	}

	public boolean isPreAudioOutgoing() {
		// Also requires that no call is in progress, so the flag stops counting once the call
		// starts.
		return mPreAudioOutgoing && Receiver.call_state == 0;
	}

	public void preTempPttOutgoing() {
		mPreTempPttOutgoing = true;
		mHandler.postDelayed(new Runnable() {
			public void run() {
				mPreTempPttOutgoing = false;
			}
		}, 10000);
	}

	public boolean isPreTempPttOutgoing() {
		// Stops counting once the UserAgent enters temporary group call mode, even within the 10 s
		// window.
		return mPreTempPttOutgoing && !UserAgent.isTempGrpCallMode;
	}

	/**
	 * Set before an emergency call is placed; onEmergencyCall or resetEmergencyStarting clears it.
	 */
	public void setAudioEmergencyStarting() {
		mEmergencyStarting = true;
	}

	public boolean isAudioEmergencyStarting() {
		return mEmergencyStarting;
	}

	public void resetEmergencyStarting() {
		mEmergencyStarting = false;
	}

	/** Stops the spoken tip of a temporary group call. */
	public void unPlayTempTone() {
		Zed3SpeechSynthesizer.stopSpeaking();
	}

	public void removeRingRunner() {
		mHandler.removeCallbacks(mRingRunner);
	}

	/** The member (number) a temporary group call would be made with; null clears it. */
	public void addTempGrpMember(String number) {
		mTempGrpMember = number;
	}

	public String getTempGrpMember() {
		return mTempGrpMember;
	}

	/**
	 * Replaces the contents with the given numbers, and a null list just empties it;
	 * getTempGrpArrMember returns this same list, so callers see later changes.
	 */
	public void addTempGrpArrMember(ArrayList<String> numbers) {
		mTempGrpMembers.clear();
		if (numbers != null) {
			mTempGrpMembers.addAll(numbers);
		}
	}

	public ArrayList<String> getTempGrpArrMember() {
		return mTempGrpMembers;
	}

	/**
	 * Takes the channel counted from 1 and stores it both in memory and in the preferences that
	 * changeCurrnetGroup reads after registration.
	 */
	public void setCurrentTalkGroupIndex(int index) {
		mCurrentTalkGroupIndex = index;
		saveIndex(index);
	}
}
