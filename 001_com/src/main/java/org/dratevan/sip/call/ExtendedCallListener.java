package org.dratevan.sip.call;

import org.dratevan.sip.message.Message;

/**
 * Call events plus the INFO and MESSAGE requests received inside the call.
 */
public interface ExtendedCallListener extends CallListener {
    /** An in-dialog INFO or MESSAGE (already answered with 200), e.g. a PTT floor status. */
    public void onCallInfo(ExtendedCall call, Message info);
}
