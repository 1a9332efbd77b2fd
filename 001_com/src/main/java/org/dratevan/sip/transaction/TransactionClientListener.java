package org.dratevan.sip.transaction;

import org.dratevan.sip.message.Message;

/**
 * Outcome of a client transaction.
 */
public interface TransactionClientListener {
    /** A 1xx response. */
    public void onTransProvisionalResponse(TransactionClient tc, Message resp);

    /** A 2xx response. */
    public void onTransSuccessResponse(TransactionClient tc, Message resp);

    /** A 3xx-6xx response. */
    public void onTransFailureResponse(TransactionClient tc, Message resp);

    /** No final response in time. */
    public void onTransTimeout(TransactionClient tc);
}
