/*
 * Turns named device states into LED-control intents and tip sounds, and chooses which state
 * should show when several are active. A caller picks a State, can use compareLevel to weigh it
 * against the last high-group and middle-group states, then calls dispatch, which builds an
 * intent, records it as the current state and passes it to the installed SoundLedStateHandler. The
 * enum constants are shared mutable singletons, so flags set through disableSound, disableSpeak or
 * setExtraValue stay on that constant for every later use. Sounds play on a new thread, either
 * through TipSoundPlayer or streamed raw through an AudioTrack, and the completion listener is
 * notified afterwards.
 */
package com.ralrebex.sipua;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.Log;

import com.ralrebex.media.TipSoundPlayer;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.utils.Systems;
import com.ralrebex.utils.Zed3Log;

import java.io.InputStream;

public class SoundLedControler {

	public static final String ACTION_CONTROL_LED = "com.ralrebex.action.CONTROL_LED";
	public static final String ACTION_CONTROL_LED_OFF = "com.ralrebex.action.CONTROL_LED_OFF";
	public static final String EXTRA_STATE = "com.ralrebex.extra.led.STATE";
	public static final String EXTRA_VALUE = "com.ralrebex.extra.led.VALUE";
	public static final String EXTRA_LED_COLOR = "com.ralrebex.extra.led.COLOR";
	public static final String EXTRA_LED_LEVEL = "com.ralrebex.extra.led.LEVEL";
	public static final String EXTRA_LED_BRIGHT_TIME = "com.ralrebex.extra.led.BRIGHT_TIME";
	public static final String EXTRA_LED_OFF_TIME = "com.ralrebex.extra.led.OFF_TIME";
	public static final int NO_LEVEL = -1;
	public static final int NO_SOUND_RESID = -1;
	private static final String LOG_TAG = SoundLedControler.class
			.getSimpleName();
	private static final int NO_STATE_LEVEL_GROUP = -1;
	/**
	 * These group constants also serve as plain level numbers in the State table, so a level of
	 * STATE_LEVEL_GROUP_MIDDLE + 2 is 4, which ranks below levels 1 and 3 in getMaxLevelState.
	 */
	private static final int STATE_LEVEL_GROUP_HEIGHT = 1;
	private static final int STATE_LEVEL_GROUP_MIDDLE = 2;
	/**
	 * Created eagerly when the class loads, so the constructor's read of SipUAApp.mContext happens
	 * at that moment.
	 */
	private static final SoundLedControler sDefault = new SoundLedControler();
	private SoundLedStateHandler mStateHandler;
	private SoundPlayable mSoundPlayable;
	private OnSoundPlayCompledtedListener mLis;
	/**
	 * Set only in sendIntent, just before the intent is handed to the state handler;
	 * recoveryLedState reads it.
	 */
	private State mCurrentState;
	/**
	 * compareLevel keeps these two fields as the latest state seen in the high group and in every
	 * other group.
	 */
	private State mLastHighLevelState;
	private State mLastMiddleLevelState;
	private OnPreSendIntentListener mOnPreSendIntentListener;

	private SoundLedControler() {
		this.setStateHandler(new DefaultSoundLedStateHandler(
				SipUAApp.mContext));
	}

	public static SoundLedControler getControler() {
		return sDefault;
	}

	public static interface SoundLedStateHandler {
		void handle(Intent intent);
	}

	public static interface LedColor {
		String RED = "#FF0000";
		String GREEN = "#008000";
		String YELLOW = "#FFFF00";
		String BLUE = "#0000FF";
		String NO_COLOR = "NO";

	}

	public static interface SoundPlayable {
		void play(State state);
	}
	
	public static interface OnSoundPlayCompledtedListener {
		void onCompledted();
	}
	
	public static interface OnPreSendIntentListener {
		boolean onPreSendIntent(Intent intent);
	}
	

	/**
	 * Checks that a non-empty EXTRA_STATE names a State, since valueOf throws
	 * IllegalArgumentException on an unknown name, and otherwise lets every intent through. This
	 * is a separate field from mOnPreSendIntentListener, which onPreSendIntent consults.
	 */
	final OnPreSendIntentListener mOnPreIntentListener = new OnPreSendIntentListener() {
		
		@Override
		public boolean onPreSendIntent(Intent intent) {
			String state = intent.getStringExtra(EXTRA_STATE);
			if (TextUtils.isEmpty(state)) {
				Zed3Log.i("SoundLedControler#onPreSendIntent state empty");
			} else {
				State.valueOf(state);
			}
			return true;
		}
	};

