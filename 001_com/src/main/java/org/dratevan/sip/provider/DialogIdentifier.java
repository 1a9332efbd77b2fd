package org.dratevan.sip.provider;

/**
 * Identifies a dialog (a call) by its Call-ID.
 */
public class DialogIdentifier extends Identifier {

    public DialogIdentifier(String callId) {
        id = "d:" + callId;
    }
}
