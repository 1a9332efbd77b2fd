package com.ralrebex.sipua.ui;

import com.ralrebex.sipua.CallManager;

import org.dratevan.sip.call.Call;

/** Set on the call manager once the screen has answered: when that call ends, the screen closes. */
class CallActivity3AcceptListener implements CallManager.OnCallCompletedListener {
	private final CallActivity3 activity;
	private final CallManager callServer;

	CallActivity3AcceptListener(CallActivity3 activity, CallManager callServer) {
		this.activity = activity;
		this.callServer = callServer;
	}

	@Override
	public void onCompledted(Call call) {
		CallActivity3.resetCallFlags();
		activity.finish();
	}
}
