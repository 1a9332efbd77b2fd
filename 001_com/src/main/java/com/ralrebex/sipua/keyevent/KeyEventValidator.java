/*
 * Classifies key events. validate accepts an event that carries some flag and is not cancelled,
 * and logs a summary of non-repeat events. Two static checks flag an event as injected when its
 * down-to-event time span relates to its key code. The three shared instances differ only in the
 * name printed in the log line.
 */
package com.ralrebex.sipua.keyevent;

import android.util.Log;
import android.view.KeyEvent;

import com.ralrebex.sipua.common.logger.Logger;

public final class KeyEventValidator {

	public static final int FLAG_UNKNOW = 0x00;
	public static final KeyEventValidator IME_KEYEVENT_VALIDATOR = new KeyEventValidator(
			"ime_key_validator");

	public static final KeyEventValidator PREIME_KEYEVENT_VALIDATOR = new KeyEventValidator(
			"pre_ime_key_validator");
	public static final KeyEventValidator ACTIVITY_KEYEVENT_VALIDATOR = new KeyEventValidator(
			"activity_key_validator");

	public KeyEventValidator() {
		mValidatorName = getClass().getSimpleName();
	}

	public KeyEventValidator(String validatorName) {
		mValidatorName = validatorName;
	}

	private String mValidatorName;

	/**
	 * An event whose flags are all zero is rejected, as is any cancelled event.
	 */
	public boolean validate(KeyEvent keyEvent) {
		dump(keyEvent);
		return keyEvent.getFlags() != FLAG_UNKNOW && !keyEvent.isCanceled();
	}

	private void dump(KeyEvent keyEvent) {
		// Only repeat count 0 is logged, so a held key produces one line.
		if (keyEvent.getRepeatCount() == 0) {
			StringBuilder sb = new StringBuilder();
			sb.append(mValidatorName)
					.append(",")
					.append(keyEvent.getAction() == KeyEvent.ACTION_DOWN ? "down"
							: "up , ")
					.append("isCanceled = ")
					.append(keyEvent.isCanceled())
					.append(" , isSystem = ")
					.append(keyEvent.isSystem())
					.append(" , isTracking = ")
					.append(keyEvent.isTracking())
					.append(" ,hasNoModifiers = ")
					.append(keyEvent.hasNoModifiers()).append(" , key = ")
					.append(keyEvent);
			Log.w("keyEventTrace", sb.toString());

		}

	}

	/**
	 * keyCode 等于时间差
	 */
	public static boolean isInjectKeyevent(KeyEvent event) {
		Logger.info("KeyEventValidator", " isInjectKeyevent event.getDownTime() = "+ event.getDownTime() + " ,event.getEventTime() = "
				+ event.getEventTime() + " , event.getKeyCode() = "+ event.getKeyCode());
		// Span in ms, cast to int. E.g. down at 1000 and event at 1024 with key code 24 gives
		// true; a zero span always gives false.
		int elapsed = (int) (event.getEventTime() - event.getDownTime());
		return elapsed != 0 && elapsed == event.getKeyCode();
	}

    /**
     * keyCode 小于等于时间差
     */
    public static boolean isInjectKeyevent2(KeyEvent event) {
		Logger.info("KeyEventValidator", " isInjectKeyevent event.getDownTime() = "+ event.getDownTime() + " ,event.getEventTime() = "
				+ event.getEventTime() + " , event.getKeyCode() = "+ event.getKeyCode());
		Logger.info("keyTrace", " isInjectKeyevent event.getDownTime() = "+ event.getDownTime() + " ,event.getEventTime() = "
				+ event.getEventTime() + " , event.getKeyCode() = "+ event.getKeyCode());

		// Same span as isInjectKeyevent, but any span at least equal to the key code counts: key
		// code 24 with a span of 30 gives true, and a span of 20 gives false.
		int elapsed = (int) (event.getEventTime() - event.getDownTime());
		Logger.info("keyTrace", "timeBalidator = %s" , elapsed);
		return elapsed != 0 && elapsed >= event.getKeyCode();
	}

}