	/**
	 * An intent with an empty EXTRA_STATE is only logged and never reaches the handler. Otherwise
	 * the pre-send check may veto it, and valueOf throws for a name that is not a State. Because
	 * the method is synchronized on the singleton, two dispatches cannot interleave the update of
	 * mCurrentState with their handler calls.
	 */
	public synchronized void sendIntent(Intent intent) {
		Zed3Log.i("SoundLedControler#sendIntent enter");
		String state = intent.getStringExtra(EXTRA_STATE);
		if (TextUtils.isEmpty(state)) {
			Zed3Log.i("SoundLedControler#sendIntent state empty");
		} else {
			if (onPreSendIntent(intent)) {
				final State newSate = State.valueOf(state);
				mCurrentState = newSate;
				Zed3Log.i("SoundLedControler#sendIntent state = " + state
						+ " , filed set = " + newSate.getFiledsValue());
				dispatch(intent);
			}
	
			Zed3Log.i(LOG_TAG, "SoundLedControler#sendIntent exit");
		}

	}

	/**
	 * Returns the state that should show now, without dispatching it. A high-group state replaces
	 * mLastHighLevelState and competes with the remembered middle state. Any other state,
	 * including those with NO_STATE_LEVEL_GROUP, replaces mLastMiddleLevelState and competes with
	 * the remembered high state. Example: with JQT_REGISTER_SUCCESS (level 3) remembered,
	 * TALK_START (level 1) wins.
	 */
	public synchronized State compareLevel(State newState) {

		State needSendState;
		boolean highLevel = newState.isHighLevelGroup();
		Zed3Log.i("SoundLedControler#compareLevel() need send rom new state = "
				+ newState);

		if (highLevel) {

			// TALK_COMPLETE arriving while SINGLE_CALLING is the last high state keeps
			// SINGLE_CALLING showing. It also leaves mLastHighLevelState unchanged, so the ringing
			// state outlives the end of a talk.
			if (mLastHighLevelState != null
					&& mLastHighLevelState == State.SINGLE_CALLING
					&& newState == State.TALK_COMPLETE) {
				needSendState = mLastHighLevelState;
			} else {

				mLastHighLevelState = newState;
				
				State middleLevelState = getLastMiddelLevelState();

				if (middleLevelState != null) {
					needSendState = State.getMaxLevelState(newState,
							middleLevelState);

				} else {
					needSendState = newState;
				}

			}

		} else {

			mLastMiddleLevelState = newState;

			needSendState = mLastHighLevelState != null ? State.getMaxLevelState(
					newState, mLastHighLevelState) : newState;
		}

		return needSendState;

	}
	

	/**
	 * Has a side effect despite its name. A remembered middle state is overwritten with
	 * JQT_REGISTER_SUCCESS once the engine reports registration and the network is connected, so a
	 * stale state such as NETWORK_UNAVAILABLE stops competing. Nothing changes while no middle
	 * state has been recorded yet.
	 */
	private State getLastMiddelLevelState() {

		if (mLastMiddleLevelState != null) {

			if (Receiver.mSipdroidEngine != null
					&& Receiver.mSipdroidEngine.isRegistered()
					&& Systems.isConnectedNetwork(SipUAApp.mContext)) {
				Log.i("testtrace", "SoundLedContoler#getLastMiddelLevelState change to JQT_REGISTER_SUCCESS");
				mLastMiddleLevelState = State.JQT_REGISTER_SUCCESS;
			} else { 
				Log.i("testtrace", "SoundLedContoler#getLastMiddelLevelState return");
			}
			
		}

		return mLastMiddleLevelState;
	}
	
	/**
	 * Called only for the side effect above; the return value is dropped.
	 */
	public void checkLastMiddleLevelState() {
		getLastMiddelLevelState();
	}

	/**
	 * Does not consult compareLevel, so callers wanting priority handling must resolve the state
	 * first and pass the result here.
	 */
	public static void dispatch(State state) {
		Zed3Log.i("SoundLedControler#dispatch state enter");
		Log.i("teststate", "SoundLedContler#dispatch state = " + state);
		Intent intent = buildIntent(state);
		Zed3Log.i("SoundLedControler#dispatch state build intent completed invoke SoundLedControler#sendIntent()");
		getControler().sendIntent(intent);
		Zed3Log.i("SoundLedControler#dispatch state exit");
	}

