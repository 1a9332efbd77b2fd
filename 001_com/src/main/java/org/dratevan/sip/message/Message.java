package org.dratevan.sip.message;

import org.dratevan.sip.header.Header;
import org.dratevan.sip.header.SipHeaders;

/**
 * The SIP message used everywhere above the parser, with the PTT header accessors.
 */
public class Message extends BaseMessage {

    public Message() {
    }

    public Message(String text) {
        super(text);
    }

    public Message(Message msg) {
        super(msg);
    }

    /** The "Ptt-Extension" header, or null. */
    public Header getPttExtensionHeader() {
        return getHeader(SipHeaders.Ptt_Extension);
    }

    public void setPttExtensionHeader(String value) {
        setHeader(new Header(SipHeaders.Ptt_Extension, value));
    }

    @Override
    public Object clone() {
        return new Message(this);
    }
}
