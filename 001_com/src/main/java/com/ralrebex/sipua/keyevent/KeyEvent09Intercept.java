package com.ralrebex.sipua.keyevent;

import android.view.KeyEvent;

import com.ralrebex.sipua.SipUAApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns presses of the digit keys 0-9 into clicks and long clicks for the keypad screens: a key
 * held {@link #LONG_CLICK_TIME} ms is a long click (told while still held), a shorter press a
 * click (told on release). Auto-repeated events are ignored.
 */
public class KeyEvent09Intercept {
	public static final long LONG_CLICK_TIME = 1000;

	public interface KeyEventClickListener {
		void onClick(int keyCode);

		void onLongClick(int keyCode);
	}

	private static final KeyEvent09Intercept sInstance = new KeyEvent09Intercept();
	private final List<KeyEventClickListener> mListeners = new ArrayList<KeyEventClickListener>();
	private final HashMap<Integer, LongClickRunnable> mPending = new HashMap<Integer, LongClickRunnable>();

	public static KeyEvent09Intercept getInstance() {
		return sInstance;
	}

	public synchronized void addListener(KeyEventClickListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public synchronized void removeListener(KeyEventClickListener listener) {
		mListeners.remove(listener);
	}

	/** True when the event was a digit key (and was taken). */
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		if (keyCode < KeyEvent.KEYCODE_0 || keyCode > KeyEvent.KEYCODE_9 || event.getRepeatCount() != 0) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			LongClickRunnable runnable = new LongClickRunnable(keyCode);
			mPending.put(keyCode, runnable);
			SipUAApp.getMainThreadHandler().postDelayed(runnable, LONG_CLICK_TIME);
		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			LongClickRunnable runnable = mPending.remove(keyCode);
			if (runnable != null && !runnable.done) {
				SipUAApp.getMainThreadHandler().removeCallbacks(runnable);
				notifyClick(keyCode, false);
			}
		}
		return true;
	}

	private void notifyClick(int keyCode, boolean longClick) {
		List<KeyEventClickListener> listeners;
		synchronized (this) {
			listeners = new ArrayList<KeyEventClickListener>(mListeners);
		}
		for (KeyEventClickListener listener : listeners) {
			if (longClick) {
				listener.onLongClick(keyCode);
			} else {
				listener.onClick(keyCode);
			}
		}
	}

	private class LongClickRunnable implements Runnable {
		final int keyCode;
		boolean done = false;

		LongClickRunnable(int keyCode) {
			this.keyCode = keyCode;
		}

		@Override
		public void run() {
			done = true;
			notifyClick(keyCode, true);
		}
	}
}
