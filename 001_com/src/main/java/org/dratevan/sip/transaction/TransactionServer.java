package org.dratevan.sip.transaction;

import org.dratevan.sip.message.Message;
import org.dratevan.sip.message.MessageFactory;
import org.dratevan.sip.provider.SipProvider;
import org.dratevan.sip.provider.SipStack;

/**
 * Non-INVITE server transaction for a received request: sends the responses and answers
 * repeats of the request with the last one. Make it while handling the request.
 */
public class TransactionServer extends Transaction {

    protected Message lastResponse;

    public TransactionServer(SipProvider sipProvider, Message req) {
        super(sipProvider, req);
        sipProvider.addSipProviderListener(transactionId, this);
    }

    public void respondWith(int code) {
        respondWith(MessageFactory.createResponse(request, code, null, null));
    }

    public void respondWith(Message resp) {
        synchronized (this) {
            if (terminated) {
                return;
            }
            lastResponse = resp;
            if (resp.getStatusLine().getCode() >= 200) {
                onFinalResponse(resp);
            }
        }
        sipProvider.sendMessage(resp);
    }

    /** Keeps the transaction for repeats of the request, then forgets it. */
    protected void onFinalResponse(Message resp) {
        timeoutTimer = sipProvider.schedule(new Runnable() {
            @Override
            public void run() {
                terminate();
            }
        }, SipStack.transaction_timeout);
    }

    @Override
    public void onReceivedMessage(SipProvider sp, Message msg) {
        Message resp;
        synchronized (this) {
            if (terminated || !msg.isRequest() || msg.isAck()) {
                return;
            }
            resp = lastResponse;
        }
        if (resp != null) {
            sipProvider.sendMessage(resp);
        }
    }
}
