package org.dratevan.sdp;

import org.dratevan.tools.Parser;

/**
 * SDP "c=IN IP4 address".
 */
public class ConnectionField {

    protected final String value;

    public ConnectionField(String addrType, String address) {
        value = "IN " + addrType + " " + address;
    }

    /** value: the text after "c=". */
    public ConnectionField(String value) {
        this.value = value.trim();
    }

    public String getAddressType() {
        return new Parser(value).skipString().getString();
    }

    public String getAddress() {
        return new Parser(value).skipString().skipString().getString();
    }

    @Override
    public String toString() {
        return "c=" + value + "\r\n";
    }
}
