/*
 * Turns hardware key broadcasts (PTT, headset button, custom key, group-switch key, knob, alarm
 * key) into push-to-talk actions, spoken prompts and emergency calls. One shared instance
 * registers a single handler with Zed3IntentService, and every intent goes through onHandleIntent.
 * That method first drives the alarm key, then asks onInterceptIntent whether network,
 * registration and audio state allow the action. Keys with both a short and a long meaning share
 * one press tracker: a down posts a delayed long-press check on mHandler, and the matching up
 * either ends the long press or cancels the check and fires the click listener chosen at the down.
 * PTT presses map the current call state to an audio intent sent through PttManagerService. The
 * custom key's long press runs a speech recognizer whose text is parsed into spoken answers, group
 * changes or calls.
 */
package com.ralrebex.sipua.z106w.service;

import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.ralrebex.audio.AudioUtil;
import com.ralrebex.sipua.CallManager;
import com.ralrebex.sipua.LocalConfigSettings;
import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.commom.reflect.Reflect;
import com.ralrebex.sipua.commom.threadpool.ExtAsyncTask;
import com.ralrebex.sipua.common.dataprovider.DataProvider;
import com.ralrebex.sipua.systemcall.SystemCall;
import com.ralrebex.sipua.systemcall.SystemCallManager;
import com.ralrebex.sipua.ui.CallActivity3;
import com.ralrebex.sipua.ui.CallActivity2;
import com.ralrebex.sipua.ui.MainActivity;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.ui.lowsdk.GroupListUtil;
import com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil;
import com.ralrebex.sipua.z106w.ui.TempGrpCallActivity;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventListener;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.fw.system.SystemService;
import com.ralrebex.sipua.z106w.fw.ui.MessageBoxBuilder;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;
import com.ralrebex.sipua.SoundLedControler;
import com.ralrebex.sipua.z106w.ui.addressbook.PttGroupSelectListActivity;
import com.ralrebex.utils.Systems;
import com.ralrebex.utils.Tools;
import com.ralrebex.utils.Zed3Log;
import com.ralrebex.utils.Zed3SpeechRecognizer;
import com.ralrebex.utils.Zed3SpeechSynthesizer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.dratevan.tools.GroupListInfo;

public class IntentHandleService {

	private static final String TAG = IntentHandleService.class
			.getSimpleName();
	/**
	 * Default long-press threshold in milliseconds; onKeyDown(0) falls back to it, so a key held
	 * 1000 ms or more counts as a long press.
	 */
	private static final long LONG_CLICK_TIME = 1000;
	/**
	 * Delay in milliseconds before the custom key's short press posts the configured audio account
	 * to mStartCallRunner.
	 */
	private static final long DELAYED_TIME = 1000;
	/**
	 * Created when the class loads, which also builds mHandler; the no-argument Handler binds to
	 * the Looper of that thread, so the first use must happen on a thread with a Looper, and all
	 * delayed key and call work later runs there.
	 */
	private static IntentHandleService sDefault = new IntentHandleService();
	/**
	 * The most recently handled intent, overwritten on every call to onHandleIntent; the alarm
	 * long press reads its caller extra from here, so it sees the emergency down intent only if no
	 * other intent arrived during the hold.
	 */
	private Intent mCurrentIntent;
	private Handler mHandler = new Handler();
	/**
	 * Both listeners are replaced at each tracked key down and read at release or when the
	 * long-press check fires, so overlapping presses of two keys act on the listeners of the key
	 * pressed last.
	 */
	private OnKeyClickListener mCurrentOnKeyClickListener;
	private OnKeyLongClickListener mCurrentOnKeyLongClickListener;
	/**
	 * One reusable long-press runnable, created on first need and posted again for each press.
	 */
	private CheckForLongPress mPendingCheckForLongPress;
	/**
	 * Cached result of getActivityThreadInstrumentation; while it stays null the lookup is
	 * repeated on every sendKeyEventoSystem call.
	 */
	private Instrumentation instrumentation;
	/**
	 * Set true when the long-press check fires for the current press, reset at each key down, and
	 * read by onKeyUp to choose long up over click.
	 */
	private boolean mHasPerformedLongPress;
	private PttManagerService PMS = PttManagerService.getDefault();

	private void setCurrentOnKeyLongClickListener(
			OnKeyLongClickListener currentOnKeyLongClickListener) {
		this.mCurrentOnKeyLongClickListener = currentOnKeyLongClickListener;
	}

	private void setCurrentOnKeyClickListener(
			OnKeyClickListener currentOnKeyClickListener) {
		this.mCurrentOnKeyClickListener = currentOnKeyClickListener;
	}

	/**
	 * Returns the single instance built at class load; nothing replaces it.
	 */
	public static IntentHandleService getService() {
		return sDefault;
	}

	/**
	 * Routes eleven key actions to mIntentHandler; the alarm key pair is registered separately
	 * through registerEmergencyHandler, so it can be turned on and off on its own.
	 */
	public void registerHandler() {
		Zed3IntentService zed3IntentService = Zed3IntentService.getService();
		zed3IntentService.registerIntentHandler(
				"com.ralrebex.action.PTT_DOWN", mIntentHandler);
		zed3IntentService.registerIntentHandler(
				"com.ralrebex.action.PTT_UP", mIntentHandler);
		zed3IntentService.registerIntentHandler(
				"com.ralrebex.action.ACTION_SWITCH_PTT_GROUP", mIntentHandler);
		zed3IntentService.registerIntentHandler(
				"com.ralrebex.action.CUSTOM_KEY_DOWN", mIntentHandler);
		zed3IntentService.registerIntentHandler(
				"com.ralrebex.action.CUSTOM_KEY_UP", mIntentHandler);
		zed3IntentService.registerIntentHandler(
				"com.ralrebex.action.KNOB_ON", mIntentHandler);
		zed3IntentService.registerIntentHandler(
				"com.ralrebex.action.KNOB_OFF", mIntentHandler);
		zed3IntentService.registerIntentHandler(
				"com.ralrebex.action.SWITCH_GROUP_DOWN", mIntentHandler);
		zed3IntentService.registerIntentHandler(
				"com.ralrebex.action.SWITCH_GROUP_UP", mIntentHandler);
		zed3IntentService.registerIntentHandler(
				"com.ralrebex.action.HEADSET_BUTTON_DOWN", mIntentHandler);
		zed3IntentService.registerIntentHandler(
				"com.ralrebex.action.HEADSET_BUTTON_UP", mIntentHandler);
	}

