package org.dratevan.sip.header;

/**
 * The Call-ID header.
 */
public class CallIdHeader extends Header {

    public CallIdHeader(String callId) {
        super(SipHeaders.Call_ID, callId);
    }

    public CallIdHeader(Header hd) {
        super(hd);
    }

    public String getCallId() {
        return value.trim();
    }
}
