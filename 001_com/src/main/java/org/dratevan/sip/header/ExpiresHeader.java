package org.dratevan.sip.header;

/**
 * The Expires header, in seconds.
 */
public class ExpiresHeader extends Header {

    public ExpiresHeader(int secs) {
        super(SipHeaders.Expires, String.valueOf(secs));
    }

    public ExpiresHeader(Header hd) {
        super(hd);
    }

    /** Seconds, -1 when the value is not a number. */
    public int getDeltaSeconds() {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
