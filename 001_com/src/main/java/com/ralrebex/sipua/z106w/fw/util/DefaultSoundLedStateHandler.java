/*
 * Turns a state broadcast into a sound, a spoken tip and an LED change. The constructor loads one
 * SoundPool sound for each State that has a sound resource and records its id in mStateSoundMap.
 * handle reads the state name and value from the intent and lets the controller's level comparison
 * pick the state for the LED. It posts that state to a LightRunnable on the handler, then plays
 * the state's sound and tip whatever the LED outcome.
 */
package com.ralrebex.sipua.z106w.fw.util;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.devyok.bluetooth.OkBluetooth;
import com.ralrebex.sipua.BluetoothDeviceAdapter;
import com.ralrebex.sipua.SoundLedControler;
import com.ralrebex.sipua.SoundLedControler.SoundLedStateHandler;
import com.ralrebex.sipua.SoundLedControler.SoundPlayable;
import com.ralrebex.sipua.SoundLedControler.State;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.utils.Zed3Log;
import com.ralrebex.utils.Zed3SpeechSynthesizer;

import java.util.HashMap;

public class DefaultSoundLedStateHandler implements SoundLedStateHandler, SoundPlayable, LedControlable {
	
	private static final String LOG_TAG = DefaultSoundLedStateHandler.class.getSimpleName();
	
	private Context mContext;
	/**
	 * Filled only by init and keyed by State; states whose soundResId is -1 get no entry.
	 */
	private HashMap<State, Integer> mStateSoundMap = new HashMap<SoundLedControler.State, Integer>();
	private SoundPool mSoundPool;
	/**
	 * Created on the constructing thread, so the posted LED updates run on that thread's looper.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * One runnable is reused for every post, so a later setState overwrites the state of a post
	 * still pending and only the newest state is shown.
	 */
	private final LightRunnable mLightRunnable = new LightRunnable();
	
	public DefaultSoundLedStateHandler(Context context){
		mContext = context;
		init(context);
	}
	
	public void init(Context context){
		
		HashMap<State, Integer> map = mStateSoundMap;
		State[] allState = State.values();
		int len = allState.length;
		int type = AudioManager.STREAM_MUSIC;
		// When a Bluetooth hands-free device is connected, the stream type comes from the current
		// model's audio adapter instead of STREAM_MUSIC.
		if (OkBluetooth.isSupport() && OkBluetooth.HFP.hasConnectedDevice()) {
			type = BluetoothDeviceAdapter.getCurrentModelAudioAdapter().streamTypeWithLedSoundControler();
		}
		// Up to 13 sounds may play at once on the chosen stream; the last argument is the source
		// quality.
		SoundPool soundPool = new SoundPool(13, type, 0);
		mSoundPool = soundPool;
		for(int i = 0;i < len;i ++){
			State state = allState[i];
			int resId = state.soundResId();
			if(-1 != resId){
				// load returns the sound id at once while the sample is still loading in the
				// background.
				int soundId = soundPool.load(context, resId, 1);
				Log.i(LOG_TAG, " state = " + state + " , sound id = " + soundId);
				map.put(state, soundId);
			}
		}
	}
	
	@Override
	public void handle(Intent intent){
		
		// 获取按键广播的extra数据来指定当前状态
		String stateString = intent.getStringExtra("com.ralrebex.extra.led.STATE");
		String value = intent.getStringExtra("com.ralrebex.extra.led.VALUE");// may be null
		
		// SoundLedControler.State作为按键广播与接收广播的约定对象
		State state = State.valueOf(stateString);
		// The value is stored on the shared enum constant, so it stays attached to that state
		// until the next handle for the same state.
		state.setExtraValue(value);
		
		if(state.existLevelGroup() && state.existLevel()){
			if(state.existLevelGroup() && state.existLevel()){
				// A null result from compareLevel means the LED is left unchanged.
				State compareResult = SoundLedControler.getControler().compareLevel(state);
				if(compareResult != null){
					Zed3Log.i("DefaultSoundLedStateHandler#handle newState = " + state + " , isSend = " + (state != null) + " , compareResult = " + compareResult);
					
					controlLed(compareResult);
				}else{
					Zed3Log.i("DefaultSoundLedStateHandler#handle don't send remote intent reason: compare result state is null");
					// ignore
				}
			}
		}else{
			Zed3Log.i("DefaultSoundLedStateHandler#handle don't send remote intent reason: not exist level group and not exist level");
		}
		
		// 播报和控制等级无关
		play(state);
	}

