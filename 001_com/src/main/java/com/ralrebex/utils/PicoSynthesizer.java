/*
 * Speaks text through a GoogleTTS engine, creates the engine on first use, and tells listeners
 * when an utterance finishes. This object is its own utterance progress listener. onDone fires the
 * listener registered for the current State when the finished utterance id equals that state's
 * tip(), and then fires the single general listener. A failed speak discards the engine and
 * retries through the stateless startSpeaking, and the third failure in a row broadcasts a reboot
 * action instead. The current state, the listeners and the error count are static, so all
 * instances share them.
 */
package com.ralrebex.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.util.Log;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.SoundLedControler.State;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.utils.Zed3SpeechSynthesizer.OnSpeechCompletedListener;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PicoSynthesizer extends UtteranceProgressListener implements TextToSpeechable {

	private static final String LOG_TAG = PicoSynthesizer.class.getSimpleName();
	private GoogleTTS mGoogleTTS;
	private static State sCurrentState;
	/**
	 * Holds one listener per State. Its iterators tolerate changes made while completion notices
	 * are being sent.
	 */
	private static final Map<State, OnSpeechCompletedListener> sListenerMap = new ConcurrentHashMap<State, OnSpeechCompletedListener>();

	private static final Object lock = new Object();
	/**
	 * Counts consecutive speak failures across both speak paths and goes back to zero on any
	 * success.
	 */
	private static int sTTSErrorCount = 0;
	public void setOnSpeechCompletedListener(OnSpeechCompletedListener listener) {
		sListener = listener;
	}
	public void addOnSpeechCompletedListener(State state, OnSpeechCompletedListener listener){
		// Replaces any listener already stored for that state.
		if(sListenerMap.containsKey(state)){
			sListenerMap.remove(state);
		}
		sListenerMap.put(state, listener);
	}
	public void removeOnSpeechCompletedListener(State state){
		if(state != null){
			sListenerMap.remove(state);
		}
	}
	private void speechCompletedNotifier(State currentState){
		if(sListenerMap.size() > 0){
			Iterator<Map.Entry<State, OnSpeechCompletedListener>> iter = sListenerMap.entrySet().iterator();
			while(iter.hasNext()){
				Map.Entry<State, OnSpeechCompletedListener> me = iter.next();
				State state = me.getKey();
				OnSpeechCompletedListener lis = me.getValue();
				// Compares by identity, so only the entry whose key is this exact State object is
				// notified.
				if(currentState == state){
					if(lis != null){
						lis.onCompleted();
					}
				}			
			}
		}
	}
	private static Zed3SpeechSynthesizer.OnSpeechCompletedListener sListener;
	private UtteranceProgressListener listener = new UtteranceProgressListener() {

		@Override
		public void onStart(String utteranceId) {			
		}

		@Override
		public void onError(String utteranceId) {
		}

		@Override
		public void onDone(String utteranceId) {
			if(sCurrentState != null){
				speechCompletedNotifier(sCurrentState);
			} 
		}
	};
	boolean isSetLis= false;
	@Override
	public void init(Context context, final Handler.Callback callback) {
		mGoogleTTS = new GoogleTTS(context, callback);
		mGoogleTTS.setOnUtteranceProgressListener(this);
	}

	@Override
	public void stopSpeaking() {
		if (mGoogleTTS != null) mGoogleTTS.stop();
	}
	
	public static void stopSpeaking2() {
	}

	/**
	 * Stops speech but keeps the engine, unlike destroySpeechSynthesizer.
	 */
	public void destory(){
		if (mGoogleTTS != null) mGoogleTTS.stop();
	}
	
	public synchronized void startSpeaking(final State state, final Context context, final String text) {
		PttManagerService.getDefault().openSpeaker();
		// The state is recorded before the empty-text check, so even an empty call changes which
		// listeners a later onDone can fire.
		sCurrentState = state;
		if (TextUtils.isEmpty(text)) {
			Log.i("testspeech", "Zed3SpeechSynthesized#startSpeaking text empty");
			return;
		}
		Log.i("testspeech", "Zed3SpeechSynthesized enter text = " + text + " , mGoogleTTS = " + mGoogleTTS);
		// With no engine yet, the speaking is handed to the callback given to GoogleTTS instead of
		// being done here.
		if (mGoogleTTS == null) {
			init(context, new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					startSpeakingByTTS(state, text);
					return false;
				}
			});
		} else {
			startSpeakingByTTS(state, text);
		}
	}
	
	public synchronized void startSpeaking(final Context context, final String text) {
		PttManagerService.getDefault().openSpeaker();
		if (TextUtils.isEmpty(text)) {
			Log.i("testspeech", "Zed3SpeechSynthesized#startSpeaking text empty");
			return;
		}
		Log.i("testspeech", "Zed3SpeechSynthesized enter text = " + text + " , sSpeechSynthesizer = " + mGoogleTTS);
		if (mGoogleTTS == null) {
			init(context, new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					startSpeakingByTTS(text);
					return false;
				}
			});
		} else {
			startSpeakingByTTS(text);
		}
	}
	
	public void startSpeaking(String text) {
		PttManagerService.getDefault().openSpeaker();
		startSpeaking(SipUAApp.mContext, text);

	}

	public boolean isSpeaking() {
		return mGoogleTTS != null && mGoogleTTS.isSpeaking();
	}

	private void startSpeakingByTTS(final String text) {
		if (mGoogleTTS != null) {
			mGoogleTTS.setOnUtteranceProgressListener(this);
			int code = mGoogleTTS.speak(text);
			if (code != TextToSpeech.SUCCESS) {
				writeLog("start speak error : "+code+" , error count = "+sTTSErrorCount);
				sTTSErrorCount++;
				// Failures at counts 0 and 1 each drop the engine and retry through startSpeaking,
				// which builds a new one. The failure at count 2 raises the count to 3 and
				// broadcasts the reboot action without retrying.
				if(sTTSErrorCount >= 3) {
					writeLog("reboot jqt " + code);
					Intent intent = new Intent("com.ralrebex.action.REBOOT_JQT");
					SipUAApp.mContext.sendBroadcast(intent);
				}else {
					destroySpeechSynthesizer();
					startSpeaking(text);
				}
			} else {
				sTTSErrorCount = 0;
				writeLog("start speak success.");
			}
		}
	}

	/**
	 * Stops and drops the engine, so the next startSpeaking builds a new one through init.
	 */
	private void destroySpeechSynthesizer() {
		if (mGoogleTTS != null) {
			mGoogleTTS.stop();
			mGoogleTTS = null;
		}
	}

	/**
	 * Callers reach this only from the init callback or after a non-null check on the engine.
	 */
	private void startSpeakingByTTS(State state, final String text) {
		isSetLis = true;
		int code = mGoogleTTS.speak(text);
		if (code != TextToSpeech.SUCCESS) {
			writeLog("start speak error : "+code);
		} else {
			writeLog("start speak success.");
		}
		if (code != TextToSpeech.SUCCESS) {
			writeLog("start speak error : "+code+" , error count = "+sTTSErrorCount);
			sTTSErrorCount++;
			if(sTTSErrorCount >= 3) {
				writeLog("reboot jqt " + code);
				Intent intent = new Intent("com.ralrebex.action.REBOOT_JQT");
				SipUAApp.mContext.sendBroadcast(intent);
			}else {
				destroySpeechSynthesizer();
				// The retry uses the stateless path, so the state and listener from the first call
				// are left as they were.
				startSpeaking(text);
			}
		} else {
			sTTSErrorCount = 0;
			writeLog("start speak success.");
		}
	}

	private static void writeLog(String tips) {
		Log.d(LOG_TAG, tips);
	}

	@Override
	public void removeOnSpeechCompledtedListener() {
		sListener = null;
	}

	@Override
	public void onDone(String utteranceId) {
		if (sCurrentState != null) {
			Log.i("xxxx", "onDone enter utteranceId " + utteranceId + " , current state tip string = " + sCurrentState.tip());
			// State listeners fire only for an utterance whose id equals the current state's tip.
			// The general listener below fires for every finished utterance.
			if (sCurrentState.tip().equals(utteranceId)) {
				speechCompletedNotifier(sCurrentState);
			}
		}
		if(sListener != null){
			sListener.onCompleted();
		}	
	}

	@Override
	public void onError(String utteranceId) {
		Log.i("xxxx", "onError enter");
	}

	@Override
	public void onStart(String utteranceId) {
		Log.i("xxxx", "onStart enter");
	}

}
