package org.dratevan.sip.header;

/**
 * The Proxy-Authenticate header.
 */
public class ProxyAuthenticateHeader extends AuthenticationHeader {

    public ProxyAuthenticateHeader(String hvalue) {
        super(SipHeaders.Proxy_Authenticate, hvalue);
    }

    public ProxyAuthenticateHeader(Header hd) {
        super(hd);
    }
}
