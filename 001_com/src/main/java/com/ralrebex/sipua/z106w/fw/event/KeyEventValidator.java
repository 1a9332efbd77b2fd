/*
 * Screens key events before they are handled: validate logs the event, then rejects it only when
 * the event was canceled and accepts everything else. The two shared instances behave the same and
 * differ only in the label written to the log.
 */
package com.ralrebex.sipua.z106w.fw.event;

import android.util.Log;
import android.view.KeyEvent;

public final class KeyEventValidator {

	public static final KeyEventValidator IME_KEYEVENT_VALIDATOR = new KeyEventValidator(
			"ime_key_validator");

	public static final KeyEventValidator PREIME_KEYEVENT_VALIDATOR = new KeyEventValidator(
			"pre_ime_key_validator");

	/**
	 * The no-argument constructor keeps this default, the simple class name, as the log label.
	 */
	private String mValidatorName = getClass().getSimpleName();

	public KeyEventValidator() {
	}

	public KeyEventValidator(String validatorName) {
		super();
		this.mValidatorName = validatorName;
	}

	public boolean validate(KeyEvent event) {
		boolean ok = true;

		dump(event);

		// canceled key events are not handled
		if (event.isCanceled()) {
			ok = false;
			Log.e("keyEventTrace", mValidatorName
					+ " abort this key event(canceled)");
		}
		return ok;
	}

	private void dump(KeyEvent event) {
		// Only the first event of a press is logged; auto-repeat events, whose repeat count is 1
		// or more, are skipped.
		if (event.getRepeatCount() == 0) {

			Log.w("keyEventTrace",
					mValidatorName
							+ ","
							+ (event.getAction() == KeyEvent.ACTION_DOWN ? "down"
									: "up , ") + "isCanceled = "
							+ event.isCanceled() + " , " + "isSystem = "
							+ event.isSystem() + " , " + "isTracking = "
							+ event.isTracking() + " ," + "isTracking = "
							+ event.hasNoModifiers() + " , " + "key = " + event);
		}
	}

}
