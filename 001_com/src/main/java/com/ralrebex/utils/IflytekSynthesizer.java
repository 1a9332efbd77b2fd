/*
 * Provides speech output through a single iFlytek SpeechSynthesizer held in static fields, so
 * every instance shares one engine, one init flag and one error counter. startSpeaking checks the
 * text and opens the speaker. It then speaks at once or, when the engine is missing or not yet
 * initialised, calls init with a callback that speaks after the InitListener reports success. Init
 * sets voice, speed, pitch, volume and language. A failed start tears the engine down and retries
 * through the same path, up to a limit. Completion goes to the single listener or to the listener
 * registered for a State, depending on which startSpeaking overload was used.
 */
package com.ralrebex.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.ralrebex.sipua.LocalConfigSettings;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.SoundLedControler.State;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.utils.Zed3SpeechSynthesizer.OnSpeechCompletedListener;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 科大讯飞.共用.
 */
public final class IflytekSynthesizer  implements TextToSpeechable{
	
	private static final String LOG_TAG = Zed3SpeechSynthesizer.class
			.getSimpleName();
	/**
	 * Shared by all instances and by stopSpeaking2; null until init runs and again after
	 * destroySpeechSynthesizer.
	 */
	private static SpeechSynthesizer sSpeechSynthesizer;
	private static OnSpeechCompletedListener sListener;
	/**
	 * State from the last stateful startSpeaking call; mTtsListener2 uses it to choose which
	 * per-state listener to notify.
	 */
	private static State sCurrentState;
	/**
	 * Volume string for the engine. It is read only when init succeeds, so a change takes effect
	 * at the next successful init.
	 */
	public static String ifly_Volume = LocalConfigSettings.isZhVersion() ? "30" : "15";
	private final Object lock = new Object();
	
	/**
	 * Holds one listener per State. ConcurrentHashMap rejects null keys and values, so both
	 * arguments to addOnSpeechCompletedListener must be non-null.
	 */
	private static final Map<State, OnSpeechCompletedListener> sListenerMap
	= new ConcurrentHashMap<State, OnSpeechCompletedListener>();
	
	/**
	 * Counts consecutive start failures across both speaking paths; any successful start resets it
	 * to 0.
	 */
	private static int sTTSErrorCount = 0;
	/**
	 * True only between a successful InitListener callback and the next destroySpeechSynthesizer.
	 * It is volatile so a write is seen by other threads.
	 */
	private static volatile boolean sInitDone = false;
	
	/**
	 * Listener for stateless speaking. On completion it calls sListener, if set, whether or not an
	 * error occurred.
	 */
	private static SynthesizerListener mTtsListener = new SynthesizerListener() {
		
		@Override
		public void onSpeakResumed() {
			Log.d(LOG_TAG, "Zed3SpeechSynthesizer#onSpeakResumed.");
			writeLog("onSpeakResumed");
		}
		@Override
		public void onSpeakProgress(int arg0, int arg1, int arg2) {
		}
		@Override
		public void onSpeakPaused() {
			Log.d(LOG_TAG, "Zed3SpeechSynthesizer#onSpeakPaused.");
			writeLog("onSpeakPaused.");
		}
		@Override
		public void onSpeakBegin() {
			Log.d(LOG_TAG, "Zed3SpeechSynthesizer#onSpeakBegin");
			writeLog("onSpeakBegin");
		}
		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
		}

		@Override
		public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {
		}
		
