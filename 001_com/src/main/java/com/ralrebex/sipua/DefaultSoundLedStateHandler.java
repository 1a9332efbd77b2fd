/*
 * Reacts to LED state intents by forwarding an LED broadcast and playing the state's sound and
 * spoken tip. The constructor loads one SoundPool clip per State that has a sound resource and
 * keys it by State in mStateSoundMap, which play later reads. handle parses the state name and
 * extra value from the intent and asks SoundLedControler to compare its level. It then
 * rebroadcasts either the original intent or one built for the winning state, and plays the new
 * state in every case.
 */
package com.ralrebex.sipua;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;
import android.util.Log;

import com.ralrebex.sipua.SoundLedControler.SoundLedStateHandler;
import com.ralrebex.sipua.SoundLedControler.SoundPlayable;
import com.ralrebex.sipua.SoundLedControler.State;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.utils.Zed3Log;
import com.ralrebex.utils.Zed3SpeechSynthesizer;

import java.util.HashMap;

public class DefaultSoundLedStateHandler implements SoundLedStateHandler,SoundPlayable{
	
	private static final String LOG_TAG = DefaultSoundLedStateHandler.class.getSimpleName();
	
	private HashMap<State , Integer> mStateSoundMap = new HashMap<>();
	private Context mContext; 
	private SoundPool mSoundPool;
	
	public DefaultSoundLedStateHandler(Context context) {
		mContext = context;
		init(context);
	}
	
	public void init(Context context){
		HashMap<State , Integer> map = mStateSoundMap;
		State[] allState = State.values();
		int len = allState.length;
		// Allows up to 20 simultaneous streams on the music stream; the third argument is the
		// source quality.
		SoundPool soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
		mSoundPool = soundPool;
		int state2ResId = 0;
		for(int i=0; i<len; i++){
			State state = allState[i];
			state2ResId = state.soundResId();
			// A resource id of -1 marks a state without sound, and such states get no map entry.
			if(-1 != state2ResId ){
				// load returns an id at once while decoding continues in the background.
				int soundId = soundPool.load(context, state2ResId, 1);
				Log.i(LOG_TAG," state = "+state+" , sound id = "+soundId );
				map.put(state, soundId);
			}
		}
	}

	@Override
	public void handle(Intent intent) {
		String stateValue = intent.getStringExtra("com.ralrebex.extra.led.STATE");
		String extraValue = intent.getStringExtra("com.ralrebex.extra.led.VALUE");
		// valueOf throws IllegalArgumentException for a name that is not a State, and
		// NullPointerException when the extra is absent.
		State newState = State.valueOf(stateValue);
		// This extra value is later substituted into the spoken tip by play.
		newState.setExtraValue(extraValue);
		if(newState.existLevelGroup() && newState.existLevel()){
			if(newState.existLevelGroup() && newState.existLevel()){
				// A null result means nothing is broadcast. The same state forwards the incoming
				// intent unchanged, and any other state gets a fresh intent built by
				// SoundLedControler.
				State compareResult = SoundLedControler.getControler().compareLevel(newState);
				
				if( compareResult != null){
					Zed3Log.debug("stateTrace", "DefaultSoundLedStateHandler#handle newState = "+newState+" , isSend = "+(newState != null)+" , compareResult = "+compareResult);
					
					if(newState == compareResult){
						sendRemoteIntent(intent);
					}else{
						Intent reBuildIntent = SoundLedControler.buildIntent(compareResult);
						sendRemoteIntent(reBuildIntent);
					}
				}else{
					Zed3Log.debug("stateTrace", "DefaultSoundLedStateHandler#handle don't send remote intent reason: compare result state is null");
				}
			}
		}else{
			Zed3Log.debug("stateTrace", "DefaultSoundLedStateHandler#handle don't send remote intent reason: not exist level group and not exist level");
		}
		
		// Sound and speech run whatever the comparison decided, even when no LED broadcast was
		// sent.
		play(newState);
	}
	