	/**
	 * States whose duration and delay are both -1 become ACTION_CONTROL_LED_OFF with only the
	 * level. Any other state carries color, level, bright time and off time. Example: TALK_START
	 * sends ACTION_CONTROL_LED with bright and off times of 500, while PTT_KEY_UP sends the off
	 * action.
	 */
	public static Intent buildIntent(State state) {

		Intent sendIntent = new Intent();

		if (state.isOffLed()) {
			sendIntent.setAction(ACTION_CONTROL_LED_OFF);
			sendIntent.putExtra(EXTRA_LED_LEVEL, state.level());
		} else {
			sendIntent.setAction(ACTION_CONTROL_LED);
			sendIntent.putExtra(EXTRA_LED_COLOR, state.color());
			sendIntent.putExtra(EXTRA_LED_LEVEL, state.level());
			sendIntent.putExtra(EXTRA_LED_BRIGHT_TIME, state.duration());
			sendIntent.putExtra(EXTRA_LED_OFF_TIME, state.delay());
		}
		// Holds the enum constant's name, so sendIntent can turn it back into the same State with
		// valueOf.
		sendIntent.putExtra(EXTRA_STATE, state.getStateString());
		// The extra value stays on the shared constant after this call, so later intents for the
		// same State carry it too until setExtraValue replaces it.
		if (state.getExtraValue() != null) {
			sendIntent
					.putExtra(EXTRA_VALUE, state.getExtraValue().toString());
		}

		return sendIntent;
	}

	private void dispatch(Intent intent) {
		Zed3Log.i(LOG_TAG, "SoundLedControler#dispatch intent enter");
		// Until a handler is installed, intents are only logged; the constructor installs
		// DefaultSoundLedStateHandler, and setStateHandler(null) brings back that logging-only
		// case.
		if (mStateHandler != null) {
			Zed3Log.i(LOG_TAG, "SoundLedControler#dispatch handle state = " + intent);
			mStateHandler.handle(intent);
		}

		Zed3Log.i(LOG_TAG, "SoundLedControler#dispatch intent exit");

	}

	public void setStateHandler(SoundLedStateHandler handler) {
		mStateHandler = handler;
	}

	public void setSoundPlayable(SoundPlayable playable) {
		mSoundPlayable = playable;
	}

	public SoundPlayable getSoundPlayable() {
		return mSoundPlayable;
	}

	public State getCurrentState() {
		return mCurrentState;
	}

	/**
	 * Without a listener installed this returns true, so the intent proceeds.
	 */
	private boolean onPreSendIntent(Intent intent) {
		boolean handleResult = true;
		if (mOnPreSendIntentListener != null) {
			handleResult = mOnPreSendIntentListener.onPreSendIntent(intent);
		}
		Zed3Log.i("SoundLedControler#onPreSendIntent handle result = " + handleResult);
		return handleResult;
	}
	
