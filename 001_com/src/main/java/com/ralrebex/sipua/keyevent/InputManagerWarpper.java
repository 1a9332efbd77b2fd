package com.ralrebex.sipua.keyevent;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.InputEvent;
import android.view.KeyEvent;

import com.ralrebex.sipua.SipUAApp;

import java.lang.reflect.Method;

/**
 * Replays a key as another one (the keypad screens remap the handset's keys): {@link #obtain}
 * builds the target key event, {@link #injectInputEvent} hands it to the input system through
 * its hidden injection call (only a system build may do it).
 */
public class InputManagerWarpper {
	/** InputManager.INJECT_INPUT_EVENT_MODE_ASYNC */
	private static final int INJECT_MODE_ASYNC = 0;
	private static final InputManagerWarpper sDefault = new InputManagerWarpper();

	public static InputManagerWarpper getDefault() {
		return sDefault;
	}

	/** The same press (action, time, repeat, meta state) on targetKeyCode. */
	public static KeyEvent obtain(KeyEvent event, int targetKeyCode) {
		long now = SystemClock.uptimeMillis();
		return new KeyEvent(event.getDownTime() == 0 ? now : event.getDownTime(),
				event.getEventTime() == 0 ? now : event.getEventTime(), event.getAction(), targetKeyCode,
				event.getRepeatCount(), event.getMetaState());
	}

	/** True when the input system took the event. */
	public boolean injectInputEvent(KeyEvent event) throws RemoteException {
		InputManager im = (InputManager) SipUAApp.getAppContext().getSystemService(Context.INPUT_SERVICE);
		try {
			Method inject = InputManager.class.getMethod("injectInputEvent", InputEvent.class, int.class);
			return (Boolean) inject.invoke(im, event, INJECT_MODE_ASYNC);
		} catch (Exception e) {
			throw new RemoteException("key injection refused: " + e);
		}
	}
}
