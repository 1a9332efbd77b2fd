package org.dratevan.sip.call;

import com.ralrebex.sipua.CallManager;

import org.dratevan.sip.address.NameAddress;
import org.dratevan.sip.message.Message;
import org.dratevan.sip.provider.SipProvider;

/**
 * A Call that reports in-dialog INFO/MESSAGE, knows whether it was received or placed, and
 * carries the call state CallManager gives it.
 */
public class ExtendedCall extends Call {

    protected final ExtendedCallListener extendedListener;
    protected CallManager.CallState callState;

    public ExtendedCall(SipProvider sipProvider, NameAddress from, NameAddress contact, String username,
            String passwd, ExtendedCallListener listener) {
        super(sipProvider, from, contact, username, passwd, listener);
        extendedListener = listener;
    }

    /** The SIP Call-ID of this call. */
    public String getExtCallId() {
        return getCallId();
    }

    /** 1 for a received call, 0 for a placed one. */
    public int getCallerState() {
        return incoming ? 1 : 0;
    }

    public CallManager.CallState getCallState() {
        return callState;
    }

    public void setCallState(CallManager.CallState state) {
        callState = state;
    }

    @Override
    protected void onInfo(Message msg) {
        if (extendedListener != null) {
            extendedListener.onCallInfo(this, msg);
        }
    }
}
