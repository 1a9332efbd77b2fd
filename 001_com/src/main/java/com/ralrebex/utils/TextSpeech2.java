/*
 * Wraps one eagerly created text-to-speech engine set to Simplified Chinese. initSpeech must run
 * before setSpeechRate, speak or ttsSpeak; before that, and after closeTTS clears the engine,
 * those calls do nothing. speak skips text while something is still playing, whereas ttsSpeak
 * interrupts it.
 */
package com.ralrebex.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.Toast;

import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class TextSpeech2 {
	TextToSpeech tts;
	private static TextSpeech2 textSpeech = new TextSpeech2();

	public static TextSpeech2 getInstance() {
		return textSpeech;
	}

	private TextSpeech2() {

	}

	public void initSpeech(final Context context) {
		tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				// The engine may have been closed and cleared before start-up finished, and then
				// setup is skipped.
				if (tts != null) {
					if (status == TextToSpeech.SUCCESS) {
						int result = tts.setLanguage(Locale.SIMPLIFIED_CHINESE);
						// Missing data or an unsupported language only shows a toast; the engine
						// is kept and the log line still runs.
						if (result == TextToSpeech.LANG_MISSING_DATA
								|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
							Toast.makeText(context,
									"语言不可用,不支持语音播报功能!",
									Toast.LENGTH_SHORT).show();
						}

						Log.i("hwwFace", "initSpeech  getDefaultEngine = "
								+ tts.getDefaultEngine() + "   " + result);
					}
				}
			}
		});
	}

	public void setSpeechRate(float s) {
		if (tts != null) {
			tts.setSpeechRate(s);
		}
	}

	public void speak(String string) {
		if (tts != null) {
			// Null or empty text, or a call while already speaking, is dropped rather than queued.
			if (StringUtils.isEmpty(string) || tts.isSpeaking()) {
				return;
			}
			tts.speak(string, TextToSpeech.QUEUE_FLUSH, null);
		}
	}

	public void ttsSpeak(String string) {
		if (tts != null) {
			if (StringUtils.isEmpty(string)) {
				return;
			}
			tts.speak(string, TextToSpeech.QUEUE_FLUSH, null);
		}
	}

	public void closeTTS() {
		if (tts != null) {
			tts.stop();
			tts.shutdown();
			tts = null;
		}
	}

}
