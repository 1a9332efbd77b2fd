package org.dratevan.sip.header;

import org.dratevan.sip.address.SipURL;

/**
 * The first line of a request: "METHOD uri SIP/2.0".
 */
public class RequestLine {

    protected String method;
    protected SipURL url;

    public RequestLine(String method, SipURL url) {
        this.method = method;
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public SipURL getAddress() {
        return url;
    }

    @Override
    public String toString() {
        return method + " " + url + " SIP/2.0\r\n";
    }
}
