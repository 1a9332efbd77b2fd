package org.dratevan.sip.header;

/**
 * The first line of a response: "SIP/2.0 code reason".
 */
public class StatusLine {

    protected int code;
    protected String reason;

    public StatusLine(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "SIP/2.0 " + code + " " + reason + "\r\n";
    }
}
