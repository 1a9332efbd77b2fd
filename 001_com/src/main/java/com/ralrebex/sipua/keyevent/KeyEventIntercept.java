/*
 * Turns key codes 213, HENKAN and 217, and matching broadcast intents, into down and up messages
 * for a single registered Handler.Callback. Both input paths end in handleKeyEventDown and
 * handleKeyEventUp. These keep a KeyEventInfo per code so that a down is passed on only once until
 * an up follows, and an up only once until the next down. This drops duplicates when one press
 * arrives both by broadcast and by key dispatch. The listener gets what 0 for down and 1 for up,
 * with the tracked code in obj.
 */
package com.ralrebex.sipua.keyevent;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.utils.Tools;
import com.ralrebex.utils.Zed3Intent;

import java.util.HashMap;

public class KeyEventIntercept {

	public static int KEYCODE_VT36_PTT = 266;
	private Handler.Callback mListener;

	/**
	 * Only one listener is held; setting another replaces the previous one.
	 */
	public void setListenter(Handler.Callback callBack) {
		mListener = callBack;
	}

	public void removeListener(Handler.Callback callBack) {
		mListener = null;
	}

	public enum InvokePath {
		UNKNOW, DISPATCH_BROADCAST_ACTION, DISPATCH_KEY_EVENT_PRE_IME, DISPATCH_KEY_EVENT
	}

	private static final String TAG = KeyEventIntercept.class.getSimpleName();
	private boolean mDownCalled = false;
	private boolean mUpCalled = false;
	private InvokePath mFinalInvokePath = InvokePath.UNKNOW;
	/**
	 * Down and up flags per tracked key code; an entry is created on the first down for that code
	 * and stays in the map.
	 */
	private HashMap<Integer, KeyEventInfo> mKeyEvents = new HashMap<Integer, KeyEventInfo>();

	/**
	 * Singleton instance; the constructor also assigns it through init, so getInstance returns
	 * that same object afterwards.
	 */
	private static KeyEventIntercept ACTION_INTERCEPTER = null;

	private static final int INTERCEPT_TARGET_KEY_CODE = 213;

	private KeyEventIntercept() {
		init();
		logI("KeyEventIntercepter created one arg");
	}

	public static KeyEventIntercept getInstance() {
		if (ACTION_INTERCEPTER == null) {
			ACTION_INTERCEPTER = new KeyEventIntercept();
		}
		return ACTION_INTERCEPTER;
	}

	private void init() {
		ACTION_INTERCEPTER = this;
	}

	/**
	 * Delegates to the singleton instance; returns false if it is unset or the action is not
	 * recognized.
	 */
	public boolean dispatch(Intent intent) {
		Log.i("windowFocusTrace", "[invoke path] DISPATCH_BROADCAST_ACTION Action = "
				+ intent.getAction());
		logI("[invoke path] DISPATCH_BROADCAST_ACTION Action = "
				+ intent.getAction());
		if (ACTION_INTERCEPTER != null) {
			return ACTION_INTERCEPTER.handleAction(intent);
		} else {
			logE("ACTOIN INTERCEPTER IS NULL");
		}
		return false;
	}

