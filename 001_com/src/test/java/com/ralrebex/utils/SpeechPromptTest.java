package com.ralrebex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Spoken prompts: only the app's own prompt texts are read out (through the iFlytek stand-in). */
@RunWith(RobolectricTestRunner.class)
public class SpeechPromptTest {

	private static String lastSpoken() {
		shadowOf(Looper.getMainLooper()).idle();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		return tts == null ? null : shadowOf(tts).getLastSpokenText();
	}

	@Test
	public void onlyPromptsAreSpoken() {
		Context context = RuntimeEnvironment.getApplication();
		// the engine is set up as the app's start screen does (its static synthesizer may date from an earlier test)
		Zed3SpeechSynthesizer.init(context, null);
		Zed3SpeechSynthesizer.startSpeaking(context, "some chat text");
		assertNull(lastSpoken());

		String prompt = context.getString(TextToSpeakContant.ttsContant[0]);
		Zed3SpeechSynthesizer.startSpeaking(context, prompt);
		assertEquals(prompt, lastSpoken());
	}
}