	/**
	 * 拦截器，一些状态不显示
	 * @param compareResult
	 */
	private boolean interceptState(State compareResult){
		PttManagerService PMS = PttManagerService.getDefault(); 
		return PMS.isOutGoingCall() && compareResult != State.SINGLE_CALLING;
	}
	
	/**
	 * 一些特殊处理
	 * @param state  传递过来的state
	 */
	private State specialHandle(State state){
		Zed3Log.i("DefaultSoundLedStateHandler#specialHandle enter");
		PttManagerService PMS = PttManagerService.getDefault(); 
		Zed3Log.debug("stateTrace", "DefaultSoundLedStateHandler#specialHandle isOutGoingCall = " + PMS.isOutGoingCall() + " , isAudioEmergency = " +PMS.isAudioEmergency());
		return (PMS.isOutGoingCall() && !PMS.isAudioEmergency()) ? State.SINGLE_CALLING : null;
	}

	private void sendRemoteIntent(Intent newIntent){
		Zed3Log.debug("stateTrace", "DefaultSoundLedStateHandler#sendRemoteIntent enter");
		if(mContext != null){
			printIntentExtra(newIntent);
			mContext.sendBroadcast(newIntent);
			Zed3Log.debug("stateTrace", "DefaultSoundLedStateHandler#sendRemoteIntent exit");
		}
	}
	
	private void printIntentExtra(Intent intent){
		String color = intent.getStringExtra("com.ralrebex.extra.led.COLOR");
		int level = intent.getIntExtra("com.ralrebex.extra.led.LEVEL", 0);
		int brightTime = intent.getIntExtra("com.ralrebex.extra.led.BRIGHT_TIME", 0);
		int offTime = intent.getIntExtra("com.ralrebex.extra.led.OFF_TIME", 0);
		Zed3Log.debug("stateTrace", "DefaultSoundLedStateHandler#sendRemoteIntent intent extra "
				+ "   color = "+color+" , level = "+level+" , bright time = " + brightTime + ", off time = "+offTime);
	}

	@Override
	public void play(State state) {
		Zed3Log.debug("stateTrace", "DefauyltSoundedStateHandler#play enter");
		//播放音频
		SoundPool soundPool = mSoundPool;
		if(soundPool != null ){
			if(state.existSound() && state.isEnableSound()){
				int soundId = mStateSoundMap.get(state);
				Zed3Log.debug("stateTrace", "DefauyltSoundedStateHandler#play sound pool sound, sound id = "+soundId);
				// Full volume on both channels, priority 0, no loop and normal playback rate 1.0.
				int result = soundPool.play(soundId, 1, 1, 0, 0, 1);
				Zed3Log.debug("stateTrace", "DefauyltSoundedStateHandler#play sound result = "+result);
			}
		}
		//播放语音
		if(state.existTip() && state.isSpeak()){
			String text = state.tip();
			Zed3Log.debug("stateTrace", "DefauyltSoundedStateHandler#play tip = "+text);
			// Example: a tip "level ?" with extra value 5 becomes "level  5"; every "?" is
			// replaced, and with a null extra the "?" stays in the spoken text.
			if(text != null && text.contains("?")){
				Object v = state.getExtraValue();
				if(v != null){
					text = text.replace("?", " "+v.toString());
					Zed3Log.debug("stateTrace", "DefauyltSoundedStateHandler#play replace tip = "+text);
				}
			}
			Zed3Log.debug("stateTrace", "DefauyltSoundedStateHandler#play start speaking tip = "+text);
			if(!TextUtils.isEmpty(text)){
				// States flagged as speak states pass themselves to the synthesizer along with the
				// text; others send only the text.
				if(state.isSpeakState()){
					Zed3SpeechSynthesizer.startSpeaking(state , mContext, text);
				}else{
					Zed3SpeechSynthesizer.startSpeaking(mContext, text);
				}
			}
		}
		Zed3Log.debug("stateTrace", "DefauyltSoundedStateHandler#play exit");
	}
	
	/**
	 * Maps a sound resource id back to its State; ids that match no state are ignored.
	 */
	public void play(int resId){
		State newState = State.getState(resId);
		if(newState != null){
			play(newState);
		}
	}
}
