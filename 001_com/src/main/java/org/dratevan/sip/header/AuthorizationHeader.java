package org.dratevan.sip.header;

/**
 * The Authorization header.
 */
public class AuthorizationHeader extends AuthenticationHeader {

    public AuthorizationHeader(String hvalue) {
        super(SipHeaders.Authorization, hvalue);
    }

    public AuthorizationHeader(Header hd) {
        super(hd);
    }
}