	/**
	 * Columns in the longest constructor: LED level, sound resource, tip, color, bright duration,
	 * off delay, description and level group. A lower level number wins in getMaxLevelState.
	 * Duration and delay of -1 mean LED off, and 0 and 0 mean a steady light. The getResString
	 * calls in the constants run once, when the enum is first initialized.
	 */
	public enum State {
		JQT_BOOTING(3, "", LedColor.YELLOW, 0, 0,
				"欢迎使用集群通", STATE_LEVEL_GROUP_MIDDLE), 
		JQT_BOOT_LOGINING(3, "", LedColor.YELLOW, 0, 0,
				"欢迎使用集群通", STATE_LEVEL_GROUP_MIDDLE), 
		JQT_LOGINING(
				3, NO_SOUND_RESID, LedColor.YELLOW, 0,
				0, "集群通登录中", STATE_LEVEL_GROUP_MIDDLE),
		JQT_REGISTING(
				3, NO_SOUND_RESID, LedColor.YELLOW, 0,
				0, "集群通注册中", STATE_LEVEL_GROUP_MIDDLE), 
		NETWORK_RECOVERING(
				3, NO_SOUND_RESID, LedColor.YELLOW, 0,
				0, "网络恢复中", STATE_LEVEL_GROUP_MIDDLE),
		@Deprecated
		JQT_EXIT(3, NO_SOUND_RESID, LedColor.RED, 0, 0,
				"集群通退出", STATE_LEVEL_GROUP_MIDDLE), 
		JQT_REGISTER_FAIL(
				STATE_LEVEL_GROUP_HEIGHT,"", LedColor.RED, 0, 0,
				"集群通注册失败", STATE_LEVEL_GROUP_MIDDLE), 
		NETWORK_UNAVAILABLE(
				STATE_LEVEL_GROUP_HEIGHT, SipUAApp.getResString(R.string.network_cant_connected),
				LedColor.RED, 0, 0, SipUAApp.getResString(R.string.network_cant_connected), STATE_LEVEL_GROUP_MIDDLE),
		NETWORK_CONNECTED(
				NO_LEVEL, SipUAApp.getResString(R.string.network_connected),
				LedColor.NO_COLOR, 0, 0, SipUAApp.getResString(R.string.network_connected), STATE_LEVEL_GROUP_MIDDLE), 
		JQT_REGISTER_SUCCESS(
				3, NO_SOUND_RESID, LedColor.GREEN, 0, 0,
				"集群通注册成功", STATE_LEVEL_GROUP_MIDDLE), 
		PTT_KEY_DOWN(
				STATE_LEVEL_GROUP_HEIGHT, R.raw.pttdown,
				LedColor.NO_COLOR, -1, -1, "PTT键按下", 1), 
		PTT_KEY_UP(
				STATE_LEVEL_GROUP_MIDDLE + 2, R.raw.off8k16bit,
				LedColor.NO_COLOR, -1, -1, "PTT键释放", 1), 
		PTT_ACCEPT(
				STATE_LEVEL_GROUP_HEIGHT, R.raw.pttaccept8k16bit,
				LedColor.GREEN, 0, 0, "抢占话权成功", 1), 
		PTT_RELEASE(
				STATE_LEVEL_GROUP_MIDDLE + 2, R.raw.pttrelease8k16bit,
				LedColor.NO_COLOR, -1, -1, "话权释放成功", 1), 
		TALK_START(
				STATE_LEVEL_GROUP_HEIGHT, NO_SOUND_RESID, LedColor.GREEN, 500,
				500, "开始听讲", 1), 
		TALK_COMPLETE(
				STATE_LEVEL_GROUP_MIDDLE + 2, NO_SOUND_RESID,
				LedColor.NO_COLOR, -1, -1, "听讲结束", 1), 
		UGRENT_CALLING(
				STATE_LEVEL_GROUP_HEIGHT, NO_SOUND_RESID, LedColor.YELLOW, 500,
				500, "紧急呼叫中", 1), 
		UGRENT_CALL_ACCEPT(
				STATE_LEVEL_GROUP_HEIGHT, NO_SOUND_RESID, LedColor.YELLOW, 0, 0,
				"紧急呼叫中", 1), 
		UGRENT_CALL_ACCEPT_SOUND(
				STATE_LEVEL_GROUP_HEIGHT, R.raw.dong,
				LedColor.YELLOW, 0, 0, "单呼接通", 1), 
		UGRENT_CALL_COMPLETE(
				STATE_LEVEL_GROUP_MIDDLE + 2, NO_SOUND_RESID,
				LedColor.NO_COLOR, -1, -1, "紧急呼叫完成", 1), 
		SINGLE_CALLING(
				STATE_LEVEL_GROUP_HEIGHT, NO_SOUND_RESID, LedColor.BLUE, 500,
				500, "单呼振铃中", 1), 
		SINGLE_ACCEPT(
				STATE_LEVEL_GROUP_HEIGHT, R.raw.dong,
				LedColor.BLUE, 0, 0, "单呼接通", 1), 
		SINGLE_HANG_UP(
				STATE_LEVEL_GROUP_MIDDLE + 2, R.raw.dong, LedColor.NO_COLOR,
				-1, -1, "单呼被挂断", 1), 
		SINGLE_IDLE(STATE_LEVEL_GROUP_MIDDLE + 2,
				NO_SOUND_RESID, LedColor.NO_COLOR, -1, -1, "单呼被挂断", 1),
		JQT_CHANGE_PTTGROUP_SUCCESS(
				NO_STATE_LEVEL_GROUP, R.raw.dong,
				SipUAApp.getResString(R.string.x_group), "无",
				NO_STATE_LEVEL_GROUP), 
		JQT_CHANGE_PTTGROUP_SUCCESS_NO_TIP(
				NO_STATE_LEVEL_GROUP, R.raw.dong, null, "无",
				NO_STATE_LEVEL_GROUP), 
		JQT_CHANGE_PTTGROUP_ERROR(
				NO_STATE_LEVEL_GROUP, R.raw.dong,
				SipUAApp.getResString(R.string.invalid_group), "无", NO_STATE_LEVEL_GROUP),
		JQT_CHANGE_PTT_GROUP_UNAVAILABLE(NO_STATE_LEVEL_GROUP, 
				NO_SOUND_RESID, SipUAApp.getResString(R.string.no_group_available), "无", NO_STATE_LEVEL_GROUP), 
		ACCEPT_SINGLE_CALLING(NO_STATE_LEVEL_GROUP,
				NO_SOUND_RESID,
				SipUAApp.getResString(R.string.incoming_call), "无", NO_STATE_LEVEL_GROUP), 
		ACCEPT_TEMPPTT_CALLING(NO_STATE_LEVEL_GROUP,
				NO_SOUND_RESID,
				SipUAApp.getResString(R.string.tempptt_incoming_call), "无", NO_STATE_LEVEL_GROUP), 
		TEMPPTT_ACCEPTED(
				STATE_LEVEL_GROUP_MIDDLE + 2, R.raw.pttrelease8k16bit,
				LedColor.GREEN, 0, 0, "接受临时对讲请求", 1),
		TEMPPTT_CLOSED(STATE_LEVEL_GROUP_MIDDLE + 2,
				R.raw.dong, LedColor.NO_COLOR,
				-1, -1, "临时对讲被挂断", 1),
		TEMPPTT_CLOSED2(STATE_LEVEL_GROUP_MIDDLE + 2,
				NO_SOUND_RESID, LedColor.GREEN,
				0, 0, "临时对讲被挂断", 1),
		URGENT_KEY_DOWN(
				NO_STATE_LEVEL_GROUP, R.raw.ding, LedColor.NO_COLOR, -1, -1, "紧急按键按下", 1),
		CUSTOMER_KEY_DOWN(NO_STATE_LEVEL_GROUP, R.raw.pttrelease8k16bit, LedColor.NO_COLOR, -1, -1, "紧急按键按下", 1),
		JQT_OFF_LED(STATE_LEVEL_GROUP_MIDDLE + 2, NO_SOUND_RESID,
				LedColor.NO_COLOR, -1, -1, "PTT键按下", 1),
		URGENT_KEY_UP(STATE_LEVEL_GROUP_HEIGHT, R.raw.dong, LedColor.NO_COLOR, -1, -1, "紧急按键释放", 1),
		SYSTEM_AUDIO_EXCEPTION(NO_STATE_LEVEL_GROUP, 
						SipUAApp.getResString(R.string.reboot_device), LedColor.NO_COLOR, 0, 0, SipUAApp.getResString(R.string.reboot_device), NO_STATE_LEVEL_GROUP),
		AUIOD_CALL_TIMEOUT(NO_STATE_LEVEL_GROUP,
				SipUAApp.getResString(R.string.audio_call_timeout),
				LedColor.NO_COLOR, 0, 0, SipUAApp.getResString(R.string.audio_call_timeout), NO_STATE_LEVEL_GROUP);

