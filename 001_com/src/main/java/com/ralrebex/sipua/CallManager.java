package com.ralrebex.sipua;

import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dratevan.sip.call.Call;
import org.dratevan.sip.call.ExtendedCall;

/**
 * Book of the one-to-one calls (audio and video) the user agent holds: their type, party and state.
 * The call screens find "their" call by the CallParams put into their intent, and pick the call the
 * user agent answers or ends with setUserAgentAudioCall / setUserAgentVideoCall.
 */
public class CallManager {

	public static final String EXTRA_CALL_ID = "com.ralrebex.extra.CALL_ID";
	public static final String EXTRA_CALL_TYPE = "com.ralrebex.extra.CALL_TYPE";
	public static final String EXTRA_CALL_USERNAME = "com.ralrebex.extra.CALL_USERNAME";
	public static final String EXTRA_CALL_NUMBER = "com.ralrebex.extra.CALL_NUMBER";

	/** State of one call; the values are those of UserAgent.UA_STATE_*. */
	public enum CallState {
		IDLE(0), INCOMING(1), OUTGOING(2), INCALL(3), UNKNOW(-1);

		private final int value;

		CallState(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/** The UserAgent.UA_STATE_* value of this state (-1 for UNKNOW). */
		public int convert() {
			return value;
		}
	}

	public enum CallType {
		AUDIO, VIDEO
	}

	/** Identifies a call in intents: its type, SIP Call-ID and the party's name and number. */
	public static class CallParams {
		CallType callType;
		String callId;
		String username;
		String number;

		public CallParams(CallType callType, String callId, String username, String number) {
			this.callType = callType;
			this.callId = callId;
			this.username = username;
			this.number = number;
		}

		public CallType getCallType() {
			return callType;
		}

		public String getCallId() {
			return callId;
		}

		public String getUsername() {
			return username;
		}

		public String getNumber() {
			return number;
		}

		public void putTo(Intent intent) {
			intent.putExtra(EXTRA_CALL_ID, callId);
			intent.putExtra(EXTRA_CALL_TYPE, callType.name());
			intent.putExtra(EXTRA_CALL_USERNAME, username);
			intent.putExtra(EXTRA_CALL_NUMBER, number);
		}

		public void recycle() {
			callId = null;
		}

		public void release() {
			recycle();
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof CallParams)) {
				return false;
			}
			CallParams p = (CallParams) o;
			return callType == p.callType && callId != null && callId.equals(p.callId);
		}

		@Override
		public int hashCode() {
			return callId == null ? 0 : callId.hashCode();
		}

