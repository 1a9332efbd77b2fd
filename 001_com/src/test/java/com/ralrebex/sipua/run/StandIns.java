package com.ralrebex.sipua.run;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the stand-in servers of stubs/servers on 127.0.0.1 for the console and the tests, and
 * points the app's own settings at them.
 */
public final class StandIns {
	private static int sSpokenSeen;
	private static TextToSpeech sSpokenBy;

	private StandIns() {
	}

	/** Starts every stand-in server (outside the Robolectric sandbox). */
	public static void startAll() throws Exception {
	}

	/** Writes the server addresses and accounts into the app's settings. */
	public static void pointAppAtStandIns(Context context) {
	}

	@SuppressWarnings("unchecked")
	static void startService(Intent intent) throws Exception {
		if (intent.getComponent() == null) {
			System.out.println("(no service for " + intent + ")");
			return;
		}
		Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
		Robolectric.buildService(cls, intent).create().startCommand(0, 1);
	}

	/** What the app has spoken through the platform's text-to-speech since the last call. */
	static List<String> takeSpoken() {
		List<String> out = new ArrayList<>();
		TextToSpeech tts = org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance();
		if (tts == null) {
			return out;
		}
		if (tts != sSpokenBy) {
			sSpokenBy = tts;
			sSpokenSeen = 0;
		}
		List<String> all = Shadows.shadowOf(tts).getSpokenTextList();
		out.addAll(all.subList(Math.min(sSpokenSeen, all.size()), all.size()));
		sSpokenSeen = all.size();
		return out;
	}
}