		private boolean isSpeakTip = true;
		private boolean isPlaySound = true;
		private boolean isSpeakState = false;
		private int level = NO_LEVEL;
		private int soundResId = NO_SOUND_RESID;
		private String tip;
		private String color;
		private int duration;
		private int delay;
		private String desc;
		private int levelGroup;
		private Object value;

		/**
		 * Defaults to no color, no sound, no level and no group, with duration and delay of -1.
		 */
		State() {
			this.color = LedColor.NO_COLOR;
			this.soundResId = NO_SOUND_RESID;
			this.level = NO_LEVEL;
			this.levelGroup = NO_STATE_LEVEL_GROUP;
			this.delay = -1;
			this.duration = -1;
		}

		/**
		 * Used by the tip-only constants. The color is NO_COLOR and both times are 0, so isOffLed
		 * is false and buildIntent sends these as ACTION_CONTROL_LED.
		 */
		State(int level, int soundResId, String tip, String desc, int levelGroup) {
			this.level = level;
			this.soundResId = soundResId;
			this.color = LedColor.NO_COLOR;
			this.tip = tip;
			this.duration = 0;
			this.delay = 0;
			this.desc = desc;
			this.levelGroup = levelGroup;
		}

		State(int level, int soundResId, String color, int duration, int delay,
				String desc, int levelGroup) {
			this.level = level;
			this.soundResId = soundResId;
			this.color = color;
			this.duration = duration;
			this.delay = delay;
			this.desc = desc;
			this.levelGroup = levelGroup;
		}

