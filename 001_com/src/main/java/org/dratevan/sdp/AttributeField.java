package org.dratevan.sdp;

/**
 * SDP "a=name[:value]".
 */
public class AttributeField {

    protected final String name;
    protected final String attrValue;

    public AttributeField(String name, String value) {
        this.name = name;
        this.attrValue = value;
    }

    /** value: the text after "a=". */
    public AttributeField(String value) {
        int colon = value.indexOf(':');
        name = (colon < 0 ? value : value.substring(0, colon)).trim();
        attrValue = colon < 0 ? null : value.substring(colon + 1).trim();
    }

    public String getAttributeName() {
        return name;
    }

    public String getAttributeValue() {
        return attrValue;
    }

    @Override
    public String toString() {
        return "a=" + name + (attrValue == null ? "" : ":" + attrValue) + "\r\n";
    }
}
