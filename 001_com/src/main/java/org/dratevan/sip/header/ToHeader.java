package org.dratevan.sip.header;

import org.dratevan.sip.address.NameAddress;

/**
 * The To header: a name-addr and an optional dialog tag.
 */
public class ToHeader extends NameAddressHeader {

    public ToHeader(NameAddress nameAddress) {
        this(nameAddress, null);
    }

    public ToHeader(NameAddress nameAddress, String tag) {
        super(SipHeaders.To, nameAddress);
        if (tag != null) {
            setParameter("tag", tag);
        }
    }

    public ToHeader(Header hd) {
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