		@Override
		public void onCompleted(SpeechError speechError) {
			if (speechError != null) {
				int code = speechError.getErrorCode();
				Log.d(LOG_TAG, "Zed3SpeechSynthesizer#onCompleted code ="+code);
				// Error 22002 is logged under the name ERROR_LOCAL_RESOURCE; every other code is
				// logged as a number.
				if(22002 == code){
					writeLog("ERROR_LOCAL_RESOURCE");
				}else{
					writeLog("onCompleted code ="+code);
				}
				Log.d(LOG_TAG, "Zed3SpeechSynthesizer#onCompleted code ="+code);
			}
			
			if(sListener != null){
				sListener.onCompleted();
			}
		}
	};


	private Handler.Callback initCallback;
	
	
	@Override
	public void setOnSpeechCompletedListener(OnSpeechCompletedListener l) {
		sListener = l;
	}
	
	@Override
	public void addOnSpeechCompletedListener(State state,OnSpeechCompletedListener l) {
		if(sListenerMap.containsKey(state)){
			sListenerMap.remove(state);
		}
		// The put replaces any listener already stored for this state, so each state keeps only
		// the latest one.
		sListenerMap.put(state, l);
		
	}


	@Override
	public void removeOnSpeechCompledtedListener() {
		sListener = null;
	}
	
	@Override
	public void removeOnSpeechCompletedListener(State state) {
		if(state!=null){
			sListenerMap.remove(state);
		}
	}
	

	private void speechCompletedNotifier(State currentState) {
		// The map is keyed by State, so at most one entry matches currentState and gets
		// onCompleted.
		if(sListenerMap.size()>0){
			Iterator<Map.Entry<State, OnSpeechCompletedListener>> iter = 
					sListenerMap.entrySet().iterator();
			while(iter.hasNext()){
				Map.Entry<State, OnSpeechCompletedListener> me = iter.next();
				State key = me.getKey();
				OnSpeechCompletedListener value = me.getValue();
				if(currentState == key){
					if(value!=null){
						value.onCompleted();
					}
				}
			}
		}
	}
	
	@Override
	public void init(Context context, Handler.Callback callback) {
		final Handler.Callback pending = initCallback;
		final Handler.Callback next = callback;
		// If init is called again while the engine exists but has not reported success, and both
		// callbacks are present, the new callback is chained after the pending one and no second
		// engine is created. For example, two startSpeaking calls before init finishes speak both
		// texts in call order once it succeeds.
		if (sSpeechSynthesizer != null && !sInitDone && pending != null && next != null) {
			this.initCallback = new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					pending.handleMessage(msg);
					return next.handleMessage(msg);
				}
			};
			return;
		}
		// In every other case a new engine is created in place of any previous one, and only the
		// new callback is kept.
		this.initCallback = callback;
		sInitDone = false;
		SpeechUtility.getUtility().setParameter ("engine_mode",
				"plus"); 
		sSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(context,
				new InitListener() {

					@Override
					public void onInit(int code) {
						Log.d("testtrace", "InitListener init() code = " + code);
						if (code == 0) {
							// the speech engine (MSC) is up: the app grid's AI tiles need it
							SipUAApp.mscInitialize = true;
							sInitDone = true;
							sSpeechSynthesizer.setParameter("params", null);

							// 设置科大讯飞语音合成参数
							// 发音人
							sSpeechSynthesizer.setParameter("voice_name", "xiaoyan");
							// 语速
							sSpeechSynthesizer.setParameter("speed", "50");
							// 音调
							sSpeechSynthesizer.setParameter("pitch", "50");
							// 音量
							Logger.info("testVolume", "[testVolume] ifly_Volume = %s",ifly_Volume);
							sSpeechSynthesizer.setParameter("volume", ifly_Volume);
							
							// 合成音频保存路径
							sSpeechSynthesizer.setParameter("params",
									"tts_audio_path=/sdcard/tts.pcm");

							String mCurLocal = AutoConfigManager.getLocale(SipUAApp.getAppContext());
							// Simplified Chinese is used only when the configured locale's
							// language matches that of Locale.CHINA; any other locale gets US
							// English.
							if(Locale.CHINA.getLanguage().equalsIgnoreCase(mCurLocal)){//简体中文
								sSpeechSynthesizer.setParameter(
										"language", "zh_cn");
							}else{
								Log.d("testtrace", "Zed3SpeechSynthesizer#init() en_us");
								sSpeechSynthesizer.setParameter(
										"language", "en_us");
								
							}
							
							// The callback runs once and is then cleared, so a later re-init
							// cannot fire it again.
							if (initCallback != null) {
								initCallback.handleMessage(null);
								initCallback = null;
							}
							Log.d("testtrace", "Zed3SpeechSynthesizer#init exit");
						} else {
							// On failure the pending callback is dropped, so the deferred text is
							// never spoken. sInitDone stays false, so the next startSpeaking calls
							// init again and creates a fresh engine.
							initCallback = null;
						}
					}
				});
	}

	

	@Override
	public void stopSpeaking() {
		if (sSpeechSynthesizer != null) {
			sSpeechSynthesizer.stopSpeaking();
		}
	}
	
	public static void stopSpeaking2() {
		if (sSpeechSynthesizer != null) {
			sSpeechSynthesizer.stopSpeaking();
		}
	}

	@Override
	public void destory() {
		destroySpeechSynthesizer();
	}

	@Override
	public void startSpeaking(final State state,final Context context, final String text) {
		if (TextUtils.isEmpty(text)) {
			Log.i("testspeech", "Zed3SpeechSynthesized#startSpeaking text empty");
			return;
		}
		    PttManagerService.getDefault().openSpeaker();
		// This is recorded before any deferred init, so completion notifies the listener for this
		// state.
		sCurrentState = state;
		SpeechUtility.getUtility().setParameter("engine_mode",
				"plus");
		
		if (TextUtils.isEmpty(text)) {
			Log.i("testspeech", "Zed3SpeechSynthesized#startSpeaking text empty");
			return;
		}
		Log.i("testspeech", "Zed3SpeechSynthesized enter text = " + text
				+ " , sSpeechSynthesizer = " + sSpeechSynthesizer);
		// If no initialized synthesizer exists yet, speaking is deferred until init succeeds.
		if (sSpeechSynthesizer == null || !sInitDone) {
			init(context, new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					startSpeakingByTTS(state,text);
					return false;
				}
			});
		} else {
			startSpeakingByTTS(state,text);
		}
	}

	@Override
	public void startSpeaking(final Context context, final String text) {
		if (TextUtils.isEmpty(text)) {
			Log.i("testspeech", "Zed3SpeechSynthesized#startSpeaking text empty");
			return;
		}
		    PttManagerService.getDefault().openSpeaker();
		SpeechUtility.getUtility().setParameter("engine_mode",
				"plus");
		
		Log.i("testspeech", "Zed3SpeechSynthesized enter text = " + text
				+ " , sSpeechSynthesizer = " + sSpeechSynthesizer);
		if (sSpeechSynthesizer == null || !sInitDone) {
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

	@Override
	public void startSpeaking(String text) {
		PttManagerService.getDefault().openSpeaker();
		// This routes through the two-argument overload with the application context.
		startSpeaking(SipUAApp.mContext, text);
	}

	public static void startSyncSpeaking(Context context, String text) {
	}

	@Override
	public boolean isSpeaking() {
		// Returns false when no engine exists or the query throws.
		boolean result = false;
		try {
			if(sSpeechSynthesizer!=null){
				result = sSpeechSynthesizer.isSpeaking();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private void startSpeakingByTTS(final String text) {
		// Retry example: the first failed start raises the count from 0 to 1, destroys the engine
		// and calls startSpeaking, which re-inits because the engine is now null. A second failure
		// makes it 2 and retries again. The third makes it 3, which broadcasts the REBOOT_JQT
		// action and stops retrying.
		int code = sSpeechSynthesizer.startSpeaking(text, mTtsListener);
		if (code != 0) {
			writeLog("start speak error : " + code + " , error count = "
					+ sTTSErrorCount);

			sTTSErrorCount++;

			if (sTTSErrorCount >= 3) {
				writeLog("reboot jqt " + code);
				Intent intent = new Intent("com.ralrebex.action.REBOOT_JQT");
				SipUAApp.mContext.sendBroadcast(intent);
			} else {
				destroySpeechSynthesizer();
				startSpeaking(text);
			}

		} else {
			sTTSErrorCount = 0;

			writeLog("start speak success.");
		}
	}

	/**
	 * Stops and releases the engine and clears both the reference and the init flag, so the next
	 * speak goes through init.
	 */
	private static void destroySpeechSynthesizer() {
		if (sSpeechSynthesizer != null) {
			sSpeechSynthesizer.stopSpeaking();
			sSpeechSynthesizer.destroy();
			sSpeechSynthesizer = null;
			sInitDone = false;
		}
	}

	/**
	 * Listener for stateful speaking. After logging any error, it notifies the per-state listener
	 * that matches sCurrentState.
	 */
	private SynthesizerListener mTtsListener2 = new SynthesizerListener() {

		@Override
		public void onSpeakResumed() {

		}

		@Override
		public void onSpeakProgress(int arg0, int arg1, int arg2) {

		}

		@Override
		public void onSpeakPaused() {

		}

		@Override
		public void onSpeakBegin() {

		}

		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {

		}

		@Override
		public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {

		}

		@Override
		public void onCompleted(SpeechError speechError) {
			if (speechError != null) {
				int code = speechError.getErrorCode();
				Log.d(LOG_TAG, "Zed3SpeechSynthesizer#onCompleted code ="+code);
				if(22002 == code){
					writeLog("ERROR_LOCAL_RESOURCE");
				}else{
					writeLog("onCompleted code ="+code);
				}
			}
			speechCompletedNotifier(sCurrentState);
		}
	};

	private void startSpeakingByTTS(final State state, final String text) {

		// Uses mTtsListener2, so completion goes to the per-state listeners and not to sListener.
		int code = sSpeechSynthesizer.startSpeaking(text, mTtsListener2);
		if (code != 0) {
			writeLog("start speak error : " + code);
		} else {
			writeLog("start speak success.");
		}
		if (code != 0) {
			writeLog("start speak error : " + code + " , error count = "
					+ sTTSErrorCount);
			sTTSErrorCount++;
			if (sTTSErrorCount >= 3) {
				
				writeLog("reboot jqt " + code);
				
				Intent intent = new Intent("com.ralrebex.action.REBOOT_JQT");
				SipUAApp.mContext.sendBroadcast(intent);
			} else {
				destroySpeechSynthesizer();
				// The retry keeps the same state and uses the application context, so completion
				// still reaches that state's listener.
				startSpeaking(state,SipUAApp.getAppContext(), text);
			}
		} else {
			sTTSErrorCount = 0;
			writeLog("start speak success.");
		}
	}

	private static void writeLog(String tips){
		Log.d(LOG_TAG, tips);
	}
}