		State(int level, int soundResId, String tip, String color, int duration,
				int delay, String desc, int levelGroup) {
			this.level = level;
			this.soundResId = soundResId;
			this.tip = tip;
			this.color = color;
			this.duration = duration;
			this.delay = delay;
			this.desc = desc;
			this.levelGroup = levelGroup;
		}

		/**
		 * Takes a tip in place of a sound id and always stores NO_SOUND_RESID, so constants such
		 * as JQT_BOOTING and NETWORK_UNAVAILABLE have no sound.
		 */
		State(int level, String tip, String color, int duration, int delay,
				String desc, int levelGroup) {
			this.level = level;
			this.color = color;
			this.soundResId = NO_SOUND_RESID;
			this.tip = tip;
			this.duration = duration;
			this.delay = delay;
			this.desc = desc;
			this.levelGroup = levelGroup;
		}

		/**
		 * Each of these toggles mutates the single shared enum instance and returns it, so a
		 * chained call like JQT_REGISTER_SUCCESS.disableSpeak() affects every later user of that
		 * constant.
		 */
		public State disableSpeak() {
			this.isSpeakTip = false;
			return this;
		}

		public State enableSpeak() {
			this.isSpeakTip = true;
			return this;
		}

		public int level() {
			return level;
		}

		public boolean isSpeakState() {
			return isSpeakState;
		}

		public State diableSpeakState() {
			isSpeakState = false;
			return this;
		}

		public State enableSpeakState() {
			isSpeakState = true;
			return this;
		}

		public int soundResId() {
			return soundResId;
		}

		public String tip() {
			return tip;
		}

		public String color() {
			return color;
		}

		public int duration() {
			return duration;
		}

		public int delay() {
			return delay;
		}

		public boolean isDeviceState() {
			return isSomeState("DEVICE");
		}

		public boolean isJqtState() {
			return isSomeState("JQT");
		}

		public String desc() {
			return desc;
		}

		public int levelGroup() {
			return levelGroup;
		}

		public State setExtraValue(Object value) {
			this.value = value;
			return this;
		}

		public boolean isHighLevelGroup() {
			return levelGroup == STATE_LEVEL_GROUP_HEIGHT;
		}

		public boolean isMiddleLevelGroup() {
			return levelGroup == STATE_LEVEL_GROUP_MIDDLE;
		}

		public boolean existLevelGroup() {
			return levelGroup != NO_STATE_LEVEL_GROUP;
		}

		public boolean existLevel() {
			return level != NO_LEVEL;
		}

		public Object getExtraValue() {
			return value;
		}

		/**
		 * Matches against the enum constant's name, so isJqtState is true for every JQT_ constant.
		 */
		public boolean isSomeState(String prefix) {
			String state = this.getStateString();
			return state.startsWith(prefix);
		}

		public String getStateString() {
			return this.toString();
		}

		/**
		 * Returns the first constant in declaration order with that sound id, or null when none
		 * has it. Several constants share a resource: R.raw.dong resolves to
		 * UGRENT_CALL_ACCEPT_SOUND, and NO_SOUND_RESID resolves to JQT_BOOTING.
		 */
		public static State getState(int soundResId) {
			for (final State state : values()) {
				if (state.soundResId() == soundResId) {
					return state;
				}
			}

			return null;
		}

		/**
		 * A null argument yields the other one, and null only if both are null. Otherwise the
		 * smaller level number wins and a tie returns state1. Example: PTT_KEY_DOWN (1) against
		 * JQT_REGISTER_SUCCESS (3) gives PTT_KEY_DOWN. A level of NO_LEVEL (-1), as on
		 * NETWORK_CONNECTED, beats every other level.
		 */
		public static State getMaxLevelState(State state1, State state2) {

			State state = null;
			if (state2 == null) {
				state = state1;
			} else {
				if (state1 == null) {
					state = state2;
				} else {
					int firstLevel = state1.level;
					int secondLevel = state2.level;

					if (firstLevel > secondLevel) {
						state = state2;
					} else {
						state = state1;
					}

				}
			}
			return state;

		}

