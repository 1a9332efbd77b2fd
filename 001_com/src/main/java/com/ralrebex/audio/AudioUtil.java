package com.ralrebex.audio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;

import com.ralrebex.sipua.SipUAApp;

/**
 * Where call and PTT audio is heard: the connect modes are 11 ringtone, 12 hook (earpiece or
 * wired headset), 13 speaker and 14 Bluetooth headset. Custom slots keep a chosen mode per use
 * (slot 10 is the group call's).
 */
public class AudioUtil implements AudioUitlInterface {

	public static final int MODE_RINGTONE = 11;
	public static final int MODE_HOOK = 12;
	public static final int MODE_SPEAKER = 13;
	public static final int MODE_BLUETOOTH = 14;

	private static final String PREFS = "com.ralrebex.audio_modes";
	private static AudioUtil sInstance;

	private final AudioManager mAudioManager;
	private final SharedPreferences mPrefs;
	private int mCurrentMode = MODE_SPEAKER;

	public static synchronized AudioUtil getInstance() {
		if (sInstance == null) {
			sInstance = new AudioUtil(SipUAApp.getAppContext());
		}
		return sInstance;
	}

	private AudioUtil(Context context) {
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	@Override
	public boolean checkMode(int connectmode) {
		return connectmode >= MODE_RINGTONE && connectmode <= MODE_BLUETOOTH;
	}

	@Override
	public void setAudioConnectMode(int connectmode) {
		if (!checkMode(connectmode)) {
			return;
		}
		if (mCurrentMode == MODE_BLUETOOTH && connectmode != MODE_BLUETOOTH) {
			stopBluetoothSCO();
		}
		switch (connectmode) {
		case MODE_RINGTONE:
			mAudioManager.setMode(AudioManager.MODE_RINGTONE);
			setSpeakerphoneOn(true);
			break;
		case MODE_HOOK:
			mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			setSpeakerphoneOn(false);
			break;
		case MODE_SPEAKER:
			mAudioManager.setMode(AudioManager.MODE_NORMAL);
			setSpeakerphoneOn(true);
			break;
		case MODE_BLUETOOTH:
			mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			setSpeakerphoneOn(false);
			startBluetoothSCO();
			break;
		default:
			break;
		}
		mCurrentMode = connectmode;
	}

	@Override
	public int getCurrentMode() {
		return mCurrentMode;
	}

	@Override
	public void startBluetoothSCO() {
		mAudioManager.startBluetoothSco();
		mAudioManager.setBluetoothScoOn(true);
	}

	@Override
	public void stopBluetoothSCO() {
		mAudioManager.setBluetoothScoOn(false);
		mAudioManager.stopBluetoothSco();
	}

	@Override
	public boolean setCustomMode(int eConnectMode, int modeValue) {
		if (!checkMode(modeValue)) {
			return false;
		}
		return mPrefs.edit().putInt("custom_mode_" + eConnectMode, modeValue).commit();
	}

	/** The mode kept in a slot; the speaker when none was kept. */
	@Override
	public int getCustomMode(int eConnectMode) {
		return mPrefs.getInt("custom_mode_" + eConnectMode, MODE_SPEAKER);
	}

	public void setSpeakerphoneOn(boolean on) {
		mAudioManager.setSpeakerphoneOn(on);
		AudioModeUtils.notifySpeakerphoneChanged(on);
	}

	public boolean isSpeakerphoneOn() {
		return mAudioManager.isSpeakerphoneOn();
	}

	public void openSpeaker() {
		setSpeakerphoneOn(true);
	}

	public void closeSpeaker() {
		setSpeakerphoneOn(false);
	}

	public void setMicrophoneMute(boolean mute) {
		mAudioManager.setMicrophoneMute(mute);
	}

	/** The volume keys of the screen act on the stream the current mode plays on. */
	public void setVolumeControlStream(Activity activity) {
		activity.setVolumeControlStream(mCurrentMode == MODE_SPEAKER || mCurrentMode == MODE_RINGTONE
				? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL);
	}
}
