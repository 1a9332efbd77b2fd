package com.ralrebex.sipua.keyevent;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Turns the digit keys 0-9 into clicks and long clicks for its listeners: a key held for
 * LONG_CLICK_TIME is a long click, one released before is a click.
 */
public class KeyEvent09Intercept {

	public interface KeyEventClickListener {
		void onClick(int keyCode);

		void onLongClick(int keyCode);
	}

	private static final long LONG_CLICK_TIME = 2000;

	private static final KeyEvent09Intercept sInstance = new KeyEvent09Intercept();

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final ArrayList<KeyEventClickListener> mListeners = new ArrayList<KeyEventClickListener>();

	/** The pending long click of each key that is down. */
	private final HashMap<Integer, Runnable> mLongClicks = new HashMap<Integer, Runnable>();

	public static KeyEvent09Intercept getInstance() {
		return sInstance;
	}

	public void addListener(KeyEventClickListener l) {
		if (!mListeners.contains(l)) {
			mListeners.add(l);
		}
	}

	/**
	 * Takes the first down and the up of a digit key; returns whether the key is a digit.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		final int keyCode = event.getKeyCode();
		if (keyCode < KeyEvent.KEYCODE_0 || keyCode > KeyEvent.KEYCODE_9) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getRepeatCount() == 0 && !mLongClicks.containsKey(keyCode)) {
				Runnable longClick = new Runnable() {
					@Override
					public void run() {
						mLongClicks.remove(keyCode);
						for (KeyEventClickListener l : new ArrayList<KeyEventClickListener>(mListeners)) {
							l.onLongClick(keyCode);
						}
					}
				};
				mLongClicks.put(keyCode, longClick);
				mHandler.postDelayed(longClick, LONG_CLICK_TIME);
			}
		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			Runnable longClick = mLongClicks.remove(keyCode);
			if (longClick != null) {
				mHandler.removeCallbacks(longClick);
				for (KeyEventClickListener l : new ArrayList<KeyEventClickListener>(mListeners)) {
					l.onClick(keyCode);
				}
			}
		}
		return true;
	}
}
