/*
 * Holds one phone call's number, contact name, state code and exception reason. The state starts
 * at 0, which matches no constant, and SystemCallManager moves it through the CALL_STATE_ values.
 */
package com.ralrebex.sipua.systemcall;

import com.ralrebex.utils.Zed3Log;

public class SystemCall {

	private static final String TAG = SystemCall.class.getSimpleName();

	public static final int CALL_STATE_INCOMING = 1;

	public static final int CALL_STATE_OUTGOING = 2;

	public static final int CALL_STATE_ACCEPTED = 3;

	public static final int CALL_STATE_COMPLETED = 4;

	public static final int CALL_STATE_EXCEPTIONALLY = 5;

	private String mNumber = "";

	private String mName = "";

	private String mExceptionReason = "";

	private int mState = 0;

	public SystemCall(String number, String name) {
		mNumber = number;
		mName = name;
	}

	public int getState() {
		return mState;
	}

	public void setState(int state) {
		mState = state;
	}

	public String getExceptionReason() {
		return mExceptionReason;
	}

	public void setExceptionReason(String exceptionReason) {
		mExceptionReason = exceptionReason;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getNumber() {
		return mNumber;
	}
	
	@Override
	public String toString() {
		return "SystemCall[" + mNumber + "," + mName + "," + getStateStr(mState) + "]";
	}
	
	/**
	 * Maps a state code to its constant's name and falls back to CALL_STATE_UNKOWN for any other
	 * value, such as the initial 0. Each call also logs the result, so toString logs too.
	 */
	public String getStateStr(int state) {
		
		String stateStr = "CALL_STATE_UNKOWN";
		switch (state) {
		case CALL_STATE_INCOMING:
			stateStr = "CALL_STATE_INCOMING";
			break;
		case CALL_STATE_OUTGOING:
			stateStr = "CALL_STATE_OUTGOING";
			break;
		case CALL_STATE_ACCEPTED:
			stateStr= "CALL_STATE_ACCEPTED";
			break;
		case CALL_STATE_COMPLETED:
			stateStr= "CALL_STATE_COMPLETED";
			break;
		case CALL_STATE_EXCEPTIONALLY:
			stateStr= "CALL_STATE_EXCEPTIONALLY";
			break;
			
		default:
			break;
		}
		
		Zed3Log.debug(TAG, "getStateStr() " + stateStr);
		return stateStr;
	}
	
	/**
	 * Two calls are equal only when name, number and state all match. After setState, a call
	 * therefore no longer equals a separate copy saved under the old state.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof SystemCall) {
			final SystemCall call = (SystemCall) o;
			return call.getName().equals(mName) && call.getNumber().equals(mNumber) && call.getState() == mState;
		} else {
			return false;
		}
	}
}