	/**
	 * Removes exactly the registrations made by registerHandler; the alarm pair stays until
	 * unregisterEmergencyHandler is called.
	 */
	public void unregisterHandler() {
		Zed3IntentService zed3IntentService = Zed3IntentService.getService();
		zed3IntentService.unregisterIntentHandler(
				"com.ralrebex.action.PTT_DOWN", mIntentHandler);
		zed3IntentService.unregisterIntentHandler(
				"com.ralrebex.action.PTT_UP", mIntentHandler);
		zed3IntentService.unregisterIntentHandler(
				"com.ralrebex.action.ACTION_SWITCH_PTT_GROUP", mIntentHandler);
		zed3IntentService.unregisterIntentHandler(
				"com.ralrebex.action.CUSTOM_KEY_DOWN", mIntentHandler);
		zed3IntentService.unregisterIntentHandler(
				"com.ralrebex.action.CUSTOM_KEY_UP", mIntentHandler);
		zed3IntentService.unregisterIntentHandler(
				"com.ralrebex.action.KNOB_ON", mIntentHandler);
		zed3IntentService.unregisterIntentHandler(
				"com.ralrebex.action.KNOB_OFF", mIntentHandler);
		zed3IntentService.unregisterIntentHandler(
				"com.ralrebex.action.SWITCH_GROUP_DOWN", mIntentHandler);
		zed3IntentService.unregisterIntentHandler(
				"com.ralrebex.action.SWITCH_GROUP_UP", mIntentHandler);
		zed3IntentService.unregisterIntentHandler(
				"com.ralrebex.action.HEADSET_BUTTON_DOWN", mIntentHandler);
		zed3IntentService.unregisterIntentHandler(
				"com.ralrebex.action.HEADSET_BUTTON_UP", mIntentHandler);
	}

	/**
	 * The alarm pair is acted on in onHandleIntent before interception, so its press tracking does
	 * not depend on the network or registration checks.
	 */
	public void registerEmergencyHandler() {
		Zed3IntentService zed3IntentService = Zed3IntentService.getService();
		zed3IntentService.registerIntentHandler(
				"com.ralrebex.action.ALARM_EMERGENCY_DOWN", mIntentHandler);
		zed3IntentService.registerIntentHandler(
				"com.ralrebex.action.ALARM_EMERGENCY_UP", mIntentHandler);
	}

	public void unregisterEmergencyHandler() {
		Zed3IntentService zed3IntentService = Zed3IntentService.getService();
		zed3IntentService.unregisterIntentHandler(
				"com.ralrebex.action.ALARM_EMERGENCY_DOWN", mIntentHandler);
		zed3IntentService.unregisterIntentHandler(
				"com.ralrebex.action.ALARM_EMERGENCY_UP", mIntentHandler);
	}
	
	/**
	 * Invokes the current key click listener, if one is set.
	 */
	private void performClick() {
		if (mCurrentOnKeyClickListener != null) {
			mCurrentOnKeyClickListener.onKeyClick();
		}
	}
	
	/**
	 * Invokes the current key long click listener's long down callback, if
	 * one is set.
	 * 
	 * @return always true
	 */
	private boolean performKeyLongDown() {
		Zed3Log.e("IntentHandleService#performLongClick enter");
		if (mCurrentOnKeyLongClickListener != null) {
			mCurrentOnKeyLongClickListener.onKeyLongDown();
		}
		return true;
	}

	/**
	 * Counterpart of performKeyLongDown, called from onKeyUp once the long press has fired for
	 * this press.
	 */
	private boolean performKeyLongUp() {
		if (mCurrentOnKeyLongClickListener != null) {
			mCurrentOnKeyLongClickListener.onKeyLongUp();
		}
		return true;
	}

	/**
	 * Handler.removeCallbacks drops every pending post of this runnable, including duplicates from
	 * repeated downs.
	 */
	private void removeLongClickCallback() {
		mHandler.removeCallbacks(mPendingCheckForLongPress);
	}

	/**
	 * Each call posts the runnable again without clearing an earlier post, so two downs without an
	 * up queue two checks; the up's removeLongClickCallback clears both.
	 */
	private void checkForLongClick(long delay) {
		mHasPerformedLongPress = false;
		if (mPendingCheckForLongPress == null) {
			mPendingCheckForLongPress = new CheckForLongPress();
		}
		mHandler.postDelayed(mPendingCheckForLongPress, delay);
	}

	/**
	 * A delay of 0 means the default; onKeyDown(0) waits LONG_CLICK_TIME, 1000 ms, while the
	 * group-switch key passes 1500 ms.
	 */
	private void onKeyDown(long delay) {
		mHasPerformedLongPress = false;
		checkForLongClick((delay == 0) ? LONG_CLICK_TIME : delay);
	}

	/**
	 * Same as onKeyDown(0); in the shown code only the alarm key uses it.
	 */
	private void onKeyDown() {
		mHasPerformedLongPress = false;
		checkForLongClick(LONG_CLICK_TIME);
	}

	/**
	 * If the check already fired, the release ends the long press; otherwise the check is
	 * cancelled before it can fire and the release counts as a click. With the 1500 ms
	 * group-switch delay, a release after 900 ms is a click and one after 2000 ms is a long up.
	 */
	private void onKeyUp() {
		if (mHasPerformedLongPress) {
			performKeyLongUp();
		} else {
			removeLongClickCallback();
			performClick();
		}
	}

	/**
	 * Runs on mHandler after the down's delay and calls the long-down listener that is current at
	 * that moment.
	 */
	class CheckForLongPress implements Runnable {

		@Override
		public void run() {
			// performKeyLongDown returns true unconditionally, so reaching this runnable alone
			// marks the press as long.
			if (performKeyLongDown()) {
				mHasPerformedLongPress = true;
			}
		}

	}

	public interface OnKeyClickListener {
		void onKeyClick();
	}

	public interface OnKeyLongClickListener {
		void onKeyLongDown();

		void onKeyLongUp();
	}

	private Zed3IntentService.IntentHandler mIntentHandler = new Zed3IntentService.IntentHandler() {

		@Override
		public void handle(Intent intent) {
			// All registered actions, key and alarm alike, funnel into onHandleIntent with the
			// main activity instance as context.
			Context context = MainActivity.getInstance();
			onHandleIntent(context, intent);
		}
	};

	/**
	 * A single shared runnable; setGroupIndex changes it before each post, so if two posts are
	 * pending both run with the index set last.
	 */
	final ChangeGroupRunner mChangeGroupRunner = new ChangeGroupRunner();

	private final class ChangeGroupRunner implements Runnable {

		private int currentGroupIndex;

		/**
		 * Returns this so the caller can set the index and post in one expression.
		 */
		public ChangeGroupRunner setGroupIndex(int groupIndex) {
			this.currentGroupIndex = groupIndex;
			return this;
		}

		@Override
		public void run() {
			// Asks PttManagerService to switch talk group and carries the target index as an int
			// extra; the index comes from getNextPttGroupIndex or from a spoken group number.
			Intent intent = new Intent("com.ralrebex.action.CHANGE_TALK_GROUP");
			intent.putExtra("com.ralrebex.extra.CHANGE_TALK_GROUP_INDEX",
					currentGroupIndex);
			PttManagerService.getDefault().sendIntent(intent);
		}

	}

	private OnKeyClickListener mOnPttKeyClickListener = new OnKeyClickListener() {

		@Override
		public void onKeyClick() {
			Zed3Log.i("IntentHandleService#onKeyClick ptt key clicked");
			SoundLedControler.dispatch(SoundLedControler.State.SINGLE_ACCEPT);
			Intent sendIntent = new Intent("com.ralrebex.action.AUDIO_ACCEPT");
			PttManagerService.getDefault().sendIntent(sendIntent);
		}
	};

	private OnKeyLongClickListener mOnPttKeyLongClickListener = new OnKeyLongClickListener() {

		@Override
		public void onKeyLongUp() {
			Zed3Log.i("IntentHandleService#onKeyClick ptt key long up");
		}
		
		@Override
		public void onKeyLongDown() {
			Zed3Log.i("IntentHandleService#onKeyClick ptt key long down");
		}

	};

