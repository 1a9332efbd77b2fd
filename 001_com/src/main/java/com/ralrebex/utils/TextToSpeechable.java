/*
 * Contract for a speech-synthesis engine that Zed3SpeechSynthesizer forwards every call to. It
 * covers setup with a Handler.Callback, starting and stopping speech of plain or state-tagged
 * text, and completion listeners that are either single or keyed by SoundLedControler.State.
 */
package com.ralrebex.utils;

import android.content.Context;
import android.os.Handler;

import com.ralrebex.sipua.SoundLedControler;

public interface TextToSpeechable {

	void init(Context context, Handler.Callback ttsCallback);
	void setOnSpeechCompletedListener(Zed3SpeechSynthesizer.OnSpeechCompletedListener l);
	void removeOnSpeechCompledtedListener();
	void addOnSpeechCompletedListener(SoundLedControler.State state, Zed3SpeechSynthesizer.OnSpeechCompletedListener l);
	void removeOnSpeechCompletedListener(SoundLedControler.State state);
	void destory();
	void stopSpeaking();
	void startSpeaking(Context mContext, String content);
	void startSpeaking(String text);
	void startSpeaking(SoundLedControler.State state, Context context, String text);
	boolean isSpeaking();
}
