package com.ralrebex.ptt;

import com.ralrebex.groupcall.GroupCallUtil;
import com.ralrebex.net.util.StateChecker;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.UserAgent.PttPRMode;
import com.ralrebex.utils.Zed3Log;

/**
 * PTT key events from the screen button, headsets and Bluetooth accessories: a down asks for the
 * floor in the current group, the matching up gives it back.
 */
public class PttEventDispatcher {

	private static final String TAG = "pttActionTrace";

	public enum PttEvent {
		PTT_DOWN, PTT_UP
	}

	private static PttEventDispatcher sInstance;
	private boolean mPressed = false;

	public static synchronized PttEventDispatcher getInstance() {
		if (sInstance == null) {
			sInstance = new PttEventDispatcher();
		}
		return sInstance;
	}

	public synchronized void dispatch(PttEvent event) {
		Zed3Log.debug(TAG, "dispatch " + event + ", pressed = " + mPressed);
		if (event == PttEvent.PTT_DOWN) {
			if (mPressed || !StateChecker.check(SipUAApp.getAppContext(), true)) {
				return;
			}
			mPressed = true;
			if (PttEventActionManager.getInstance().actionDown()) {
				GroupCallUtil.makeGroupCall(true, true, PttPRMode.SideKeyPress);
			}
		} else if (event == PttEvent.PTT_UP) {
			if (!mPressed) {
				return;
			}
			mPressed = false;
			if (PttEventActionManager.getInstance().actionUp()) {
				GroupCallUtil.makeGroupCall(false, true, PttPRMode.Idle);
			}
		}
	}
}