	/**
	 * Short press of the custom key: while a call is incoming, accepted or outgoing it sends
	 * AUDIO_REJECT and stops; otherwise it schedules mStartCallRunner with the audio account from
	 * LocalConfigSettings.SdcardConfig after DELAYED_TIME.
	 */
	private OnKeyClickListener mOnCustomKeyClickListener = new OnKeyClickListener() {

		@Override
		public void onKeyClick() {
			Zed3Log.i("IntentHandleService#onKeyClick custom key clicked");
			boolean isAudioIncomming = PMS.isAudioIncomming();
			Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_down audio in = "
					+ isAudioIncomming);
			boolean isAudioAcceptedDown = PMS.isAudioAccepted();
			Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_down audio accepted = "
					+ isAudioAcceptedDown);
			boolean isOutGoingCallDown = PMS.isOutGoingCall();
			Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_down out going call = "
					+ isOutGoingCallDown); // 去电状态
			// Any one of the three call states is enough for the press to act as a reject.
			if(isAudioIncomming||isAudioAcceptedDown||isOutGoingCallDown){
				Intent reject = new Intent("com.ralrebex.action.AUDIO_REJECT");
				PttManagerService.getDefault().sendIntent(reject);
				return;
			}

			final LocalConfigSettings.SdcardConfig config = LocalConfigSettings.SdcardConfig
					.pool();
			// Without a config or an account number the press does nothing further.
			if (config != null) {
				final String accountNo = config.mAudioAccount;
				// Posted without removing an earlier post, so quick repeated clicks queue the
				// runner more than once, each run using the account set last.
				if (accountNo != null)
					mHandler.postDelayed(
							mStartCallRunner.setCallNum(accountNo),
							DELAYED_TIME);
			}
		}
	};

	/**
	 * Long press of the custom key drives voice commands: the hold starts the recognizer, the
	 * release stops it, and SpeechRecognizedHandler receives what it reports.
	 */
	private OnKeyLongClickListener mOnCustomKeyLongClickListener = new OnKeyLongClickListener() {

		@Override
		public void onKeyLongDown() {
			Zed3Log.i("IntentHandleService#onKeyClick custom key long down");
			// The speaker is opened in every case, but recognition only starts outside calls and
			// when the service reports recognizer support.
			boolean isCallState = isCallState();
			PttManagerService.getDefault().openSpeaker();
				if (!PttManagerService.getDefault().isSupportSpeakRecognizer()) {
					Zed3Log.debugSpeak("not support Recognizer");
				}
					if(!isCallState&&PttManagerService.getDefault().isSupportSpeakRecognizer()){
						Log.i("cpuFreqTrace", "recognizer start control cpu freq level = " + LocalConfigSettings.SdcardConfig.pool().mRecognizerFreq);
						// Raises the CPU frequency level for recognition; onReuslt sets it back to
						// mStandbyFreq.
						SystemService.controlCpuFreq(LocalConfigSettings.SdcardConfig.pool().mRecognizerFreq);
						Zed3SpeechRecognizer.setOnRecognizerListener(new SpeechRecognizedHandler());
						Log.i("Zed3SpeechRecognizer", "play key sound");
						// Stops any running recognition first, then plays the key sound and starts
						// listening 100 ms later on the main thread.
						Zed3SpeechRecognizer.stopRecognizer();
						SipUAApp.getMainThreadHandler().postDelayed(
								new Runnable() {
									@Override
									public void run() {
										SoundLedControler
												.getControler()
												.playStateSound(
														SoundLedControler.State.CUSTOMER_KEY_DOWN);
										Zed3SpeechRecognizer.startRecognizer();
									}
								}, 100);
					} else {
						Log.i("Zed3SpeechRecognizer",
								"not support Recognizer");
					}
				
		}

		@Override
		public void onKeyLongUp() {
			Zed3Log.i("IntentHandleService#onKeyClick custom key long up");
				boolean isCallState = isCallState();
				// Checked again at release, because the call state may have changed during the
				// hold; only outside calls and with support is the recognizer stopped, with a
				// fresh SpeechRecognizedHandler set to take its output.
				if (!isCallState && PttManagerService.getDefault().isSupportSpeakRecognizer()) {

					// 设置监听
					Zed3SpeechRecognizer
							.setOnRecognizerListener(new SpeechRecognizedHandler());
					Zed3SpeechRecognizer.stopRecognizer();
				} else {
					Log
							.i("Zed3SpeechRecognizer",
									"not stop Recognizer");
				}
		}

	};

	/**
	 * Announces the current talk group: a failure sound when there is none, otherwise a success
	 * sound and speech of the localized label followed by the group name. speakCurrentPttGroupName
	 * reuses it directly.
	 */
	private final OnKeyClickListener mOnAlarmKeyClickListener = new OnKeyClickListener() {

		@Override
		public void onKeyClick() {
			Zed3Log.i("IntentHandleService#onKeyClick alarm key clicked");
			PttManagerService.getDefault().openSpeaker();
			PttGrp grp = PttManagerService.getDefault()
					.getCurrrentPttGroup();
			if (grp == null) {
				SoundLedControler
						.dispatch(SoundLedControler.State.JQT_CHANGE_PTT_GROUP_UNAVAILABLE);
			} else {
				SoundLedControler
						.dispatch(SoundLedControler.State.JQT_CHANGE_PTTGROUP_SUCCESS);
				Zed3SpeechSynthesizer.startSpeaking(
						SipUAApp.mContext,
						new StringBuilder(String.valueOf(SipUAApp
                                .getResString(R.string.current_group_name))).append(grp.grpName)
                                .toString());
			}
		}
	};

	/**
	 * 播报当前对讲组名，屏幕亮时打开对讲组选择界面
	 */
	private final OnKeyClickListener mOnSwitchPttGroupKeyDown = new OnKeyClickListener() {

		@Override
		public void onKeyClick() {
			Zed3Log.i("IntentHandleService#onKeyClick alarm key clicked");
			PttManagerService PMS = PttManagerService.getDefault();
			PMS.openSpeaker();
			PttGrp grp = PMS.getCurrrentPttGroup();
			// Without a current group only the failure sound plays, and no list is opened.
			if (grp == null) {
				SoundLedControler
						.dispatch(SoundLedControler.State.JQT_CHANGE_PTT_GROUP_UNAVAILABLE);
				return;
			}
			Zed3SpeechSynthesizer.startSpeaking(SipUAApp.mContext,
					new StringBuilder(String.valueOf(SipUAApp
                            .getResString(R.string.current_group_name))).append(grp.grpName)
                            .toString());
			// During a temporary group call the name is still spoken, but the selection screen is
			// not opened.
			if (TempGroupCallUtil.isOnTempGrpCall()) {
				Zed3Log.i("IntentHandleService#onKeyClick TempGroupCallUtil.isOnTempGrpCall() return ");
				return;
			}
			if (SystemService.isScreenOn()) {
				// Reads the top activity of the foremost task; if it is one of the three call
				// screens, the selection list receives isCalling=true.
				ActivityManager.RunningTaskInfo info = ((ActivityManager) SipUAApp.mContext.getSystemService(Context.ACTIVITY_SERVICE))
						.getRunningTasks(1).get(0);
				String topClassName = info.topActivity.getClassName();
				boolean calling;
				if(topClassName.equals(CallActivity3.class.getName())||topClassName.equals(CallActivity2.class.getName())||topClassName.equals(TempGrpCallActivity.class.getName())){
					calling = true;
				}else{
					calling = false;
				}
				Intent intent = new Intent(SipUAApp.getAppContext(),PttGroupSelectListActivity.class);
				// Required because the start comes from the application context and not from an
				// activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("isCalling", calling);
				SipUAApp.getAppContext().startActivity(intent);
			}
		}
	};

	/**
	 * Long press of the group-switch key moves to the next talk group, unless a temporary group
	 * call is active.
	 */
	private OnKeyLongClickListener mOnSwitchPttGroupLongKeyDown = new OnKeyLongClickListener() {

		@Override
		public void onKeyLongUp() {
			Zed3Log.i("IntentHandleService#onKeyClick alarm key long up");
		}

		@Override
		public void onKeyLongDown() {
			if (TempGroupCallUtil.isOnTempGrpCall()) {
				Zed3Log.i("IntentHandleService#onKeyLongDown TempGroupCallUtil.isOnTempGrpCall() return ");
				return;
			}
			PttManagerService PMS = PttManagerService.getDefault();
			PMS.openSpeaker();
			// The next index is read before the current group is checked; with no current group
			// only the failure sound plays and the index is discarded.
			int index = PMS.getNextPttGroupIndex();
			Zed3Log.debug("intentTrace", "switch ptt group index = " + index);
			PttGrp grp = PMS.getCurrrentPttGroup();
			if (grp == null) {
				SoundLedControler
						.dispatch(SoundLedControler.State.JQT_CHANGE_PTT_GROUP_UNAVAILABLE);
			} else {
				// Posted rather than sent directly, so the change intent goes out on mHandler
				// after this callback returns.
				mHandler.post(mChangeGroupRunner.setGroupIndex(index));
			}
		}
	};

	/**
	 * Receives recognizer callbacks and turns recognized text into spoken answers or actions;
	 * errors and unmatched text both end in the not-recognized prompt.
	 */
	private final class SpeechRecognizedHandler extends
			Zed3SpeechRecognizer.OnRecognizerListener {

		@Override
		public void onError() {
			Log.i("Zed3SpeechRecognizer",
					"SpeechRecognizedHandler onError()");
			onSpeechNotRecognized();
		}

		private void onSpeechNotRecognized() {
			Log.i("Zed3SpeechRecognizer",
					"SpeechRecognizedHandler onSpeechNotRecognized()");
			Zed3SpeechSynthesizer.startSpeakingNolimit(SipUAApp
					.getResString(R.string.speech_isnot_recognized));
		}

		@Override
		public void onReuslt(String result) {
			Log.i("Zed3SpeechRecognizer",
					"SpeechRecognizedHandler#onReuslt() result = "
							+ result);
			// Drops any completion listener left from an earlier prompt before new speech starts.
			Zed3SpeechSynthesizer.removeOnSpeechCompledtedListener();
			Zed3Log.debug("testspeech",
					"IntentHandlerService#onResult() enter result = "
							+ result);
			Log.i("cpuFreqTrace",
					"recognizer end control cpu freq level = "
							+ LocalConfigSettings.SdcardConfig.pool().mStandbyFreq);
			SystemService.controlCpuFreq(LocalConfigSettings.SdcardConfig.pool().mStandbyFreq);
			String substring;
			try {
				// 处理结果
				if (!TextUtils.isEmpty(result)) {
					String callCh = SipUAApp
							.getResString(R.string.call);
					String timeString = SipUAApp
							.getResString(R.string.whats_time);
					String timeString1 = SipUAApp
							.getResString(R.string.WhatsTime);
					String batterySizeCh = SipUAApp
							.getResString(R.string.battery_size);
					String singleSizeCh = SipUAApp
							.getResString(R.string.single_size);
					String versionCh = SipUAApp
							.getResString(R.string.version);
					String account = SipUAApp.getResString(R.string.account);
					String groupChina = SipUAApp.getResString(R.string.group);
					Zed3Log
							.debug("testspeech",
									"IntentHandlerService#onResult() batterySizeString = "
											+ batterySizeCh);

					// The account command must equal the keyword exactly; it reads the user name
					// from the ServerSet preferences and the alarm number from DeviceInfo, and
					// speaks a placeholder for either when it is absent.
					if (result.length() >= 2 && result.equals(account)) {
						SharedPreferences preferences = SipUAApp
								.getAppContext().getSharedPreferences(
										"ServerSet", Context.MODE_PRIVATE);
						String username = preferences.getString("UserName", "无");
						Zed3SpeechSynthesizer.startSpeakingNolimit("登录号码："
								+ username
								+ " , 告警号码："
								+ (TextUtils.isEmpty(DeviceInfo.svpnumber) ? "无" : DeviceInfo.svpnumber));
					} else if (result.length() >= 2
							&& (result.contains(groupChina) || result
									.startsWith("Group"))) {

						String locale = AutoConfigManager
								.getLocale(SipUAApp.getAppContext());
						// Chinese text puts the number before the group word, so everything to its
						// left is parsed, first as digits and then through Systems.getNumber. If
						// only the English prefix matched, indexOf gives -1 and substring throws,
						// which the outer catch turns into the not-recognized prompt.
						if (Locale.CHINA.getLanguage().equalsIgnoreCase(locale)) {
							int indexofGrup = result.indexOf(groupChina);
							String substring1 = result.substring(0,
									indexofGrup);
							int incValue = -1;
							try {
								incValue = Integer.parseInt(substring1);
							} catch (Exception e) {
								incValue = Systems.getNumber(substring1);
							}
							Zed3Log
									.debug("testspeech",
											"IntentHandlerService#onResult() china next group index = "
													+ substring1);
							// A value of -1 is taken to mean no number was found.
							if (incValue == -1) {
								onSpeechNotRecognized();
							} else {
								mHandler.post(mChangeGroupRunner
										.setGroupIndex(incValue));
							}
						} else {

							// Other locales put the number after the keyword, so a prefix as long
							// as the localized group word is dropped and the trimmed rest is
							// converted with Systems.getNumberByEn.
							substring = result.substring(groupChina.length(),
									result.length());
							int incValue = Systems.getNumberByEn(substring
									.trim());
							Zed3Log
									.debug("testspeech",
											"IntentHandlerService#onResult() en next group index = "
													+ substring);
							if (incValue == -1) {
								onSpeechNotRecognized();
							} else {
								mHandler.post(mChangeGroupRunner
										.setGroupIndex(incValue));
							}
						}
					} else if (result.length() >= 2
							&& result.startsWith(versionCh)) {
						// Speaks the localized version prefix, a space and the value from
						// SystemService.getVersion.
						String version = SystemService.getVersion();
						Zed3SpeechSynthesizer
								.startSpeakingNolimit(SipUAApp
										.getResString(R.string.version_is)
										+ " " + version);
					} else if (result.length() >= 2
							&& result.startsWith(batterySizeCh)) {
						// The battery value is spoken with a percent sign appended, so 80 becomes
						// 80%.
						String batterySize = SipUAApp.getInstance()
								.getBatterySize();
						Zed3Log.debug("testspeech",
								"IntentHandlerService#onResult() battery size = "
										+ batterySize);
						Zed3SpeechSynthesizer
								.startSpeakingNolimit(batterySize + "%");
					} else if (result.length() >= 2
							&& result.startsWith(singleSizeCh)) {
						boolean wifiEnabled = SystemService.isWifiEnabled();
						boolean wifiConnected = SystemService.isWifiConnected();
						// Wi-Fi that is both enabled and connected takes priority: level 1, 2 or 3
						// maps to a Wi-Fi phrase, and any other level falls back to the mobile
						// signal when a SIM is present, or else to the unknown phrase.
						if (wifiEnabled && wifiConnected) {
							int signtype = SipUAApp.getInstance()
									.getWifiSingleType();
							String signString = SipUAApp
									.getResString(R.string.signal_unknow);
							// 获取信号强度
							if (1 == signtype) {
								signString = SipUAApp
										.getResString(R.string.wifi_signal_great);
							} else if (2 == signtype) {
								signString = SipUAApp
										.getResString(R.string.wifi_signal_good);
							} else if (3 == signtype) {
								signString = SipUAApp
										.getResString(R.string.wifi_signal_moderate);
							} else if (SystemService.existSim()) {
								signString = get3GSignalString();
							}
							Zed3SpeechSynthesizer
									.startSpeakingNolimit(signString);
						} else if (SystemService.existSim()
								&& SystemService.isMobileConnected()) {
							String signal3gString = get3GSignalString();
							Zed3SpeechSynthesizer.startSpeakingNolimit(signal3gString);
						} else {
							Zed3SpeechSynthesizer
									.startSpeakingNolimit(SipUAApp
											.getResString(R.string.signal_unknow));
						}
					} else if (result.length() > 2
							&& result.startsWith(callCh)) {
						if (PttManagerService.getDefault()
								.isSupportAudioCall()) {

							String locale = AutoConfigManager
									.getLocale(SipUAApp.getAppContext());
							if (!Locale.CHINA.getLanguage().equalsIgnoreCase(
									locale)) {
								substring = result.substring(
										callCh.length() + 1, result.length());
							} else {
								substring = result.substring(callCh.length(),
										result.length());
							}
							Zed3Log
									.debug(
											"testspeech",
											"IntentHandlerService#onResult() substring call = "
													+ substring);
							boolean started = startCall(substring);
							if (!started) {
								Log
										.i("Zed3SpeechRecognizer",
												"onSpeechNotRecognized() #1");
								onSpeechNotRecognized();
							}
						} else {
							Zed3SpeechSynthesizer
									.startSpeakingNolimit(SipUAApp
											.getResString(R.string.vc_service_not));
						}
					} else if (result.length() > 2
							&& (result.contains(timeString) || result
							.contains(timeString1))) {
						// Chinese speech gets only the HH:mm time; other locales prefix the
						// localized current-time phrase and a space.
						String text = "";
						SimpleDateFormat format = null;
						String locale = AutoConfigManager
								.getLocale(SipUAApp.getAppContext());

						Zed3Log
								.debug("testsetting",
										"IntentHanderService#onConfigurationChanged locale = "
												+ locale);
						if (Locale.CHINA.getLanguage().equalsIgnoreCase(locale)) {
							format = new SimpleDateFormat("HH:mm",
									Locale.CHINA);
						} else {
							text = SipUAApp.getResString(R.string.current_timeis)
									+ " ";
							format = new SimpleDateFormat("HH:mm",
									Locale.ENGLISH);
						}
						text = text + format.format(new Date());
						Zed3SpeechSynthesizer.startSpeakingNolimit(text);
					} else {
						Log.i("Zed3SpeechRecognizer",
								"onSpeechNotRecognized() #2");
						onSpeechNotRecognized();
					}
				}

			} catch (Exception e) {
				onSpeechNotRecognized();
			}
		}

		/**
		 * Maps mobile signal levels 1 to 4 onto great, good, moderate and poor; any other level
		 * gives the unknown phrase.
		 */
		private String get3GSignalString() {
			int signtype = SipUAApp.getInstance().getSingleType();
			String signString = SipUAApp
					.getResString(R.string.signal_unknow);
			if (1 == signtype) {
				signString = SipUAApp.getResString(R.string.signal_great);
			} else if (2 == signtype) {
				signString = SipUAApp.getResString(R.string.signal_good);
			} else if (3 == signtype) {
				signString = SipUAApp
						.getResString(R.string.signal_moderate);
			} else if (4 == signtype) {
				signString = SipUAApp.getResString(R.string.signal_poor);
			} else {
				signString = SipUAApp
						.getResString(R.string.signal_unknow);
			}
			return signString;
		}

	}

	/**
	 * Shared runnable carrying the number to call; setCallNum changes it and returns it for
	 * posting, so the number it holds is the one set last before it runs.
	 */
	private final class StartCallRunner implements Runnable {
		private String callNum;

		public StartCallRunner setCallNum(final String callNum) {
			this.callNum = callNum;
			return this;
		}

		@Override
		public void run() {

			Zed3Log
					.debug("testspeech",
							"IntentHandleService#startCall() send call intent callNum = "
									+ callNum);
		}
	}

	private final StartCallRunner mStartCallRunner = new StartCallRunner();

	/**
	 * Records the intent for the alarm long press, then dispatches on the action string.
	 */
	public void onHandleIntent(Context context, Intent intent) {
		mCurrentIntent = intent;
		String action = intent.getAction();

		// The alarm pair is handled before and independently of interception. Its down sets no
		// click listener, so a short press does nothing, and installs the alarm long-press
		// listener; holding for LONG_CLICK_TIME starts the emergency flow. Every action, alarm
		// ones included, still goes through onInterceptIntent afterwards, which may play the
		// network-unavailable prompt.
		if ("com.ralrebex.action.ALARM_EMERGENCY_DOWN".equals(action)) {
			setCurrentOnKeyClickListener(null);
			setCurrentOnKeyLongClickListener(mOnAlarmKeyLongClickListener);
			onKeyDown();
		} else if ("com.ralrebex.action.ALARM_EMERGENCY_UP".equals(action)) {
			onKeyUp();
		}
		// Non-alarm actions run only when interception passes; for the tracked keys this applies
		// to the down and to the up separately.
		boolean intercept = onInterceptIntent(intent);
		Log.i(TAG, action + " , intercept Result = " + intercept);
		if (intercept) {
			if ("com.ralrebex.action.PTT_DOWN".equals(action)) {
				onPttDown();
			} else if ("com.ralrebex.action.PTT_UP".equals(action)) {
				onPttUp();
			} else if ("com.ralrebex.action.HEADSET_BUTTON_DOWN".equals(action)) {
				// A visible basic activity takes the headset button itself; only without one does
				// the press act like the PTT key.
				if (PttManagerService.getCurTopBasicActivity() != null) {
					PttManagerService.getCurTopBasicActivity().onHeadsetPttDown();
					Log
							.i("xxx",
									"Zed3Intent.ACTION_HEADSET_BUTTON_DOWN CurTopBasicActivity()!=null ");
				} else {
					onPttDown();
				}
			} else if ("com.ralrebex.action.HEADSET_BUTTON_UP".equals(action)) {
				if (PttManagerService.getCurTopBasicActivity() != null) {
					PttManagerService.getCurTopBasicActivity().onHeadsetPttUp();
						Log
								.i("xxx",
										"Zed3Intent.ACTION_HEADSET_BUTTON_UP CurTopBasicActivity()!=null && ScreenOn ");
					
				} else {
					onPttUp();
				}
			} else if ("com.ralrebex.action.ACTION_SWITCH_PTT_GROUP".equals(action)) {
				// nothing to do for this action
			} else if ("com.ralrebex.action.SWITCH_GROUP_DOWN".equals(action)) {
				setCurrentOnKeyClickListener(mOnSwitchPttGroupKeyDown);
				setCurrentOnKeyLongClickListener(mOnSwitchPttGroupLongKeyDown);
				// The group-switch key needs a 1500 ms hold to count as long.
				onKeyDown(1500);
			} else if ("com.ralrebex.action.SWITCH_GROUP_UP".equals(action)) {
				onKeyUp();
			} else if ("com.ralrebex.action.KNOB_ON".equals(action)) {

				Zed3Log.i("IntentHandleService#handle intent action = ACTION_KNOB_ON");

			} else if ("com.ralrebex.action.KNOB_OFF".equals(action)) {
				// Knob off turns the LED off through SoundLedControler, while knob on only logs.
				Zed3Log.i("IntentHandleService#handle intent action = ACTION_KNOB_OFF");
				SoundLedControler.dispatch(SoundLedControler.State.JQT_OFF_LED);
			} else if ("com.ralrebex.action.CUSTOM_KEY_DOWN".equals(action)) {
				setCurrentOnKeyClickListener(mOnCustomKeyClickListener);
				setCurrentOnKeyLongClickListener(mOnCustomKeyLongClickListener);
				// 1000 ms, the same as the default threshold.
				onKeyDown(1000);
			} else if ("com.ralrebex.action.CUSTOM_KEY_UP".equals(action)) {
				onKeyUp();
			} else if ("com.ralrebex.action.EXIT_JQT".equals(action)) {
				Tools.exitApp(SipUAApp.mContext);
			}
		}
	}

	/**
	 * 处理ptt抬起，包括头麦
	 * 
	 */
	private void onPttUp() {
		boolean isAudioAccepted = PMS.isAudioAccepted();
		Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_up audio accepted = "
				+ isAudioAccepted);
		boolean isAduioAccepting = PMS.isAudioAccepting();
		Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_up audio accepting = "
				+ isAduioAccepting);
		boolean isAudioEmergency = PMS.isAudioEmergency();
		Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_up audio emergency = "
				+ isAudioEmergency);
		boolean isOutGoingCall = PMS.isOutGoingCall();
		Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_up out going call = "
				+ isOutGoingCall); // 去电状态
		Intent intent = new Intent();

		final int currentMode = AudioUtil.getInstance().getCurrentMode();
		Zed3Log.debug("testmode", "event up currentMode = " + currentMode);

		// While a call is accepted or being accepted, release switches to sending mute data
		// instead of ending the talk, and opens the speaker unless Bluetooth is connected. During
		// an outgoing emergency call the release sends nothing; in every other state PTT_UP is
		// forwarded.
		if (isAudioAccepted || isAduioAccepting) {
			if(!PMS.isBluetoothConnected()){
					Zed3Log.debug("testmode","IntentHandleService#onHandelIntent action up open speaker");
					PttManagerService.getDefault().openSpeaker();
			}
			intent.setAction("com.ralrebex.action.AUDIO_SEND_MUTE_DATA");
		} else if (isAudioAccepted && isAudioEmergency) {
			intent.setAction("com.ralrebex.action.AUDIO_SEND_MUTE_DATA");
		} else if (isOutGoingCall && isAudioEmergency) {
			Zed3Log.writeLog("IntentHandlerService#onHandleIntent down return ");
			return;
		} else {
			intent.setAction("com.ralrebex.action.PTT_UP");
		}
		PttManagerService.getDefault().sendIntent(intent);
	}

	/**
	 * Mirrors onPttUp for the press: a pttUnlock preference of 1 or R.id.open also wakes the
	 * screen, and the speaker is opened before any state is read.
	 */
	private void onPttDown() {
		int pttUnlock = SharedPreferencesUtil.getPTTUnlock();
		if(pttUnlock==1||pttUnlock==R.id.open){
			SystemService.setScreenOn();
		}
		PttManagerService.getDefault().openSpeaker();
		boolean isAudioIncomming = PMS.isAudioIncomming();
		Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_down audio in = "
				+ isAudioIncomming);
		boolean isAudioAcceptedDown = PMS.isAudioAccepted();
		Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_down audio accepted = "
				+ isAudioAcceptedDown);
		boolean isSendMuteData = PMS.isAudioSendMuteData();
		Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_down audio send mute data = "
				+ isSendMuteData);
		boolean isOutGoingCallDown = PMS.isOutGoingCall();
		Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_down out going call = "
				+ isOutGoingCallDown); // 去电状态
		boolean isAudioEmergency = PMS.isAudioEmergency();
		Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_down audio emergency = "
				+ isAudioEmergency);

		final int currentMode = AudioUtil.getInstance().getCurrentMode();
		Log.i("testmode", "event down currentMode = " + currentMode);

		Intent intent = new Intent();
		// Checked in order, so an incoming call is answered even if other flags are set. An
		// accepted call that was sending mute data resumes normal data and opens the speaker
		// unless a headset is connected; an accepted emergency call also resumes normal data; an
		// outgoing emergency call ignores the press; anything else starts a PTT talk.
		if (isAudioIncomming) {
			intent.setAction("com.ralrebex.action.AUDIO_ACCEPT");
		} else if (isAudioAcceptedDown && isSendMuteData) { // 通话中，继续说话
			if(!SipUAApp.isHeadsetConnected){
					PttManagerService.getDefault().openSpeaker();
				}
			intent.setAction("com.ralrebex.action.AUDIO_SEND_NORMAL_DATA");
		} else if (isAudioAcceptedDown && isAudioEmergency) {
			intent.setAction("com.ralrebex.action.AUDIO_SEND_NORMAL_DATA");
		} else if (isOutGoingCallDown && isAudioEmergency) {
			Zed3Log.writeLog("IntentHandlerService#onHandleIntent return ");
			return;
		} else {
			intent.setAction("com.ralrebex.action.PTT_DOWN");
		}
		PttManagerService.getDefault().sendIntent(intent);
	}

	/**
	 * True when any of the incoming, accepted or outgoing flags is set; used to keep voice
	 * recognition out of calls.
	 */
	private boolean isCallState() {
		boolean isAudioIncomming = PMS.isAudioIncomming();
		Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_down audio in = "
				+ isAudioIncomming);
		boolean isAudioAcceptedDown = PMS.isAudioAccepted();
		Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_down audio accepted = "
				+ isAudioAcceptedDown);
		boolean isOutGoingCallDown = PMS.isOutGoingCall();
		Zed3Log.writeLog("IntentHandleService#onHandleIntent ptt_down out going call = "
				+ isOutGoingCallDown); // 去电状态
		return isAudioIncomming||isAudioAcceptedDown||isOutGoingCallDown;
	}

	/**
	 * Returns whether the action may run. No network rejects everything and plays the network
	 * prompt. With a network, a PTT_UP while the current group is initiating, queued or talking
	 * passes at once, ahead of the registration and audio checks, so a talk in progress can always
	 * be released. After that an unregistered user is rejected, headset buttons are rejected while
	 * a system call window shows, and key downs, key ups and group-switch actions are rejected
	 * when system audio has failed, downs and group switches with a sound.
	 */
	private boolean onInterceptIntent(Intent intent) {
		boolean result = true;
		String action = intent.getAction();

		if (!Tools.isConnect(SipUAApp.mContext)) {
			SoundLedControler.dispatch(SoundLedControler.State.NETWORK_UNAVAILABLE
					.enableSpeak());
			result = false;
		} else {
			if ("com.ralrebex.action.PTT_UP".equals(action)) {
				// 对讲组正在发起、排队或讲话时直接放行抬起事件
				try {
					if (Receiver.mSipdroidEngine != null) {
						Log.i(TAG, "execute getCurUA()" );
						UserAgent ua = Receiver.mSipdroidEngine.GetCurUA();
						if (ua != null) {
							Log.i(TAG, "execute GetCurGrp()" );
							PttGrp curGroup = ua.GetCurGrp();
							if (curGroup != null) {
								PttGrp.E_Grp_State state = curGroup.state;
								Log.i(TAG, "current ptt group state = " + state);
								if (state == PttGrp.E_Grp_State.GRP_STATE_INITIATING
										|| state == PttGrp.E_Grp_State.GRP_STATE_QUEUE
										|| state == PttGrp.E_Grp_State.GRP_STATE_TALKING) {
									Log.i(TAG, "pttgroup state intercept success");
									return true;
								}
							}
						}
					}
				} catch (Exception e) {
					Log.i(TAG, "exception = " + (e!=null?e.getMessage():"none"));
				}
			}
			if (!PttUserService.getService().isRegisterSuccessed()) {
				result = false;
			} else if (SystemCallManager.getInstance().existSystemCallWindow()
					&& ("com.ralrebex.action.HEADSET_BUTTON_DOWN".equals(action) || "com.ralrebex.action.HEADSET_BUTTON_UP"
							.equals(action))) {
				result = false;
			} else if (PttManagerService.getDefault().isKeyDown(action)) {
				if (PttManagerService.getDefault().isSystemAudioException()) {
					result = false;
					SoundLedControler
							.dispatch(SoundLedControler.State.SYSTEM_AUDIO_EXCEPTION);
				}
			} else if (PttManagerService.getDefault().isKeyUp(action)) {
				if (PttManagerService.getDefault().isSystemAudioException()) {
					result = false;
				}
			} else if ("com.ralrebex.action.ACTION_SWITCH_PTT_GROUP".equals(action)) {
				if (PttManagerService.getDefault().isSystemAudioException()) {
					result = false;
					SoundLedControler
							.dispatch(SoundLedControler.State.SYSTEM_AUDIO_EXCEPTION);
				}
			}
		}
		return result;
	}

	/**
	 * Lets other code put an intent on the same path as registered broadcasts, including actions
	 * with no registration here, such as EXIT_JQT.
	 */
	public void sendIntent(Intent intent) {
		Context context = MainActivity.getInstance();
		onHandleIntent(context, intent);
	}

	/**
	 * Gives the same speech and sounds as a short alarm-key press.
	 */
	public void speakCurrentPttGroupName() {
		mOnAlarmKeyClickListener.onKeyClick();
	}

	/**
	 * Long press of the alarm key starts the emergency call. The caller extra from mCurrentIntent
	 * names a PttManagerService.AlarmEmergencyCaller constant; a missing extra means NORMAL, and
	 * an unknown name makes valueOf throw.
	 */
	private OnKeyLongClickListener mOnAlarmKeyLongClickListener = new OnKeyLongClickListener() {

		@Override
		public void onKeyLongUp() {
			Zed3Log.i("IntentHandleService#onKeyClick alarm key long up");
		}

		@Override
		public void onKeyLongDown() {
			Zed3Log.i("IntentHandleService#onKeyClick alarm key long down");
			if (mCurrentIntent != null) {
				final String callerTypeString = mCurrentIntent
						.getStringExtra("com.ralrebex.extra.ALARM_EMERGENCY_CALLER");
				PttManagerService.AlarmEmergencyCaller caller = PttManagerService.AlarmEmergencyCaller.NORMAL;
				if (!TextUtils.isEmpty(callerTypeString)) {
					caller = PttManagerService.AlarmEmergencyCaller.valueOf(callerTypeString);
				}
				// For SYSTEM_CALL the listener is added before the current system call is rejected
				// or ended, so the state change that this causes is not missed. The listener
				// removes itself on its first event and starts the call only when the code is 4; a
				// call in state 1 is rejected, and any other is ended.
				if (caller == PttManagerService.AlarmEmergencyCaller.SYSTEM_CALL) {
					EventDispatcher eventDispatcher = EventDispatcher
							.getDefault();
					eventDispatcher
							.addEventListener(
									EventType.SYSTEM_CALL_STATE_CHANGED_EVENT,
									new EventListener() {

										@Override
										public boolean handle(Event event) {
											EventDispatcher
													.getDefault()
													.deleteEventListener(
															EventType.SYSTEM_CALL_STATE_CHANGED_EVENT,
															this);
											final int code = event.getCode();
											if (4 == code) {
												startCall();
											}
											return false;
										}
									});
					final SystemCallManager SCM = SystemCallManager
							.getInstance();
					SystemCall call = SCM.getCurrentCall();
					if (call.getState() == 1) {
						SCM.rejectCall(call, SipUAApp.getAppContext());
					} else {
						SCM.endCall(call, SipUAApp.getAppContext());
					}
				} else {
					startCall();
				}
			} else {
				startCall();
			}
		}

		// Needs an alarm number; without one it shows and speaks a notice. A press during an
		// active emergency call is ignored. If another call is active, all calls are rejected and
		// the emergency call waits for the idle event; either way any temporary group call is
		// closed first and the emergency dial follows 2000 ms later.
		private void startCall() {
			final String alarmNumber = getAlarmNumber();
			if (!TextUtils.isEmpty(alarmNumber)) {

				final PttManagerService PMS = PttManagerService.getDefault();
				if (PMS.isAudioEmergency() && CallUtil.isInCall()) {// VOIP正在语音紧急呼叫，按键无效，不做处理
					return;
				}

				if (CallUtil.isInCall()) {
					// The one-shot listener is added before calls are rejected, so the idle event
					// caused by that rejection is caught.
					EventDispatcher.getDefault().addEventListener(
							EventType.UA_STATE_IDLE, new EventListener() {

								@Override
								public boolean handle(Event event) {
									EventDispatcher.getDefault().deleteEventListener(EventType.UA_STATE_IDLE, this);
									checkTmpgroupCall();
									SipUAApp.getMainThreadHandler().postDelayed(new Runnable() {
										
										@Override
										public void run() {
											startEmegencyCall();
										}
									}, 2000);
									return false;
								}
							});

					CallManager.getManager().rejectAllIncommingOrOutgoingCalls();
				} else {
					checkTmpgroupCall();
					SipUAApp.getMainThreadHandler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							startEmegencyCall();
						}
					}, 2000);
				}
			} else {
				MessageBoxBuilder.showToast(SipUAApp.mContext,
						R.string.alarm_number_not_exist);
				Zed3SpeechSynthesizer.startSpeaking(SipUAApp.mContext,
						SipUAApp.getResString(R.string.alarm_number_not_exist));
			}
		}
	};

	/**
	 * Uses the preference value first, then DeviceInfo.svpnumber; the result can still be empty,
	 * which startCall checks with TextUtils.isEmpty before going on.
	 */
	private String getAlarmNumber() {
		String alarmPhone = SharedPreferencesUtil.getAlarmNumber();
		if (TextUtils.isEmpty(alarmPhone)) {
			alarmPhone = DeviceInfo.svpnumber;
		}
		return alarmPhone;
	}

	/**
	 * 如果当前处于临时组对讲，拒绝或挂断临时组呼叫并广播临时组关闭
	 */
	private void checkTmpgroupCall() {
		final UserAgent ua = Receiver.GetCurUA();
		if (ua != null && UserAgent.isTempGrpCallMode) {
			// Rejects when a temporary call object exists and the current group's level is not -1;
			// otherwise it hangs up with false. The closing broadcast is sent after either path.
			if (TempGroupCallUtil.mCall != null&&ua.GetCurGrp()!=null&&ua.GetCurGrp().level!=-1) {
				ua.rejectTmpGrpCall();
			}else {
				ua.hangupTmpGrpCall(false);
			}

			SipUAApp.mContext.sendBroadcast(new Intent("com.ralrebex.sipua.tmpgrp.closing"));
		}
	}

	/**
	 * Sets STATE_ALERT_VOICE in the state provider and plays the urgent sound before dialing; the
	 * alarm number type preference picks a phone call or a VoIP emergency intent. The number is
	 * read again at dial time, not carried over from startCall.
	 */
	private void startEmegencyCall() {
		final DataProvider provider = DataProvider.getDateProvider("PROVIDER_STATE");
		provider.putBoolean("STATE_ALERT_VOICE", true).commit();
		PttManagerService.getDefault().openSpeaker();
		SoundLedControler.dispatch(SoundLedControler.State.URGENT_KEY_DOWN);
		
		final boolean isGMSAlarm = SharedPreferencesUtil.getAlarmNumberType();
		if (isGMSAlarm) {// 打系统电话
			startGMSEmegencyCall();
		} else {
			startVOIPEmegencyCall();
		}
	}

	/**
	 * Asks PttManagerService to place the VoIP emergency call, with the alarm number as an extra.
	 */
	private void startVOIPEmegencyCall() {
		final Intent intent = new Intent("com.ralrebex.action.AUDIO_EMERGENCY");
		intent.putExtra("com.ralrebex.extra.AUDIO_EMERGENCY_NUMBER",
				getAlarmNumber());

		PttManagerService.getDefault().sendIntent(intent);
	}

	/**
	 * Places a phone call through SystemCallManager with the alarm number and the label SOS.
	 */
	private void startGMSEmegencyCall() {

		final SystemCall call = new SystemCall(getAlarmNumber(), "SOS");
		SystemCallManager.getInstance().call(call, SipUAApp.getAppContext());
	}

	private boolean checkNetwork() {
		return Tools.isConnect(SipUAApp.mContext);
	}

	private boolean checkNetworkAndTip() {
		boolean result = true;
		if (!Tools.isConnect(SipUAApp.mContext)) {
			SoundLedControler.dispatch(SoundLedControler.State.NETWORK_UNAVAILABLE
					.enableSpeak());
			result = false;
		}
		return result;
	}

	/**
	 * Returns false only for empty input; with an emergency in progress it speaks a busy notice
	 * and still returns true. Otherwise it speaks the original text, not the converted number, and
	 * posts mStartCallRunner after 400 ms per character plus 2000 ms; for 10086 that is 5 × 400 +
	 * 2000 = 4000 ms.
	 */
	private boolean startCall(String num) {
		boolean result = true;
		Zed3Log.debug("testspeech", "IntentHandleService#startCall() @param num = " + num);
		if (!TextUtils.isEmpty(num)) {
			String callNum = num;

			final String locale = AutoConfigManager.getLocale(SipUAApp.getAppContext());
			if (!Locale.CHINA.getLanguage().equalsIgnoreCase(locale)) {// 英文将阿拉伯数字转换成号码
				callNum = Systems.getArbicNumber(callNum);
				Zed3Log.debugE("testspeech", "IntentHandleService#startCall() targetNum = " + callNum);
			}
			// 判断是否为数字，不是数字则按组名查找对应的组号码进行呼叫

			// 1.判断是否是数字
			if (!callNum.matches("\\d+")) {
				// Text that is not all digits is treated as a group name and resolved through
				// GroupListUtil; a found group with a non-empty number is called on that number.
				GroupListInfo gpInfo = GroupListUtil
						.getGroupInfoByName(callNum);
				if (gpInfo != null) {
					// 1.1获取到分组信息，判断分组号码是否为空
					final String GrpNum = gpInfo.GrpNum;
					if (!TextUtils.isEmpty(GrpNum)) {
						// 1.1.1 不为空，则使用此分组号码进行呼叫
						callNum = GrpNum;
					} else {
						// 1.1.2 为空，使用最大Long值，不能存在此主叫号码
						callNum = Long.toString(Long.MAX_VALUE);
					}
				} else {
					// 1.2没有获取到分组信息，使用最大Long值，不能存在此主叫号码
					callNum = Long.toString(Long.MAX_VALUE);
				}
				Zed3Log.debug("testspeech", "IntentHandleService#startCall() target call num = " + callNum);
			}

			if (PMS.isAudioEmergency()) {
				Zed3SpeechSynthesizer.startSpeakingNolimit(SipUAApp
						.getResString(R.string.sipdroid_existline));
			} else {
				Zed3SpeechSynthesizer
						.startSpeakingNolimit(SipUAApp.getResString(R.string.speech_calling)
								+ " " + num);

				// Removing first keeps only the newest request pending.
				mHandler.removeCallbacks(mStartCallRunner);
				// An unmatched group name becomes Long.MAX_VALUE, which has 19 digits, so its
				// delay is 19 × 400 + 2000 = 9600 ms.
				mHandler.postDelayed(mStartCallRunner.setCallNum(callNum),
						callNum.length() * 400 + 2000);
				Zed3Log
						.debug(
								"testspeech",
								"IntentHandleService#startCall() time = "
										+ (callNum.length() * 400 + 2000));
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * 通过Instrumentation模拟发送keyevent到系统
	 */
	public void sendKeyEventoSystem(final KeyEvent keyEvent) {
		// Instrumentation is fetched lazily and cached; if the lookup yields null the event is
		// only logged and dropped.
		if (instrumentation == null) {
			instrumentation = getActivityThreadInstrumentation();
		}
		if (instrumentation == null) {
			Log.i("IntentHandleService",
					"IntentHandleService#sendKeyEventoSystem instrumentation==null");
		} else {
			Log.i("IntentHandleService", "IntentHandleService#sendKeyEventoSystem KeyEvent = "
							+ keyEvent.getKeyCode() + " , action ="
							+ keyEvent.getAction());

			// sendKeySync waits until the event has been processed, so it runs in an ExtAsyncTask
			// rather than on the calling thread.
			new ExtAsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					instrumentation.sendKeySync(keyEvent);
					return null;
				}
			}.execute();
		}
	}

	/**
	 * Calls the hidden static ActivityThread.currentActivityThread() and then getInstrumentation()
	 * on its result through the Reflect helper.
	 */
	private Instrumentation getActivityThreadInstrumentation() {
		Instrumentation instrumentation = Reflect
				.on("android.app.ActivityThread").call("currentActivityThread")
				.call("getInstrumentation").get();
		return instrumentation;
	}

}
