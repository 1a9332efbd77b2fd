package com.ralrebex.sipua.t190.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ralrebex.sipua.z106w.ui.Ptt;

import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.Callable;

/** The T190 screen tests: the app registered at the PTT stand-in as 1001, keys pressed as the handset delivers them. */
public abstract class T190TestBase {
	@Rule
	public final Ptt ptt = new Ptt(true);
	protected final Application app = RuntimeEnvironment.getApplication();

	static {
		System.setProperty("robolectric.bindRealServices", "true"); // the T190 home binds its services
	}

	{ // before the rule's login
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // tones play for a second
	}

	protected static void waitUntil(Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 400 && !c.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(c.call());
	}

	/** As the system delivers a key press: the focused views see it before the input method, then the activity. */
	protected static void press(Activity a, int code) {
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
			KeyEvent e = new KeyEvent(now, now, action, code, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
					KeyEvent.FLAG_FROM_SYSTEM);
			if (!a.getWindow().getDecorView().dispatchKeyEventPreIme(e)) {
				a.dispatchKeyEvent(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen the app started last, opened. */
	protected <T extends Activity> T opened(Class<T> cls) {
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