		@Override
		public String toString() {
			return "CallParams{" + callType + "," + callId + "," + number + "}";
		}
	}

	/** The same identification, as the phone UI's call screen reads it. */
	public static class CallItem extends CallParams {

		public CallItem(CallType callType, String callId, String username, String number) {
			super(callType, callId, username, number);
		}

		public String getUserName() {
			return username;
		}
	}

	public interface OnRejectCallCompletedListener {
		void onCompledted(Call call);
	}

	public interface OnCallCompletedListener {
		void onCompledted(Call call);
	}

	/** A call screen that ends its audio call when asked. */
	public interface OnEndAudioCallHandler {
		void handle();
	}

	static final class Record {
		final ExtendedCall call;
		final CallType type;
		final String number;
		final String name;
		CallState state;

		Record(ExtendedCall call, CallType type, String number, String name, CallState state) {
			this.call = call;
			this.type = type;
			this.number = number;
			this.name = name;
			this.state = state;
		}
	}

	private static final CallManager sManager = new CallManager();

	private final List<Record> mCalls = new ArrayList<Record>();
	private ExtendedCall mUserAgentAudioCall;
	private ExtendedCall mUserAgentVideoCall;
	/** The call last given to handleCall, see setCallListener. */
	private ExtendedCall mHandledCall;
	private final Map<String, OnRejectCallCompletedListener> mRejectListeners = new HashMap<String, OnRejectCallCompletedListener>();
	private final List<OnRejectCallCompletedListener> mRejectListenerList = new ArrayList<OnRejectCallCompletedListener>();
	private final Map<String, OnCallCompletedListener> mCompletedListeners = new HashMap<String, OnCallCompletedListener>();

	public static CallManager getManager() {
		return sManager;
	}

	public static CallManager getInstance() {
		return sManager;
	}

	/** The call named by an intent's extras, or null when it names none. */
	public static CallParams getCallParams(Intent intent) {
		if (intent == null || intent.getStringExtra(EXTRA_CALL_ID) == null) {
			return null;
		}
		String type = intent.getStringExtra(EXTRA_CALL_TYPE);
		return new CallParams(type == null ? CallType.AUDIO : CallType.valueOf(type),
				intent.getStringExtra(EXTRA_CALL_ID), intent.getStringExtra(EXTRA_CALL_USERNAME),
				intent.getStringExtra(EXTRA_CALL_NUMBER));
	}

	public static CallItem getCallItem(Intent intent) {
		CallParams p = getCallParams(intent);
		return p == null ? null : new CallItem(p.callType, p.callId, p.username, p.number);
	}

	/** The newest audio call. */
	public static CallParams getAudioCallParams() {
		return sManager.latestParams(CallType.AUDIO);
	}

	public static CallParams getVideoCallParams() {
		return sManager.latestParams(CallType.VIDEO);
	}

	public static CallItem getCurrentCallItem() {
		CallParams p = getAudioCallParams();
		return p == null ? null : new CallItem(p.callType, p.callId, p.username, p.number);
	}

	private synchronized CallParams latestParams(CallType type) {
		for (int i = mCalls.size() - 1; i >= 0; i--) {
			Record r = mCalls.get(i);
			if (r.type == type) {
				return new CallParams(r.type, r.call.getExtCallId(), r.name, r.number);
			}
		}
		return null;
	}

	// ---- book keeping (the user agent)

	synchronized CallParams add(ExtendedCall call, CallType type, String number, String name, CallState state) {
		Record r = new Record(call, type, number, name, state);
		mCalls.add(r);
		call.setCallState(state);
		if (type == CallType.AUDIO) {
			mUserAgentAudioCall = call;
		} else {
			mUserAgentVideoCall = call;
		}
		return new CallParams(type, call.getExtCallId(), name, number);
	}

	synchronized void setState(ExtendedCall call, CallState state) {
		Record r = find(call);
		if (r != null) {
			r.state = state;
		}
		call.setCallState(state);
	}

	/** Forgets an ended call and tells the screens waiting for it. */
	void remove(ExtendedCall call) {
		OnRejectCallCompletedListener reject;
		List<OnRejectCallCompletedListener> rejectList;
		OnCallCompletedListener completed;
		synchronized (this) {
			Record r = find(call);
			if (r == null) {
				return;
			}
			mCalls.remove(r);
			call.setCallState(CallState.IDLE);
			if (mUserAgentAudioCall == call) {
				mUserAgentAudioCall = null;
			}
			if (mUserAgentVideoCall == call) {
				mUserAgentVideoCall = null;
			}
			reject = mRejectListeners.remove(call.getExtCallId());
			rejectList = new ArrayList<OnRejectCallCompletedListener>(mRejectListenerList);
			completed = mCompletedListeners.remove(call.getExtCallId());
		}
		if (reject != null) {
			reject.onCompledted(call);
		}
		for (OnRejectCallCompletedListener l : rejectList) {
			l.onCompledted(call);
		}
		if (completed != null) {
			completed.onCompledted(call);
		}
	}

	synchronized CallType getType(ExtendedCall call) {
		Record r = find(call);
		return r == null ? null : r.type;
	}

	synchronized String getNumber(ExtendedCall call) {
		Record r = find(call);
		return r == null ? null : r.number;
	}

	synchronized String getName(ExtendedCall call) {
		Record r = find(call);
		return r == null ? null : r.name;
	}

	public synchronized CallParams getParams(ExtendedCall call) {
		Record r = find(call);
		return r == null ? null : new CallParams(r.type, call.getExtCallId(), r.name, r.number);
	}

	synchronized List<ExtendedCall> getCalls() {
		List<ExtendedCall> calls = new ArrayList<ExtendedCall>();
		for (Record r : mCalls) {
			calls.add(r.call);
		}
		return calls;
	}

	private Record find(ExtendedCall call) {
		for (Record r : mCalls) {
			if (r.call == call) {
				return r;
			}
		}
		return null;
	}

	private Record find(CallType type, String callId) {
		if (callId == null) {
			return null;
		}
		for (Record r : mCalls) {
			if ((type == null || r.type == type) && callId.equals(r.call.getExtCallId())) {
				return r;
			}
		}
		return null;
	}

	// ---- the call screens

	public synchronized CallState getCallState(CallParams params) {
		if (params == null) {
			return CallState.IDLE;
		}
		Record r = find(params.callType, params.callId);
		return r == null ? CallState.IDLE : r.state;
	}

	public int getCallConvertState(CallParams params) {
		return getCallState(params).convert();
	}

	public int getCallStateValue(CallParams params) {
		return getCallState(params).getValue();
	}

	public synchronized ExtendedCall getCall(CallType type, String callId) {
		Record r = find(type, callId);
		return r == null ? null : r.call;
	}

	public ExtendedCall findCall(CallType type, String callId) {
		return getCall(type, callId);
	}

	/** The audio call the user agent answers or ends next. */
	public synchronized void setUserAgentAudioCall(ExtendedCall call) {
		mUserAgentAudioCall = call;
	}

	public synchronized void setUserAgentVideoCall(ExtendedCall call) {
		mUserAgentVideoCall = call;
	}

	public synchronized ExtendedCall getUserAgentAudioCall() {
		return mUserAgentAudioCall;
	}

	public synchronized ExtendedCall getUserAgentVideoCall() {
		return mUserAgentVideoCall;
	}

	/** Hands a call to the user agent: the next answer or hang-up acts on it. */
	public synchronized void handleCall(ExtendedCall call) {
		mHandledCall = call;
		Record r = find(call);
		if (r != null && r.type == CallType.VIDEO) {
			mUserAgentVideoCall = call;
		} else {
			mUserAgentAudioCall = call;
		}
	}

	private synchronized ExtendedCall inCall(CallType type) {
		for (Record r : mCalls) {
			if (r.type == type && r.state == CallState.INCALL) {
				return r.call;
			}
		}
		return null;
	}

	/** The audio call in conversation, or null. */
	public ExtendedCall getAudioInCall() {
		return inCall(CallType.AUDIO);
	}

	public ExtendedCall getVideoInCall() {
		return inCall(CallType.VIDEO);
	}

	/** The newest video call in any state. */
	public synchronized ExtendedCall getVideoCall() {
		for (int i = mCalls.size() - 1; i >= 0; i--) {
			if (mCalls.get(i).type == CallType.VIDEO) {
				return mCalls.get(i).call;
			}
		}
		return null;
	}

	/** The newest call of any type. */
	public synchronized ExtendedCall getCurrentCall() {
		return mCalls.isEmpty() ? null : mCalls.get(mCalls.size() - 1).call;
	}

	/** True when more than count calls are held. */
	public synchronized boolean checkExistOtherCall(int count) {
		return mCalls.size() > count;
	}

	public synchronized void addOnRejectCallCompletedListener(String callId, OnRejectCallCompletedListener l) {
		mRejectListeners.put(callId, l);
	}

	public synchronized void addOnRejectCallCompletedListener(OnRejectCallCompletedListener l) {
		if (!mRejectListenerList.contains(l)) {
			mRejectListenerList.add(l);
		}
	}

	public synchronized void removeOnRejectCallCompletedListener(String callId) {
		mRejectListeners.remove(callId);
	}

	public synchronized void removeOnRejectCallCompletedListener(OnRejectCallCompletedListener l) {
		mRejectListenerList.remove(l);
		mRejectListeners.values().remove(l);
	}

	public synchronized void addOnCallCompletedListener(String callId, OnCallCompletedListener l) {
		mCompletedListeners.put(callId, l);
	}

	/** Tells l when the call last given to handleCall ends. */
	public synchronized void setCallListener(OnCallCompletedListener l) {
		if (mHandledCall != null) {
			mCompletedListeners.put(mHandledCall.getExtCallId(), l);
		}
	}

	public synchronized void removeOnCallCompletedListener(String callId) {
		mCompletedListeners.remove(callId);
	}

	/** Ends every call that is still ringing (in or out). */
	public void rejectAllIncommingOrOutgoingCalls() {
		for (ExtendedCall call : getCalls()) {
			CallState state = call.getCallState();
			if (state == CallState.INCOMING || state == CallState.OUTGOING) {
				end(call);
			}
		}
	}

	/** Ends every audio call, so a group call can take the audio. */
	public void rejectAllCallsOfAudioRelated() {
		for (ExtendedCall call : getCalls()) {
			if (getType(call) == CallType.AUDIO) {
				end(call);
			}
		}
	}

	private void end(ExtendedCall call) {
		UserAgent ua = com.ralrebex.sipua.ui.Receiver.GetCurUA();
		if (ua != null) {
			ua.endCall(call);
		} else {
			call.hangup();
		}
	}
}
