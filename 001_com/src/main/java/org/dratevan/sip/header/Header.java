package org.dratevan.sip.header;

/**
 * One SIP header field: a name and its value as text.
 */
public class Header {

    protected String name;
    protected String value;

    public Header(String hname, String hvalue) {
        name = hname;
        value = hvalue;
    }

    public Header(Header hd) {
        name = hd.name;
        value = hd.value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String hvalue) {
        value = hvalue;
    }

    public boolean sameNameAs(String hname) {
        return name.equalsIgnoreCase(hname);
    }

    @Override
    public String toString() {
        return name + ": " + value + "\r\n";
    }
}
