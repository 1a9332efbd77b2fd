package org.dratevan.sip.header;

import org.dratevan.sip.address.NameAddress;

/**
 * The Contact header, with its optional "expires" parameter.
 */
public class ContactHeader extends NameAddressHeader {

    public ContactHeader(NameAddress nameAddress) {
        super(SipHeaders.Contact, nameAddress);
    }

    public ContactHeader(Header hd) {
        super(hd);
    }

    public boolean hasExpires() {
        return getParameter("expires") != null;
    }

    /** The expires parameter in seconds, -1 when absent. */
    public int getExpires() {
        String e = getParameter("expires");
        try {
            return e == null ? -1 : Integer.parseInt(e);
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    public void setExpires(int secs) {
        setParameter("expires", String.valueOf(secs));
    }
}
