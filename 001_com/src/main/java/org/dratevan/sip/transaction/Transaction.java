package org.dratevan.sip.transaction;

import java.util.concurrent.ScheduledFuture;

import org.dratevan.sip.message.Message;
import org.dratevan.sip.provider.SipProvider;
import org.dratevan.sip.provider.SipProviderListener;
import org.dratevan.sip.provider.TransactionIdentifier;

/**
 * A request and the responses that belong to it (RFC 3261 section 17), kept at the SipProvider
 * under its TransactionIdentifier.
 */
public abstract class Transaction implements SipProviderListener {

    protected final SipProvider sipProvider;
    protected final Message request;
    protected final TransactionIdentifier transactionId;
    protected final String method;
    protected boolean terminated;
    protected ScheduledFuture<?> retransmissionTimer;
    protected ScheduledFuture<?> timeoutTimer;

    protected Transaction(SipProvider sipProvider, Message request) {
        this.sipProvider = sipProvider;
        this.request = request;
        this.transactionId = sipProvider.getTransactionId(request);
        this.method = request.getCSeqHeader().getMethod();
    }

    public TransactionIdentifier getTransactionId() {
        return transactionId;
    }

    public String getTransactionMethod() {
        return method;
    }

    public Message getRequestMessage() {
        return request;
    }

    public SipProvider getSipProvider() {
        return sipProvider;
    }

    public synchronized boolean isTerminated() {
        return terminated;
    }

    /** Stops the timers and forgets the transaction. */
    public synchronized void terminate() {
        terminated = true;
        if (retransmissionTimer != null) {
            retransmissionTimer.cancel(false);
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel(false);
        }
        sipProvider.removeSipProviderListener(transactionId);
    }
}
