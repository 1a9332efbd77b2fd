package org.dratevan.sip.provider;

import org.dratevan.sip.message.Message;

/**
 * Receives the messages the SipProvider hands to the Identifier it was added under.
 */
public interface SipProviderListener {
    public void onReceivedMessage(SipProvider sipProvider, Message message);
}
