package org.dratevan.sip.provider;

/**
 * Identifies a transaction by Call-ID, CSeq number and branch (and the CSeq method when given).
 */
public class TransactionIdentifier extends Identifier {

    public TransactionIdentifier(String callId, long cseq, String branch) {
        id = "t:" + callId + "-" + cseq + "-" + branch;
    }

    public TransactionIdentifier(String callId, long cseq, String method, String branch) {
        id = "t:" + callId + "-" + cseq + "-" + method + "-" + branch;
    }
}