	/**
	 * Unlike key events, broadcasts are handled without the SIP registration check.
	 */
	private boolean handleAction(Intent intent) {
		boolean handled = false;
		String action = intent.getAction();
		Log.i("windowFocusTrace", "action = " + action);
		Tools.writeFileToSD("KeyEventIntercept：action = " + action);

		saveInvokePath(InvokePath.DISPATCH_BROADCAST_ACTION);
		if (Zed3Intent.ACTION_PTT_DOWN.equals(action)) {
			handled = handlePttDown();
		} else if (Zed3Intent.ACTION_PTT_UP.equals(action)) {
			handled = handlePttUp();
		} else if (Zed3Intent.ACTION_PTT_KEY.equals(action)) {
			// A generic PTT_KEY intent counts as up when the extra is missing. It is rewritten to
			// the down or up action and handled again by recursion, so it goes through the same
			// de-duplication as the dedicated actions. Any other extra value leaves handled false.
			int pttaction = intent.getIntExtra(Zed3Intent.PTT_KEY_EXTRA,Zed3Intent.PTT_KEY_EXTRA_UP);
			Logger.error("janedoe","action = " + action + ", pttaction = "	+ pttaction);
			if (pttaction == Zed3Intent.PTT_KEY_EXTRA_DOWN) {
				intent.setAction(Zed3Intent.ACTION_PTT_DOWN);
				handled = handleAction(intent);
			} else if (pttaction == Zed3Intent.PTT_KEY_EXTRA_UP) {
				intent.setAction(Zed3Intent.ACTION_PTT_UP);
				handled = handleAction(intent);
			}

		} else if (Zed3Intent.ACTION_ALARM_EMERGENCY_DOWN.equals(action)) {
			handled = handleAlarmDown();
		} else if (Zed3Intent.ACTION_ALARM_EMERGENCY_UP.equals(action)) {
			handled =handleAlarmUp();
		} else if ("com.ralrebex.action.SWITCH_GROUP_DOWN".equals(action)) {
			handled = handleSwitchGroupDown();
		} else if ("com.ralrebex.action.SWITCH_GROUP_UP".equals(action)) {
			handled = handleSwitchGroupUp();
		}
		return handled;
	}

	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		return interceptKeyEvent(event,InvokePath.DISPATCH_KEY_EVENT_PRE_IME);
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		return interceptKeyEvent(event, InvokePath.DISPATCH_KEY_EVENT);
	}

	/**
	 * Returns false while SIP is not registered, so the caller processes the key normally.
	 * Otherwise it returns the handler result for tracked down and up events, and true for
	 * everything else, so repeats and untracked keys are consumed.
	 */
	public boolean interceptKeyEvent(KeyEvent event,InvokePath invokePath) {
		boolean handled = false;
		if (!isSipRegistered()) {

			return false;
		}

		if (event.getRepeatCount() == 0) {
			saveInvokePath(invokePath);
			logI("[invoke path] "+invokePath+" , event = " + event);

			switch (event.getKeyCode()) {
			case INTERCEPT_TARGET_KEY_CODE:

				if (event.getAction() == KeyEvent.ACTION_DOWN) {

					return handlePttDown();
				} else if (KeyEvent.ACTION_UP == event.getAction()) {

					// A cancelled up is not passed on and returns false. The record stays in the
					// down state, so a later down for this code is dropped until an uncancelled up
					// arrives.
					handled =  (!event.isCanceled() && handlePttUp());
					return handled;
				}
				break;
			// HENKAN presses are tracked under code 214 by the alarm handlers.
			case KeyEvent.KEYCODE_HENKAN:

				if (event.getAction() == KeyEvent.ACTION_DOWN) {

					return handleAlarmDown();
				} else if (KeyEvent.ACTION_UP == event.getAction()) {
					handled =  (!event.isCanceled() && handleAlarmUp());
					return handled;

				}
				break;
			case 217:
				if (event.getAction() == KeyEvent.ACTION_DOWN) {

					return handleSwitchGroupDown();
				} else if (KeyEvent.ACTION_UP == event.getAction()) {
					handled =  (!event.isCanceled() && handleSwitchGroupUp());
					return handled;
				}
				break;

			default:
				break;
			}
		}
		return true;
	}

	private  boolean  isSipRegistered() {
		if(null != Receiver.mSipdroidEngine && Receiver.mSipdroidEngine.isRegistered()){
			return true;
		}else{
			logE("sip not registered , don't handle key event");
			return false;
		}

	}

	/**
	 * Creates the per-code record on first use. If a down was already passed on without an up,
	 * returns true without notifying the listener. Otherwise it marks down and sends what 0. With
	 * no listener the flags still change and false is returned.
	 */
	private  boolean handleKeyEventDown(int keyCode) {
		boolean handled = false;
		KeyEventInfo info = mKeyEvents.get(keyCode);
		if (info == null) {
			info = new KeyEventInfo();
			mKeyEvents.put(keyCode, info);
		}
		logI("handlePttDown info = " + info.toString());
		boolean mDownCalled = info.isDownCalled();
		boolean mUpCalled = info.isUpCalled();
		if (!mDownCalled) {
			logI("handle ptt down , mDownCalled = " + mDownCalled
					+ " , mUpCalled = " + mUpCalled + " , invoke path = "+
					mFinalInvokePath +" , tid = " + Thread.currentThread().getId());

			info.setDownCalled(true);
			info.setUpCalled(false);
			if (null != mListener) {
				Message msg = Message.obtain();
				msg.obj = keyCode;
				msg.what = 0;
				handled = mListener.handleMessage(msg);

			}
		} else {
			logE("don't handle down ,keyCode = "+keyCode);
			handled = true;
		}
		return handled;
	}

	/**
	 * An up with no prior record returns false. An up is passed on once: it flips the flags,
	 * clears the saved invoke path and sends what 1. A repeated up returns true without notifying
	 * the listener.
	 */
	private  boolean handleKeyEventUp(int keyCode) {
		boolean handled = false;
		KeyEventInfo info = mKeyEvents.get(keyCode);
		if (info == null) {
			logE("info = null return ,keyCode = "+keyCode);
			return  false;
		}
		boolean mDownCalled = info.isDownCalled();
		boolean mUpCalled = info.isUpCalled();
		if (!mUpCalled) {
			logI("handle ptt up , mDownCalled = " + mDownCalled
					+ " , mUpCalled = " + mUpCalled + " , invoke path = "+
					mFinalInvokePath +" , tid = " + Thread.currentThread().getId());
			info.setDownCalled(false);
			info.setUpCalled(true);
			mFinalInvokePath = InvokePath.UNKNOW;
			if (null != mListener) {
				Message msg = Message.obtain();
				msg.obj = keyCode;
				msg.what = 1;
				handled = mListener.handleMessage(msg);
			}
		} else {
			logE("don't handle up ,keyCode = "+keyCode);
			handled = true;
		}
		return handled;
	}



	private boolean handlePttDown() {
		return handleKeyEventDown(INTERCEPT_TARGET_KEY_CODE);
	}

	private boolean handlePttUp() {
		return handleKeyEventUp(INTERCEPT_TARGET_KEY_CODE);
	}

	private boolean handleAlarmDown() {
		return handleKeyEventDown(214);
	}

	private boolean handleAlarmUp() {
		return handleKeyEventUp(214);
	}

	private boolean handleSwitchGroupDown() {
		return handleKeyEventDown(217);
	}

	private boolean handleSwitchGroupUp() {
		return handleKeyEventUp(217);
	}


	/**
	 * Keeps the first path seen for a press; later paths are ignored until handleKeyEventUp resets
	 * it to UNKNOW.
	 */
	private void saveInvokePath(InvokePath invokePath) {
		if (mFinalInvokePath == InvokePath.UNKNOW) {
			mFinalInvokePath = invokePath;
		}
	}

	private static void logI(String log) {
		Log.i(TAG, log);
	}

	private static void logE(String log) {
		Log.e(TAG, log);
	}

}
