package org.dratevan.sip.call;

import org.dratevan.sip.address.NameAddress;
import org.dratevan.sip.message.Message;

/**
 * Events of a Call.
 */
public interface CallListener {
    /** A new INVITE arrived (100 Trying already sent). */
    public void onCallIncoming(Call call, NameAddress callee, NameAddress caller, String sdp, Message invite);

    /** A 180 or 183 to our INVITE. */
    public void onCallRinging(Call call, Message resp);

    /** A 2xx to our INVITE; the ACK has been sent. */
    public void onCallAccepted(Call call, String sdp, Message resp);

    /** A 3xx-6xx to our INVITE (also the 487 after our CANCEL). */
    public void onCallRefused(Call call, String reason, Message resp);

    /** The ACK of our 2xx. */
    public void onCallConfirmed(Call call, String sdp, Message ack);

    /** Our INVITE got no answer, or our 2xx got no ACK. */
    public void onCallTimeout(Call call);

    /** The caller cancelled the incoming call (200 and 487 already sent). */
    public void onCallCanceling(Call call, Message cancel);

    /** The peer hung up (200 already sent). */
    public void onCallClosing(Call call, Message bye);

    /** Our BYE was answered (resp is null when it timed out). */
    public void onCallClosed(Call call, Message resp);
}
