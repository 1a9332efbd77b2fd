package org.dratevan.sip.header;

/**
 * The WWW-Authenticate header.
 */
public class WwwAuthenticateHeader extends AuthenticationHeader {

    public WwwAuthenticateHeader(String hvalue) {
        super(SipHeaders.WWW_Authenticate, hvalue);
    }

    public WwwAuthenticateHeader(Header hd) {
        super(hd);
    }
}
