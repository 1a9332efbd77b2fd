package org.dratevan.sip.header;

import org.dratevan.sip.address.NameAddress;

/**
 * A header that holds a name-addr followed by parameters (From, To, Contact).
 */
public class NameAddressHeader extends ParametricHeader {

    public NameAddressHeader(String hname, NameAddress nameAddress) {
        super(hname, nameAddress.toString());
    }

    public NameAddressHeader(Header hd) {
        super(hd);
    }

    @Override
    protected int paramStart() {
        if (value.indexOf('<') >= 0) {
            return super.paramStart();
        }
        return value.indexOf(';');
    }

    public NameAddress getNameAddress() {
        int i = paramStart();
        return new NameAddress(i < 0 ? value : value.substring(0, i));
    }
}
