package org.dratevan.sip.header;

/**
 * The Proxy-Authorization header.
 */
public class ProxyAuthorizationHeader extends AuthenticationHeader {

    public ProxyAuthorizationHeader(String hvalue) {
        super(SipHeaders.Proxy_Authorization, hvalue);
    }

    public ProxyAuthorizationHeader(Header hd) {
        super(hd);
    }
}
