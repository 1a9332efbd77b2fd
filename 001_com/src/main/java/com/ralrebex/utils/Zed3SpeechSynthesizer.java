/*
 * Static facade that forwards speech-synthesis calls to one TextToSpeechable engine,
 * IflytekSynthesizer by default. The startSpeaking variants first filter the text through
 * isSpeakText, which, when Zed3Log.DEBUG is false, only lets through texts derived from
 * TextToSpeakContant. The NoLimit variants skip that filter. disableSpeach stops, destroys and
 * drops the engine, after which every null-guarded call here does nothing until
 * setTextToSpeechable installs a new engine.
 */
package com.ralrebex.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.SoundLedControler;

public final class Zed3SpeechSynthesizer {
	private static final String LOG_TAG = Zed3SpeechSynthesizer.class.getSimpleName();
    private static SoundLedControler.State sCurrentState;
	private static TextToSpeechable sTextToSpeechable = new IflytekSynthesizer();
	/**
	 * Set only by disableSpeach and never reset here. It blocks the two Context-taking
	 * startSpeaking overloads, but not startSpeaking(String) or the NoLimit ones.
	 */
	private static boolean DISABLE = false;
	private static boolean sInitialized = false;
	
	public static void setTextToSpeechable(TextToSpeechable textToSpeechable) {
		// A null argument selects PicoSynthesizer, so right after this call the engine is never
		// null.
		sTextToSpeechable = textToSpeechable == null ? new PicoSynthesizer() : textToSpeechable;
	}
	
	public static void setOnSpeechCompletedListener(OnSpeechCompletedListener l) {
		if(sTextToSpeechable != null) {
			sTextToSpeechable.setOnSpeechCompletedListener(l);
		}
	}
	
	public static void addOnSpeechCompletedListener(SoundLedControler.State state, OnSpeechCompletedListener l) {
		if(sTextToSpeechable != null) {
			sTextToSpeechable.addOnSpeechCompletedListener(state, l);
		}
	}
	
	public static void removeOnSpeechCompletedListener(SoundLedControler.State state) {
		if(sTextToSpeechable != null) {
			sTextToSpeechable.removeOnSpeechCompletedListener(state);
		}
	}
	
	public static void removeOnSpeechCompledtedListener() {
		if(sTextToSpeechable != null) {
			sTextToSpeechable.removeOnSpeechCompledtedListener();
		}
	}
	
	public static void init(Context mContext, final Handler.Callback ttsCallback) {
		if(sTextToSpeechable != null) {
			sTextToSpeechable.init(mContext, new Handler.Callback() {
				@Override
				public boolean handleMessage(android.os.Message msg) {
					// Set on any message the engine sends to this wrapper, whatever its content.
					// The caller's result is returned, or false when ttsCallback is null.
					sInitialized = true;
					return ttsCallback != null && ttsCallback.handleMessage(msg);
				}
			});
		}
	}

	/**
	 * true once an init has succeeded.
	 */
	public static boolean isInitialized() {
		return sInitialized && sTextToSpeechable != null;
	}
	
	public static void stopSpeaking() {
		if(sTextToSpeechable != null) {
			sTextToSpeechable.stopSpeaking();
		}
	}
	
	public static void stopSpeaking2(){
		
	}
	
	public static void destory() {
		if(sTextToSpeechable != null) {
			sTextToSpeechable.destory();
		}
	}
	
	public static void startSpeaking(SoundLedControler.State state, Context mContext, String content) {
		if(!DISABLE  &&  isSpeakText(mContext, content)){
			if(sTextToSpeechable != null) {
				sTextToSpeechable.startSpeaking(state, mContext, content);
			}
		}
	}
	
	public static void startSpeaking(Context mContext, String content) {
		if(!DISABLE && isSpeakText(mContext, content)){ 
			if(sTextToSpeechable != null) {
			sTextToSpeechable.startSpeaking(mContext, content);
			}
		}
	}
	
	public static void startSpeaking(String text) {
		if(isSpeakText(SipUAApp.getAppContext(), text)) {
			if(sTextToSpeechable != null) {
				sTextToSpeechable.startSpeaking(text);
			}
		}
	}
	
public static void startSpeakingNoLimit(String text) {
		
			if(sTextToSpeechable != null) {
				sTextToSpeechable.startSpeaking(text);
			}
	}
	
	
	
	public static void startSpeakingNolimit(String text) {
		startSpeakingNoLimit(text);
	}

	public static boolean isSpeaking() {
		if(sTextToSpeechable != null) {
			return sTextToSpeechable.isSpeaking();
		} else {
			return false;
		}
	}
	
	private static void writeLog(String text) {
		Log.d(LOG_TAG, text);
	}
	
	public static abstract class OnSpeechCompletedListener{
		public void onCompleted(){
		}
		public void onStart(){
		}
	}

	public static boolean isSpeakText(Context context, String text) {
		Log.d(LOG_TAG, "isSpeakText" + text);
		// When Zed3Log.DEBUG is set, every text is spoken.
		if (!Zed3Log.DEBUG) {
			int s = TextToSpeakContant.ttsContant.length;
			// For each entry the checks run in order: exact match, prefix, and a "?" pattern via
			// Tools.stringResMatcher. Two more checks then ignore the entry, so any text ending in
			// "%" or containing the fixed Chinese phrase passes on the first iteration. For
			// example, "80%" passes by the "%" rule if nothing earlier matched it.
			for (int i = 0; i < s; i++) {
				String str = context.getString(TextToSpeakContant.ttsContant[i]);
				Zed3Log.debug(LOG_TAG, "isSpeakText--->  str=" + str);
				if (str.equals(text)) {
					Zed3Log.debug(LOG_TAG, "isSpeakText--->  str.equals(text");
					return true;
				} else if (text.startsWith(str)) {
					Zed3Log.debug(LOG_TAG, "isSpeakText--->  text.startsWith(str)");
					return true;

				} else if (str.indexOf("?") != -1
						&& Tools.stringResMatcher(str, text)) {
					Zed3Log.debug(LOG_TAG, "isSpeakText---> text.indexOf(?)!=-1 && Tools.stringResMatcher(str, text)");
					return true;

				} else if(text.endsWith("%")){
					Zed3Log.debug(LOG_TAG, "isSpeakText---> text.endsWith(%)");
					return true;

				}else  if (text.contains("登录号码")) {
					Zed3Log.debug(LOG_TAG, "isSpeakText---> text.contains(登录号码)");
					return true;

				}
			}
			
			Log.d(LOG_TAG, "isSpeakText--->  " + text + " do not speak");
			return false;
		} else {
			return true;
		}
	}

	public static void disableSpeach() {
		DISABLE = true;
		stopSpeaking();
		destory();
		// Nulling the engine turns the guarded calls into no-ops and makes isInitialized return
		// false.
		sTextToSpeechable = null;
	}
	
}