	@Override
	public void controlLed(String ledColor, int timeMillis) {
		
	}

	@Override
	public void ledOff() {
		
	}
	
	/**
	 * Only records the state and posts it; the notification work happens later, in
	 * LightRunnable.run on the handler's thread.
	 */
	private void controlLed(State state){
		mLightRunnable.setState(state);
		mHandler.post(mLightRunnable);
	}
	
	private void sendRemoteIntent(Intent intent){
		Zed3Log.i("DefaultSoundLedStateHandler#sendRemoteIntent enter");
		if(mContext != null){
			printIntentExtra(intent);
			mContext.sendBroadcast(intent);
			Zed3Log.i("DefaultSoundLedStateHandler#sendRemoteIntent exit");
		}
	}
	
	private void printIntentExtra(Intent intent) {
		String color = intent.getStringExtra("com.ralrebex.extra.led.COLOR");
		int level = intent.getIntExtra("com.ralrebex.extra.led.LEVEL", 0);
		int bright = intent.getIntExtra("com.ralrebex.extra.led.BRIGHT_TIME", 0);
		int off = intent.getIntExtra("com.ralrebex.extra.led.OFF_TIME", 0);
		Zed3Log.i("DefaultSoundLedStateHandler#sendRemoteIntent intent extra    color = " + color + " , level = " + level + " , bright time = " + bright + ", off time = " + off);
	}

	@Override
	public void play(State state) {
		Zed3Log.i("DefauyltSoundedStateHandler#play enter");
		SoundPool soundPool = mSoundPool;
		if(soundPool != null && state.existSound() && state.isEnableSound()){
			// Relies on init having stored an id for this state, because the Integer from the map
			// is unboxed to int.
			int soundId = mStateSoundMap.get(state);
			Zed3Log.i("DefauyltSoundedStateHandler#play sound pool sound, sound id = " + soundId);
			if(!PttManagerService.getDefault().isMute()){
				soundPool.play(soundId, 1f, 1f, 1, 0, 1.0f);
			}
		}
		
		if(state.existTip() && state.isSpeak()){
			String tip = state.tip();
			Zed3Log.i("DefauyltSoundedStateHandler#play tip = " + tip);
			if(tip != null){
				 // Every '?' in the tip is replaced with a space plus the extra value. For
				 // example, a tip "Volume ?" with extra 5 becomes "Volume  5". With no extra value
				 // the '?' stays.
				 if(tip.contains("?")){
					 Object extraObject = state.getExtraValue();
					 if(extraObject != null){
						 tip = tip.replace("?", " " + extraObject.toString());
						 Zed3Log.i("DefauyltSoundedStateHandler#play replace tip = " + tip);
					 }
				 }
			}
			Zed3Log.i("DefauyltSoundedStateHandler#play start speaking tip = " + tip);
			if(!TextUtils.isEmpty(tip)){
				// States flagged by isSpeakState pass themselves to the synthesizer along with the
				// text; all others pass only the text.
				if(state.isSpeakState()){
					Zed3SpeechSynthesizer.startSpeaking(state, mContext,tip);
				}else{
					Zed3SpeechSynthesizer.startSpeaking(mContext,tip);
				}
			}
		}
		
		Zed3Log.i("DefauyltSoundedStateHandler#play exit");
	}
	
	/**
	 * Looks up the State for a sound resource id and does nothing when no state matches.
	 */
	public void play(int soundResId){
		State state = State.getState(soundResId);
		if(state != null){
			play(state);
		}
	}

}
