package org.dratevan.sip.header;

import org.dratevan.sip.address.NameAddress;

/**
 * The From header: a name-addr and an optional dialog tag.
 */
public class FromHeader extends NameAddressHeader {

    public FromHeader(NameAddress nameAddress) {
        this(nameAddress, null);
    }

    public FromHeader(NameAddress nameAddress, String tag) {
        super(SipHeaders.From, nameAddress);
        if (tag != null) {
            setParameter("tag", tag);
        }
    }

    public FromHeader(Header hd) {
        super(hd);
    }

    public String getTag() {
        return getParameter("tag");
    }

    public boolean hasTag() {
        String tag = getTag();
        return tag != null && tag.length() > 0;
    }

    public void setTag(String tag) {
        setParameter("tag", tag);
    }
}