		public String getFiledsValue() {
			StringBuffer stringBuilder = new StringBuffer();

			stringBuilder.append("state = " + this.getStateString())
					.append("/r/n").append("level = " + this.level())
					.append(",").append("sound id = " + this.soundResId())
					.append(",").append("color = " + this.color()).append(",")
					.append("tip = " + this.tip).append(",")
					.append("duration = " + this.duration()).append(",")
					.append("delay = " + this.delay());

			return stringBuilder.toString();

		}

		public boolean existSound() {
			return soundResId() != NO_SOUND_RESID;
		}

		public boolean existTip() {
			return !TextUtils.isEmpty(this.tip);
		}

		public boolean isSpeak() {
			return isSpeakTip;
		}

		public boolean existColor() {
			return !TextUtils.isEmpty(this.color);
		}

		/**
		 * NO_COLOR is the non-empty string "NO", so colorless states still pass existColor and are
		 * judged by their times alone.
		 */
		public boolean isOffLed() {
			return existColor() && duration == -1 && delay == -1;
		}

		/**
		 * True for the constants whose duration and delay are both 0.
		 */
		public boolean isLongLed() {
			return duration == 0 && delay == 0;
		}

		public State disableSound() {
			this.isPlaySound = false;
			return this;
		}

		public boolean isEnableSound() {
			return this.isPlaySound;
		}

		public State enableSound() {
			this.isPlaySound = true;
			return this;
		}
	}

	/**
	 * Restores the play flag on every constant that has a sound, which undoes disableSound calls
	 * such as the one made in recoveryLedState.
	 */
	public void enableAllSoundState() {
		for (final State s : State.values()) {
			if (s.existSound()) {
				s.enableSound();
			}
		}
	}

	/**
	 * Starts a new thread for each call and does not consult isEnableSound or existSound, so
	 * callers decide whether a sound should play. R.raw.dong and R.raw.pttrelease8k16bit go
	 * through TipSoundPlayer, and every other id is streamed by playsound.
	 */
	public void playStateSound(final State state) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int resId = state.soundResId();

