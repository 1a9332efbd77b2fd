/*
 * Decides whether a key event should be handled, and logs each event at its first repeat step. The
 * three shared instances behave the same and differ only in the name written to the log.
 */
package com.ralrebex.sipua.common.ui.activity;

import android.util.Log;
import android.view.KeyEvent;

/***
 * 事件是否需要处理的辅助类
 * 
 *
 */
public final class KeyEventValidator {

	public static final int FLAG_UNKNOW = 0;

	/***
	 * ime事件验证器
	 */
	public static final KeyEventValidator IME_KEYEVENT_VALIDATOR = new KeyEventValidator("ime_key_validator");
	
	public static final KeyEventValidator PREIME_KEYEVENT_VALIDATOR = new KeyEventValidator("pre_ime_key_validator");

	public static final KeyEventValidator ACTIVITY_KEYEVENT_VALIDATOR = new KeyEventValidator("activity_key_validator");

	private String mValidatorName = this.getClass().getSimpleName();

	public KeyEventValidator() {

	}

	public KeyEventValidator(String validatorName) {
		this.mValidatorName = validatorName;
	}

	public boolean validate(KeyEvent keyEvent) {
		dump(keyEvent);
		// Accepts only events whose flags are not zero and that are not canceled; for example, a
		// canceled up event is rejected.
		return (keyEvent.getFlags() != FLAG_UNKNOW && !keyEvent.isCanceled());
	}

	private void dump(KeyEvent keyEvent) {
		// Only events with repeat count 0 are logged, so holding a key does not log each
		// auto-repeat.
		if (keyEvent.getRepeatCount() == 0) {
			Log.w("keyEventTrace",
					mValidatorName + "," + (keyEvent.getAction() == KeyEvent.ACTION_DOWN ? "down , " : "up , ")
							+ "isCanceled = " + keyEvent.isCanceled() + " , " + "isSystem = " + keyEvent.isSystem()
							+ " , " + "isTracking = " + keyEvent.isTracking() + " ," + "hasNoModifiers = "
							+ keyEvent.hasNoModifiers() + " , " + "key = " + keyEvent);
		}

	}

}
