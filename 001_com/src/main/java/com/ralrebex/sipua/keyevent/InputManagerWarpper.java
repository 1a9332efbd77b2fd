package com.ralrebex.sipua.keyevent;

import android.os.RemoteException;
import android.view.InputEvent;
import android.view.KeyEvent;

/**
 * Puts key events back into the input system (InputManager.injectInputEvent, open to system
 * apps), so a handset key is handled as the key the profile maps it to.
 */
public class InputManagerWarpper {

	/** InputManager.INJECT_INPUT_EVENT_MODE_ASYNC */
	private static final int INJECT_MODE_ASYNC = 0;

	private static final InputManagerWarpper sDefault = new InputManagerWarpper();

	public static InputManagerWarpper getDefault() {
		return sDefault;
	}

	/**
	 * The event as the key targetKeyCode, marked as injected: its event time is its down time plus
	 * the key code (KeyEventValidator.isInjectKeyevent).
	 */
	public static KeyEvent obtain(KeyEvent event, int targetKeyCode) {
		return new KeyEvent(event.getDownTime(), event.getDownTime() + targetKeyCode, event.getAction(), targetKeyCode,
				event.getRepeatCount(), event.getMetaState(), event.getDeviceId(), event.getScanCode(), event.getFlags(),
				event.getSource());
	}

	public void injectInputEvent(KeyEvent event) throws RemoteException {
		try {
			Class<?> cls = Class.forName("android.hardware.input.InputManager");
			Object im = cls.getMethod("getInstance").invoke(null);
			cls.getMethod("injectInputEvent", InputEvent.class, int.class).invoke(im, event, INJECT_MODE_ASYNC);
		} catch (Exception e) {
			throw new RemoteException("injectInputEvent: " + e);
		}
	}
}
