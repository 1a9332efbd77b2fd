/*
 * Keeps one text-to-speech engine per process behind a lazily created static instance built from
 * the application context. getInstance must run before read or stopTextSpeech, which reach the
 * engine only through INSTANCE; a failure there is caught and printed. A successful engine
 * start-up speaks a blank utterance and sets the static isSpeech flag.
 */
package com.ralrebex.utils;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;

public class TextSpeech {

	private static final String TAG = "TextSpeech";

	private AudioManager mAudioManager;

	// 语音服务组件
	TextToSpeech mTextToSpeech;

	static TextSpeech INSTANCE;

	private TextSpeech(final Context context) {
		// 注册TTS init监听器
		mTextToSpeech = new TextToSpeech(context.getApplicationContext(), mTtsInitListener);

		mAudioManager = (AudioManager) context.getApplicationContext()
				.getSystemService(Context.AUDIO_SERVICE);

	}

	public static TextSpeech getInstance(Context context) {
		if (INSTANCE == null) {

			INSTANCE = new TextSpeech(context);
		}
		return INSTANCE;
	}

	private final TextToSpeech.OnInitListener mTtsInitListener = new TextToSpeech.OnInitListener() {
		@Override
		public void onInit(int status) {
			if (status == TextToSpeech.SUCCESS) {
				Log.d(TAG, "onInit() success");

				// Reaches the engine through INSTANCE rather than the enclosing object, and
				// QUEUE_FLUSH drops anything queued before it.
				INSTANCE.mTextToSpeech.speak("  ", TextToSpeech.QUEUE_FLUSH, null);
				isSpeech = true;
			}
		}
	};

	public static boolean isSpeech = false;

	public static void read(String s, Context context) {
		try {
			// QUEUE_FLUSH cuts off any utterance still playing, so each call replaces the previous
			// one.
			INSTANCE.mTextToSpeech.speak(s, TextToSpeech.QUEUE_FLUSH, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * INSTANCE is cleared, so a later getInstance creates a new object with a new engine.
	 */
	public static void stopTextSpeech() {
		try {
			if (INSTANCE.mTextToSpeech != null) {
				INSTANCE.mTextToSpeech.stop();
				INSTANCE.mTextToSpeech.shutdown();
				INSTANCE.mTextToSpeech = null;
				INSTANCE = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
