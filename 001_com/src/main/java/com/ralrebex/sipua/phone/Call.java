package com.ralrebex.sipua.phone;

/**
 * State of the current one-to-one call as the call screens show it; base is the elapsed-realtime
 * moment the conversation started (for the call timer).
 */
public class Call {

	public enum State {
		IDLE, ACTIVE, HOLDING, DIALING, ALERTING, INCOMING, WAITING, DISCONNECTED, DISCONNECTING
	}

	private State mState = State.IDLE;
	public long base;

	public State getState() {
		return mState;
	}

	public void setState(State state) {
		mState = state;
	}

	public boolean isIdle() {
		return mState == State.IDLE || mState == State.DISCONNECTED;
	}
}
