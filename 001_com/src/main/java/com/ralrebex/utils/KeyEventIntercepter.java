/*
 * Turns PTT key presses and PTT broadcast actions into PTT_DOWN and PTT_UP intents sent through
 * IntentHandleService. The most recently built view becomes the static target of dispatch, which
 * handles the broadcast actions. Its key dispatch overrides inspect each event and then pass it on
 * unchanged. Two flags let through only the first down after an up and the first up after a down,
 * so one press seen on several paths sends each intent once. Key events are ignored until SIP is
 * registered.
 */
package com.ralrebex.utils;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.ralrebex.sipua.ui.IntentHandleService;
import com.ralrebex.sipua.ui.Receiver;

/**
 * Catches the PTT key (key code 132, or the handset profile's) and PTT broadcast actions, and turns both into
 * PTT_DOWN/PTT_UP intents.
 */
public class KeyEventIntercepter extends LinearLayout {

	/**
	 * Set by each constructor, so dispatch reaches whichever instance was created last. While none
	 * exists, dispatch logs an error and returns false.
	 */
	private static KeyEventIntercepter ACTION_INTERCEPTER = null;
	/**
	 * Defaults to 132; it is public and static, so other code can reassign the key to watch.
	 */
	public static int INTERCEPT_TARGET_KEY_CODE = 132;
	private static final String TAG = KeyEventIntercepter.class.getSimpleName();

	enum InvokePath {
		UNKNOW,DISPATCH_BROADCAST_ACTION, DISPATCH_KEY_EVENT_PRE_IME, DISPATCH_KEY_EVENT
	};

	/**
	 * Both flags start false, so the first down or up is sent. For example, a key down seen in
	 * dispatchKeyEventPreIme sends PTT_DOWN and sets mDownCalled; when the same event reaches
	 * dispatchKeyEvent, it is logged and dropped.
	 */
	private boolean mDownCalled = false;
	private boolean mUpCalled = false;

	/**
	 * Holds the first path seen since the last up and is used only for logging; handlePttUp resets
	 * it.
	 */
	private InvokePath mFinalInvokePath = InvokePath.UNKNOW;

	public KeyEventIntercepter(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
		logI("KeyEventIntercepter created two args");
	}

	public KeyEventIntercepter(Context context) {
		super(context);
		init();
		logI("KeyEventIntercepter created one arg");
	}

	private void init() {
		ACTION_INTERCEPTER = this;
	}

	public static boolean dispatch(final String action) {
	    logI("[invoke path] DISPATCH_BROADCAST_ACTION Action = "+action);
		boolean handled = false;
		if (ACTION_INTERCEPTER != null) {
			handled = ACTION_INTERCEPTER.handleAction(action);
		} else {
			logE("ACTOIN INTERCEPTER IS NULL");
		}
		return handled;
	}

	private boolean handleAction(final String action){
		boolean handled = true;
		saveInvokePath(InvokePath.DISPATCH_BROADCAST_ACTION);
		if ("com.ralrebex.action.PTT_DOWN".equals(action)) {
			handlePttDown();
		} else if ("com.ralrebex.action.PTT_UP".equals(action)) {
			ACTION_INTERCEPTER.handlePttUp();
		}else{
			// Any other action returns false, so the caller can treat it as unhandled.
			handled = false;
		} 
		
		return handled;
	}
    
   
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {

		interceptKeyEvent(event, InvokePath.DISPATCH_KEY_EVENT_PRE_IME);

		// The event always continues to super, so the key is never consumed here, and
		// interceptKeyEvent's result goes unused.
		return super.dispatchKeyEventPreIme(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		interceptKeyEvent(event, InvokePath.DISPATCH_KEY_EVENT);

		return super.dispatchKeyEvent(event);
	}

	private boolean interceptKeyEvent(KeyEvent event,
			InvokePath invokePath) {
		boolean needIntercept = false;
		if (!isSipRegistered()) {
			return needIntercept;
		}
		// Auto-repeat events from a held key are skipped, so only the first down and the up count.
		if (event.getRepeatCount() == 0) {

			saveInvokePath(invokePath);
			logI("[invoke path] " + invokePath + " , event = " + event);
			if (event.getKeyCode() == INTERCEPT_TARGET_KEY_CODE) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
						handlePttDown();

				} else if (KeyEvent.ACTION_UP == event.getAction()) {
					// a canceled key up is not treated as ptt up
					if (event.isCanceled()) {
						return needIntercept;
					}
					handlePttUp();

				}
			}
		}
		needIntercept = true;
		return needIntercept;
	}

	private boolean isSipRegistered() {
		boolean isSipReistered = true;
		if (Receiver.mSipdroidEngine == null
				|| !Receiver.mSipdroidEngine.isRegistered()) {
			isSipReistered = false;
			logE("sip not registered , don't handle key event");
		}
		return isSipReistered;
	}

	private void handlePttDown() {
		if (!mDownCalled) {

			logI("handle ptt down , mDownCalled = " + mDownCalled
					+ " , mUpCalled = " + mUpCalled + " , invoke path = "
					+ mFinalInvokePath + " , tid = " + Thread.currentThread().getId());
			mDownCalled = true;
			mUpCalled = false;
			IntentHandleService.getService().sendIntent(new Intent("com.ralrebex.action.PTT_DOWN"));
		} else {
			logE("don't handle ptt down");
		}
	}

	private void handlePttUp() {
		if (!mUpCalled) {
			logI("handle ptt up , mDownCalled = " + mDownCalled
					+ " , mUpCalled = " + mUpCalled + " , invoke path = "
					+ mFinalInvokePath + " , tid = " +Thread.currentThread().getId());

			mDownCalled = false;
			mUpCalled = true;
			mFinalInvokePath = InvokePath.UNKNOW;
			IntentHandleService.getService().sendIntent(new Intent("com.ralrebex.action.PTT_UP"));
		} else {
			logE("don't handle ptt up");
		}
	}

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
