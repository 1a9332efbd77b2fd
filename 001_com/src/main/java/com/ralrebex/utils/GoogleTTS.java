/*
 * Wraps an Android TextToSpeech engine started on the "com.svox.pico" package and adds language,
 * rate and volume setup plus simple speak and stop calls. The constructor starts the engine
 * asynchronously. onInit then picks Spanish or US English from the configured locale, sets the
 * speech rate, records whether that language is usable, and calls the caller's callback. Callers
 * should wait for that callback, or check getInitResult, before speaking, and should not use the
 * object after stop.
 */
package com.ralrebex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import com.ralrebex.sipua.LocalConfigSettings;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class GoogleTTS implements TextToSpeech.OnInitListener {

	
	private TextToSpeech mTts;
	private Context context;
	//保存语音信息为mp3
	private boolean isSaveAsFile = false;
	private boolean isInitSuccessed = false;
	/**
	 * Sent as the "volume" parameter by speak(String): 0.3 for the Chinese build, 0.15 otherwise.
	 * It is public and static, so a change applies to every later call on every instance.
	 */
	public static float pico_Volume = LocalConfigSettings.isZhVersion() ? 0.3f : 0.15f;

	private Handler.Callback mCallback;
	
	public GoogleTTS(Context context,Handler.Callback callback) {
		this.context = context;
		mCallback = callback;
		// The engine binds asynchronously and reports to onInit later; the loop below only logs
		// the installed engine names.
		mTts = new TextToSpeech(context, this,"com.svox.pico");  
		List<TextToSpeech.EngineInfo> infos = mTts.getEngines();
		for (int i = 0; i < infos.size(); i++) {
			TextToSpeech.EngineInfo ei = infos.get(i);
			Log.i("ttsTrace", "info = "+ei.name);
		}
	}
	
	public boolean isSpeaking(){
		return mTts.isSpeaking();
	}
	
	public void setOnUtteranceProgressListener(UtteranceProgressListener listener){
		this.mTts.setOnUtteranceProgressListener(listener);
	}
	
	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {  
            String mCurLocal = AutoConfigManager.getLocale(SipUAApp.getAppContext());
            if(DeviceInfo.LocaleInfo.SPANISH_LOCALE.getLanguage().equalsIgnoreCase(mCurLocal)){
            	mTts.setLanguage(DeviceInfo.LocaleInfo.SPANISH_LOCALE); // 设置语言
            }else{
            	mTts.setLanguage(Locale.US);
            }
            
            // This repeats the same Spanish-or-US choice made above, so the result describes the
            // locale that was just set.
            int result =  mTts.isLanguageAvailable(            		
            				DeviceInfo.LocaleInfo.SPANISH_LOCALE.getLanguage().equalsIgnoreCase(mCurLocal) 
            								? DeviceInfo.LocaleInfo.SPANISH_LOCALE 
            										: 
            									Locale.US
            				);
            Log.i("ttsTrace", "SdcardConfig.pool().mSpeechRate = " +LocalConfigSettings.SdcardConfig.pool().mSpeechRate);
            //默认语速
            mTts.setSpeechRate(LocalConfigSettings.SdcardConfig.pool().mSpeechRate == 0 ? 0.75f : LocalConfigSettings.SdcardConfig.pool().mSpeechRate);
            
            // Missing or unsupported language data leaves isInitSuccessed false but still runs the
            // callback below, so callers must ask getInitResult for the outcome.
            if (result == TextToSpeech.LANG_MISSING_DATA  
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                // 语言数据丢失或不支持
            	Log.i("ttsTrace", "SdcardConfig.pool() result :"+"暂不支持美式英语！");
            	
            }else{
            	isInitSuccessed = true;
            }
            
            if (mCallback != null) {
				// The callback gets a null Message and must not read it. On a failed status it is
				// never called.
				mCallback.handleMessage(null);
			}
            
		}else{
			Log.i("ttsTrace", "GoogleTTS.onInit() TTS引擎初始化失败");
		}
		
	}
	
	public int speak(String msg){
		HashMap<String, String> params = initParamsMap();
		// QUEUE_FLUSH drops anything still queued or playing before this text starts.
		return speak(msg,TextToSpeech.QUEUE_FLUSH, params);
	}
	
	/**
	 * 
	 * @param text 要说的话
	 * @param queueMode 
	 * @param params 附加的合成参数
	 * @return
	 */
	public int speak(String text,int queueMode,HashMap params){
		int result = -1;
		if(mTts!=null){
			HashMap<String, String> map = new HashMap<String, String>();
			if(isSaveAsFile){
				String filePath = Environment.getExternalStorageDirectory()+File.separator+"com.example.toollibrary"+File.separator+System.currentTimeMillis()+".mp3";
				mTts.synthesizeToFile(text, map,filePath);
				mTts.addSpeech(text, filePath);
			}
			// The text doubles as the utterance id seen by an UtteranceProgressListener. Caller
			// params are merged afterwards, so they override it and any other key with the same
			// name.
			map.put("utteranceId", text);  //!!TTS会收到这个map回调。
			
			if(params!=null){
				map.putAll(params);
			}
			try {
				result = mTts.speak(text,  //朗读的文本文件
						queueMode,  //队列模式
						map);  //图发音合成参数
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public void pause(){
		if(mTts!=null){
			// This only halts current speech; the engine stays usable, unlike stop.
			mTts.stop();
		}
	}
	public void stop(){
		if(mTts!=null){
			mTts.stop();  
			// After shutdown this instance can no longer speak; a new GoogleTTS is needed.
			mTts.shutdown();  
		}
	}
	
	public GoogleTTS setIsSaveAsFile(boolean isSave){
		this.isSaveAsFile = isSave;
		return this;
	}
	public boolean getInitResult(){
		return isInitSuccessed;
	}
	/**
	 * eg. com.iflytek.speechcloud ,com.svox.pico ,com.google.android.tts
	 * @param engine 设置引擎
	 */
	public GoogleTTS setEngine(String engine){
		if(mTts!=null){
			mTts.setEngineByPackageName(engine);
		}
		return this;
	}
	/**
	 * 科大讯飞
	 */
	public GoogleTTS setEngineIflytek(){
		if(mTts!=null){
			return setEngine("com.iflytek.speechcloud");
		}else{
			return this;
		}
	}
	/**
	 * 谷歌语音引擎
	 */
	public GoogleTTS setDefault(){
		if(mTts!=null){
			return setEngine("com.svox.pico");
		}else{
			return this;
		}
	}
	
	private HashMap<String, String> initParamsMap() {
		HashMap<String, String> params = new HashMap<String, String>();
    	 params.put("volume", pico_Volume+"");
		return params;
	}
	
}