				if (resId == R.raw.dong) {

					Zed3Log.debug(LOG_TAG, 
							"SoundLedControler#play sound pool sound, resId id = R.raw.dong ");
					TipSoundPlayer.getInstance().play(TipSoundPlayer.Sound.SINGLE_HANG_UP);
				} else if (resId == R.raw.pttrelease8k16bit){
					Zed3Log.debug(LOG_TAG, 
							"SoundLedControler#play sound pool sound, resId id = R.raw.pttrelease8k16bit ");
					TipSoundPlayer.getInstance().play(TipSoundPlayer.Sound.PTT_RELEASE);
				} else {
					playsound(state.soundResId);
				}

			}
		}).start();
	}
	
	/**
	 * Requires that a state has already been sent, because a null current state fails at the first
	 * call on it. Off-LED states, states without a level, and the boot, login, registering and
	 * network-unavailable states all fall back to JQT_REGISTER_SUCCESS. Urgent-call states are
	 * kept only while PttManagerService still reports the call, and any other state is returned
	 * with its sound switched off.
	 */
	public State recoveryLedState() {
		
		State state = this.getCurrentState();

		
		Zed3Log.debug("testptt", "SoundLedControler#recoveryState enter current state = " + state);
		
		if (state.isOffLed()) {
			Zed3Log.debug("testptt","SoundLedControler#recoveryState enter current state is off led return register success");
			 state = State.JQT_REGISTER_SUCCESS;
		} else {
			
			if (!state.existLevel()) {
				Zed3Log.debug("testptt","SoundLedControler#recoveryState enter current state don't exist level return register success");
				state = State.JQT_REGISTER_SUCCESS;
			} else if (state == State.NETWORK_UNAVAILABLE
					|| state == State.JQT_BOOT_LOGINING
					|| state == State.JQT_REGISTING
					|| state == State.JQT_BOOTING
					|| state == State.JQT_LOGINING) {
				Zed3Log.debug("testptt","SoundLedControler#recoveryState enter current state is network unavailable return register success");
				state = State.JQT_REGISTER_SUCCESS;
			} else {

				final PttManagerService PMS = PttManagerService.getDefault();

				// An urgent call in progress stays shown if an audio call is incoming, being
				// accepted or outgoing; otherwise it falls back to registered.
				if (state == State.UGRENT_CALLING) {

					boolean inComingCall = PMS.isAudioIncomming();
					Zed3Log.writeLog("IntentHandleService#recoveryLedState audio in = " + inComingCall);
					
					boolean isAccepted = PMS.isAudioAccepting();
					
					boolean out = PMS.isOutGoingCall();
					Zed3Log.writeLog("IntentHandleService#recoveryLedState out going call = " + out);
					
					if (inComingCall || isAccepted || out) {
						Zed3Log.writeLog("IntentHandleService#recoveryLedState success state");
					} else {
						state = State.JQT_REGISTER_SUCCESS;
					}
					
				} else if (state == State.UGRENT_CALL_ACCEPT) {
					boolean isAccepted = PMS.isAudioAccepted();
					Zed3Log.writeLog("IntentHandleService#recoveryLedState audio accepted = " + isAccepted);
					
					if (!isAccepted) {
						state = State.JQT_REGISTER_SUCCESS;
					}
				} else {
					
					// Turns off the sound flag on the shared constant so that showing the state
					// again does not replay its tone. The flag stays off until enableSound or
					// enableAllSoundState.
					if (state.existSound()) {
						state.disableSound();
					}
				}

			}
		}
		

		return state;
	}

	public void setOnSoundPlayCompledtedListener(OnSoundPlayCompledtedListener lis) {
		this.mLis = lis;
	}
	
	public void remoteOnSoundPlayCompledtedListener() {
		this.mLis = null;
	}
	
	/**
	 * Defaults to mono at 44100 Hz and then picks a sample rate by resource. Example: off8k16bit
	 * plays at 8000 Hz and pttaccept16k16bit at 16000 Hz. The second if-chain runs after the first
	 * and wins for any resource named in both.
	 */
	private void playsound(int resource) {

		int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		int sampleRateInHz = 44100;

		if (resource == R.raw.pttaccept) {
			channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
			sampleRateInHz = 11025;
		} else if (resource == R.raw.pttrelease) {
			channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
			sampleRateInHz = 11025;
		} else if (resource == R.raw.imreceive) {
			channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
			sampleRateInHz = 22050;
		}

		if (resource == R.raw.pttaccept) {
			channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
			sampleRateInHz = 11025;

		} else if (resource == R.raw.pttrelease) {
			channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
			sampleRateInHz = 11025;

		} else if (resource == R.raw.pttaccept8k16bit
				|| resource == R.raw.pttrelease8k16bit
				|| resource == R.raw.off8k16bit) {
			channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
			sampleRateInHz = 8000;
		} else if (resource == R.raw.dong) {
			channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
			sampleRateInHz = 8000;
		} else if (resource == R.raw.pttaccept16k16bit
				|| resource == R.raw.pttrelease16k16bit) {
			channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
			sampleRateInHz = 16000;
		}
		
		// channelConfiguration is passed in the audio format position
		int m_out_buf_size = AudioTrack.getMinBufferSize(sampleRateInHz,
				AudioFormat.CHANNEL_CONFIGURATION_MONO, channelConfiguration);
		
		int streamType = AudioManager.STREAM_MUSIC;
		 
		 Zed3Log.debug("testmode", "stream type = " + streamType );
		// A streaming track sized to the minimum buffer, so the loop below can push data in small
		// chunks as it reads.
		AudioTrack m_out_trk = new AudioTrack(
				streamType, //stream type
				sampleRateInHz, //sample
				AudioFormat.CHANNEL_CONFIGURATION_MONO,//channel
				channelConfiguration,//format
				m_out_buf_size, //buffer size
				AudioTrack.MODE_STREAM);//mode

		byte[] datas = new byte[m_out_buf_size];
		InputStream iS = Receiver.mContext.getResources().openRawResource(resource);

		int i = 0;
		try {
			m_out_trk.play();
			// Copies the raw resource in 320-byte chunks until read returns -1, writing only the
			// bytes actually read. stop() is reached only when the copy finishes without an
			// exception.
			byte[] buffer = new byte[320];
			i = iS.read(buffer, 0, 320);
			while (i != -1) {
				m_out_trk.write(buffer, 0, i);
				i = iS.read(buffer, 0, 320);
			}
			m_out_trk.stop();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the stream and releases the track on every path, then notifies the listener,
			// so onCompledted fires even after a failed playback.
			try {
				iS.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			m_out_trk.release();
			// The listener is read once into a local, so a concurrent
			// remoteOnSoundPlayCompledtedListener between the null check and the call cannot cause
			// a NullPointerException.
			OnSoundPlayCompledtedListener lis = mLis;
			if (lis != null) {
				lis.onCompledted();
			}
		}

	}

}
