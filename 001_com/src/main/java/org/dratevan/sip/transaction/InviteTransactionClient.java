package org.dratevan.sip.transaction;

import org.dratevan.sip.message.Message;
import org.dratevan.sip.message.MessageFactory;
import org.dratevan.sip.provider.SipProvider;
import org.dratevan.sip.provider.SipStack;

/**
 * INVITE client transaction: repeats the INVITE until a provisional response (and times out only
 * before one), ACKs a 3xx-6xx itself (again for repeats of it), and ends on a 2xx, whose ACK is
 * the dialog's job.
 */
public class InviteTransactionClient extends TransactionClient {

    protected Message ack;

    public InviteTransactionClient(SipProvider sipProvider, Message invite, TransactionClientListener listener) {
        super(sipProvider, invite, listener);
    }

    @Override
    protected boolean mayRetransmit() {
        return !provisional;
    }

    @Override
    public void onReceivedMessage(SipProvider sp, Message msg) {
        if (!msg.isResponse()) {
            return;
        }
        int code = msg.getStatusLine().getCode();
        synchronized (this) {
            if (ack != null) {
                // a repeat of the final response we already acknowledged
                if (code >= 300) {
                    sipProvider.sendMessage(ack);
                }
                return;
            }
            if (terminated) {
                return;
            }
            if (code < 200) {
                provisional = true;
                if (timeoutTimer != null) {
                    timeoutTimer.cancel(false);
                }
            } else if (code < 300) {
                terminate();
            } else {
                ack = MessageFactory.createNon2xxAckRequest(request, msg);
                sipProvider.sendMessage(ack);
                terminated = true;
                retransmissionTimer.cancel(false);
                if (timeoutTimer != null) {
                    timeoutTimer.cancel(false);
                }
                // keep absorbing repeats of the response for a while
                sipProvider.schedule(new Runnable() {
                    @Override
                    public void run() {
                        sipProvider.removeSipProviderListener(transactionId);
                    }
                }, SipStack.transaction_timeout);
            }
        }
        if (listener == null) {
            return;
        }
        if (code < 200) {
            listener.onTransProvisionalResponse(this, msg);
        } else if (code < 300) {
            listener.onTransSuccessResponse(this, msg);
        } else {
            listener.onTransFailureResponse(this, msg);
        }
    }
}
