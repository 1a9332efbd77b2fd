/*
 * Wraps one static iFlytek SpeechRecognizer for dictation and relays its callbacks to a single
 * static OnRecognizerListener. Loading the class builds sDefault, whose constructor sets the msc
 * engine mode and creates mIat. startRecognizer then rebuilds the parameters through setParam and
 * starts listening with recognizerListener. Start of speech, end of speech and errors reach the
 * listener on whichever thread the SDK calls back on. Results are parsed and delivered on the main
 * thread.
 */
package com.ralrebex.utils;

import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.AutoConfigManager;

import java.util.Locale;

public class Zed3SpeechRecognizer {

	static final String TAG = Zed3SpeechRecognizer.class.getSimpleName();
	/**
	 * Shared by every instance; each construction replaces it with a new recognizer.
	 */
	private static SpeechRecognizer mIat;
	private static Zed3SpeechRecognizer sDefault = new Zed3SpeechRecognizer();
	static OnRecognizerListener sListener;
	
	public Zed3SpeechRecognizer() {
		SpeechUtility.getUtility().setParameter("engine_mode", "msc");
		mIat = SpeechRecognizer.createRecognizer(SipUAApp.getAppContext(), mInitListener);
	}
	
	public static Zed3SpeechRecognizer getDefault() {
		return sDefault;
	}
	/**
	 * 初始化监听。
	 */
	private static InitListener mInitListener = new InitListener() {
	
		@Override
		public void onInit(int errorCode) {
			Log.i(TAG, "SpeechRecognizer#init() code = " + errorCode);
			if (errorCode == 0) {
				Log.i(TAG, "SpeechRecognizer#init() success");
			} else {
				Log.i(TAG, "SpeechRecognizer#init() failt");
			}
		}
	};

	public static Result startRecognizer() {
		Log.i(TAG, "SpeechRecognizer#startRecognizer() enter");
		SpeechUtility.getUtility().setParameter("engine_mode", "msc");
		setParam();
		// Any nonzero return code maps to FAIL, and the code itself is only logged.
		int ret = mIat.startListening(recognizerListener);
		if(ret != 0) {
			Log.i(TAG, "SpeechRecognizer#startRecognizer() FAIL");
			return Result.FAIL;
		} else {
			Log.i(TAG, "SpeechRecognizer#startRecognizer() SUCCESS");
			return Result.SUCCESS;
		}
		
	}

	public static void stopRecognizer() {
		Log.i(TAG, "SpeechRecognizer#stopRecognizer() enter");
		mIat.stopListening();
	}
	
	
	private static RecognizerListener recognizerListener = new RecognizerListener() {

		@Override
		public void onVolumeChanged(int volume) {
		}

		@Override
		public void onBeginOfSpeech() {
			if(sListener != null) {
				sListener.onStartSpeech();
			}
		}

		@Override
		public void onEndOfSpeech() {
			Log.i(TAG, "SpeechRecognizer#onEndOfSpeech() enter listener = " + String.valueOf(sListener));
			if(sListener != null) {
				sListener.onCompletedSpeech();
			}
		}

		@Override
		public void onResult(final RecognizerResult results, boolean isLast) {
			// Each onResult call is posted on its own, and isLast is only logged, so a listener
			// receives partial results one at a time.
			if(results != null) {
				Log.i(TAG, "SpeechRecognizer#onResult() result string = " 
						+ results.getResultString() + "arg1 = " + isLast);
			} 
			// deliver the parsed result on the main thread
			SipUAApp.getMainThreadHandler().post(new Runnable() {
				
				
				@Override
				public void run() {
					// sListener is read when the runnable runs, not when it is posted. A listener
					// removed in between misses the result, and a replacement receives it. A null
					// result is passed on as null.
					if(results != null){
						String result = JsonParser.parseIatResult(results.getResultString());
						Log.i(TAG, "SpeechRecognizer#onResult() result = " + result);
						Log.i(TAG, "SpeechRecognizer#onResult() listener = " + String.valueOf(sListener));
						if(sListener != null) {
							sListener.onReuslt(result);
						}
					}else{
						Log.i(TAG, "SpeechRecognizer#onResult() result = null");
						if(sListener != null) {
							sListener.onReuslt(null);
						}
					}
					
				}
			});
		}

		@Override
		public void onError(SpeechError arg0) {
			// The error code is only logged; onError() passes the listener no detail.
			int errorCode = arg0.getErrorCode();
			Log.i(TAG, "SpeechRecognizer#onError() errorCode = " + errorCode
					+ " , listener = " + String.valueOf(sListener));
			if(sListener != null) {
				sListener.onError();
			}
		}

		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {

		}
	};

	/**
	 * Only one listener is held at a time, and setting a new one replaces the previous one.
	 */
	public static void setOnRecognizerListener(OnRecognizerListener lis) {
		sListener = lis;
	}
	
	public static void removeOnRecognizerListener() {
		sListener = null;
	}
	
	public static enum Result {
		FAIL , SUCCESS ;
	}

	public static abstract class OnRecognizerListener {
		public void onStartSpeech() {}
		public void onCompletedSpeech() {}
		public void onReuslt(String result) {}
		public void onError() {}
	}
	
	private static void setParam() {
		Log.i(TAG, "SpeechRecognizer#setParam() enter");
		String pkg = AutoConfigManager.getLocale(SipUAApp.getAppContext());
		Log.i(TAG, "locale = " + pkg);

		// Locale.CHINA's language is "zh", so a returned locale of "ZH" selects zh_cn, while
		// "zh_CN" or any other value falls back to en_us.
		if (Locale.CHINA.getLanguage().equalsIgnoreCase(pkg)) {
			// 设置语言
			mIat.setParameter("language", "zh_cn");
		} else {
			mIat.setParameter("language", "en_us");
		}
		
		if(Tools.isApn) {
			mIat.setParameter("net_type","custom"); // 设置接入点
		}
		
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos", "4000");

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter("vad_eos", "700");

		// Rebuilt on each call as
		// asr_ptt=0,asr_nbest=1,asr_audio_path=/sdcard/iflytek/wavaudio.pcm and passed as a single
		// params value.
		String parms = "asr_ptt" + "=0" 
				+ "," + "asr_nbest" + "=1";
		String path = "/sdcard/iflytek/wavaudio.pcm";
		parms += "," + "asr_audio_path" + "=" + path;				
		mIat.setParameter("params", parms);
		Log.i(TAG, "SpeechRecognizer#setParam() exit");
	}

}
