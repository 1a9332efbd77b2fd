package org.dratevan.sip.transaction;

import org.dratevan.sip.message.Message;
import org.dratevan.sip.provider.SipProvider;
import org.dratevan.sip.provider.SipStack;

/**
 * Non-INVITE client transaction: sends the request, repeats it (T1 doubling up to T2) until a
 * final response, and gives up after SipStack.transaction_timeout.
 */
public class TransactionClient extends Transaction {

    protected final TransactionClientListener listener;
    protected long interval;
    protected boolean provisional;

    public TransactionClient(SipProvider sipProvider, Message req, TransactionClientListener listener) {
        super(sipProvider, req);
        this.listener = listener;
    }

    public void request() {
        synchronized (this) {
            sipProvider.addSipProviderListener(transactionId, this);
            interval = SipStack.retransmission_timeout;
            retransmissionTimer = sipProvider.schedule(retransmit, interval);
            timeoutTimer = sipProvider.schedule(timeout, SipStack.transaction_timeout);
        }
        sipProvider.sendMessage(request);
    }

    protected final Runnable retransmit = new Runnable() {
        @Override
        public void run() {
            synchronized (TransactionClient.this) {
                if (terminated || !mayRetransmit()) {
                    return;
                }
                interval = Math.min(interval * 2, SipStack.max_retransmission_timeout);
                retransmissionTimer = sipProvider.schedule(this, interval);
            }
            sipProvider.sendMessage(request);
        }
    };

    protected final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            synchronized (TransactionClient.this) {
                if (terminated) {
                    return;
                }
                terminate();
            }
            if (listener != null) {
                listener.onTransTimeout(TransactionClient.this);
            }
        }
    };

    protected boolean mayRetransmit() {
        return true;
    }

    @Override
    public void onReceivedMessage(SipProvider sp, Message msg) {
        if (!msg.isResponse()) {
            return;
        }
        int code = msg.getStatusLine().getCode();
        synchronized (this) {
            if (terminated) {
                return;
            }
            if (code < 200) {
                provisional = true;
            } else {
                terminate();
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
