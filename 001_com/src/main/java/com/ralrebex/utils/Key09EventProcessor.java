/*
 * Sorts digit key presses into short clicks and long presses, and turns a long press into a
 * temporary group call to that key's shortcut contact. A first key-down posts a per-key runnable
 * on the main thread handler with a 2000 ms delay. A key-up before that delay cancels the runnable
 * and reports a click. If the delay passes first, the runnable fires the long press. One runnable
 * per key code is kept in a map and reused, and its alive flag decides which of the two paths
 * wins.
 */
package com.ralrebex.utils;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil;
import com.ralrebex.sipua.z106w.fw.system.SystemService;

import java.util.ArrayList;
import java.util.HashMap;

public class Key09EventProcessor {
	/**
	 * Keyed by Android key code; entries are created on first press and never removed.
	 */
	HashMap<Integer, KeyCode09LongClickRunnable> keyCode09LongClickRunnableMap = new HashMap<Integer, KeyCode09LongClickRunnable>();

	public boolean interceptKeyEvent(KeyEvent event) {
		boolean interceptKeyEvent = false;
		boolean isDown = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			isDown = true;
		}
		int keycode = event.getKeyCode();
		Zed3Log.i("key09trace", "Key09EventProcessor.interceptKeyEvent() keycode=" + event.getKeyCode() + ",isDown=" + isDown + ",repeat count=" + event.getRepeatCount());
		//0~9:7~16
		if (event.getRepeatCount() == 0 && 7 <= keycode && keycode <= 16) {
			if (isDown) {
				onKeyCode09Down(event);
			} else {
				onKeyCode09Up(event);
			}
			interceptKeyEvent = true;
		}
		return interceptKeyEvent;
	}

	public void onKeyCode09Up(KeyEvent event) {
		Zed3Log.debug("key09trace", "Key09EventProcessor.onKeyCode09Up() keycode=" + event.getKeyCode());
		KeyCode09LongClickRunnable keyCode09LongClickRunnable = keyCode09LongClickRunnableMap.get(event.getKeyCode());
		if (keyCode09LongClickRunnable != null) {
			int upCount = keyCode09LongClickRunnable.getUpCount();
			upCount++;
			Zed3Log.debug("key09trace", "Key09EventProcessor.onKeyCode09Up() keycode=" + event.getKeyCode() + ",upCount=" + upCount);
			// The threshold is 1, so the first up always resets the count and takes this branch.
			if (upCount >= KeyCode09LongClickRunnable.UPEVENT_AVAILABEL_COUNT) {
				keyCode09LongClickRunnable.setUpCount(0);
				// Alive means the delayed runnable has not fired yet, so this up ends a short
				// press. After a long press has fired, the flag is already false and no click is
				// reported.
				if (keyCode09LongClickRunnable.isAlive()) {
					SipUAApp.getMainThreadHandler().removeCallbacks(keyCode09LongClickRunnable);
					keyCode09LongClickRunnable.setIsAlive(false);
					onKeyCode09Click(event.getKeyCode());
				}
			} else {
				keyCode09LongClickRunnable.setUpCount(upCount);
			}
		}
	}

	public void onKeyCode09Down(KeyEvent event) {
		Zed3Log.debug("key09trace", "Key09EventProcessor.onKeyCode09Down() keycode=" + event.getKeyCode());
		boolean currentscreenOn = SystemService.isScreenOn();
		Zed3Log.debug("key09trace", "Key09EventProcessor.onKeyCode09Down() currentscreenOn is "+currentscreenOn);
		// With the screen off, no runnable is armed, so the matching up finds it not alive and
		// does nothing.
		if (!currentscreenOn) {
			Zed3Log.debug("key09trace", "Key09EventProcessor.onKeyCode09Down() ignore");
			return;
		}
		KeyCode09LongClickRunnable keyCode09LongClickRunnable = keyCode09LongClickRunnableMap.get(event.getKeyCode());
		if (keyCode09LongClickRunnable == null) {
			keyCode09LongClickRunnable = new KeyCode09LongClickRunnable(event.getKeyCode());
			keyCode09LongClickRunnableMap.put(event.getKeyCode(), keyCode09LongClickRunnable);
		}
		keyCode09LongClickRunnable.setIsAlive(true);
		SipUAApp.getMainThreadHandler().postDelayed(keyCode09LongClickRunnable, 2000);
	}
	
	/**
	 * when key0-9 is clicked
	 * @param keyCode
	 */
	public void onKeyCode09Click(int keyCode) {
		Zed3Log.debug("key09trace", "Key09EventProcessor.onKeyCode09Click("+keyCode+")");
	}

	/**
	 * when long click key0-9
	 * @param keyCode
	 */
	public void onKeyCode09LongClick(int keyCode) {
		// Maps keys 1 to 9 to indexes 0 to 8 and key 0 to index 9. For example, KEYCODE_3 (10)
		// gives 10 - 7 - 1 = 2, and KEYCODE_0 (7) gives 9.
		int keyIndex = (keyCode - 7 == 0) ? 9 : keyCode - 7 - 1;
		String keyConfig = TempGroupCallUtil.get09MapNumber(keyIndex);
		String shortcutContactName = TempGroupCallUtil.getShortcutContactName(keyConfig);
		String shortcutNumber = TempGroupCallUtil.getShortcutContactNumber(keyConfig);
		if (TextUtils.isEmpty(shortcutNumber)) {
			Zed3Log.i("key09trace", "Key09EventProcessor.onKeyCode09LongClick("+keyCode+") num="+shortcutNumber+",ignore");
			return;
		}
		Zed3Log.i("key09trace", "Key09EventProcessor.onKeyCode09LongClick("+keyCode+") name="+shortcutContactName+",num="+shortcutNumber);
		// A non-empty result from the alias lookup replaces the configured number before dialing.
		String aliasNumber = DataBaseService.getInstance().queryNumberByAliasNumber(shortcutNumber);
		if (!TextUtils.isEmpty(aliasNumber)) {
			shortcutNumber = aliasNumber;
		}
		ArrayList<String> listnums = new ArrayList<String>();
		// The call's member list holds the local user first, then the target number.
		listnums.add(Settings.getUserName());
		listnums.add(shortcutNumber);
		TempGroupCallUtil.makeTempGroupCall(SipUAApp.getAppContext(), SipUAApp.getResString(R.string.temp_group_call), listnums, true);
	}
	
	private class KeyCode09LongClickRunnable implements Runnable{
		public static final int UPEVENT_AVAILABEL_COUNT = 1;
		int keyCode = 0;
		int upCount = 0;
		boolean isAlive = false;
		public KeyCode09LongClickRunnable(int keyCode) {
			this.keyCode = keyCode;
		}
		@Override
		public void run() {
			// Guards against a run that was posted but already superseded by an up event.
			if (isAlive()) {
				onKeyCode09LongClick(keyCode);
				setIsAlive(false);
			}
		}
		
		public void setIsAlive(boolean isAlive) {
			this.isAlive = isAlive;
		}
		
		public boolean isAlive() {
			return isAlive;
		}
		
		public void setUpCount(int upCount) {
			this.upCount = upCount;
		}
		
		public int getUpCount() {
			return upCount;
		}
	}
}
