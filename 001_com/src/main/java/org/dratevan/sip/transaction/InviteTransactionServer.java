package org.dratevan.sip.transaction;

import org.dratevan.sip.message.Message;
import org.dratevan.sip.provider.SipProvider;
import org.dratevan.sip.provider.SipStack;

/**
 * INVITE server transaction: a 2xx ends it (the dialog repeats the 2xx until the ACK); a 3xx-6xx
 * is repeated (T1 doubling up to T2) until its ACK arrives or the transaction times out.
 */
public class InviteTransactionServer extends TransactionServer {

    protected long interval;

    public InviteTransactionServer(SipProvider sipProvider, Message invite) {
        super(sipProvider, invite);
    }

    @Override
    protected void onFinalResponse(Message resp) {
        if (resp.getStatusLine().getCode() < 300) {
            terminate();
            return;
        }
        interval = SipStack.retransmission_timeout;
        retransmissionTimer = sipProvider.schedule(retransmit, interval);
        super.onFinalResponse(resp);
    }

    private final Runnable retransmit = new Runnable() {
        @Override
        public void run() {
            Message resp;
            synchronized (InviteTransactionServer.this) {
                if (terminated) {
                    return;
                }
                interval = Math.min(interval * 2, SipStack.max_retransmission_timeout);
                retransmissionTimer = sipProvider.schedule(this, interval);
                resp = lastResponse;
            }
            sipProvider.sendMessage(resp);
        }
    };

    @Override
    public void onReceivedMessage(SipProvider sp, Message msg) {
        if (msg.isAck()) {
            terminate();
            return;
        }
        super.onReceivedMessage(sp, msg);
    }
}
