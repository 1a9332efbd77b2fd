package org.dratevan.sip.authentication;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.dratevan.sip.header.AuthenticationHeader;
import org.dratevan.sip.header.AuthorizationHeader;
import org.dratevan.sip.header.Header;
import org.dratevan.sip.header.ProxyAuthorizationHeader;
import org.dratevan.sip.header.SipHeaders;
import org.dratevan.sip.header.ViaHeader;
import org.dratevan.sip.message.Message;
import org.dratevan.sip.provider.SipProvider;
import org.dratevan.tools.Random;

/**
 * HTTP digest authentication (RFC 2617, MD5, with or without qop=auth) of SIP requests.
 */
public class DigestAuthentication {

    /**
     * Answers a 401 or 407 challenge: a copy of req with Authorization (or Proxy-Authorization),
     * the CSeq one higher and a new branch. Returns null when the response holds no challenge.
     */
    public static Message authorize(Message req, Message challenge, String username, String passwd) {
        boolean proxy = challenge.getStatusLine().getCode() == 407;
        Header ch = challenge.getHeader(proxy ? SipHeaders.Proxy_Authenticate : SipHeaders.WWW_Authenticate);
        if (ch == null) {
            return null;
        }
        AuthenticationHeader auth = new AuthenticationHeader(ch);
        String realm = auth.getRealm();
        String nonce = auth.getNonce();
        String opaque = auth.getOpaque();
        String qop = auth.getQop();
        String method = req.getRequestLine().getMethod();
        String uri = req.getRequestLine().getAddress().toString();
        String nc = null;
        String cnonce = null;
        if (qop != null) {
            qop = qop.contains("auth") ? "auth" : null;
        }
        if (qop != null) {
            nc = "00000001";
            cnonce = Random.nextHexString(16);
        }
        String response = computeResponse(method, uri, realm, nonce, username, passwd, qop, nc, cnonce);
        StringBuilder v = new StringBuilder("Digest username=\"").append(username).append("\", realm=\"")
                .append(realm).append("\", nonce=\"").append(nonce).append("\", uri=\"").append(uri)
                .append("\", response=\"").append(response).append("\", algorithm=MD5");
        if (opaque != null) {
            v.append(", opaque=\"").append(opaque).append('"');
        }
        if (qop != null) {
            v.append(", qop=").append(qop).append(", nc=").append(nc).append(", cnonce=\"").append(cnonce)
                    .append('"');
        }
        Message m = new Message(req);
        m.setHeader(proxy ? new ProxyAuthorizationHeader(v.toString()) : new AuthorizationHeader(v.toString()));
        m.setCSeqHeader(m.getCSeqHeader().incSequenceNumber());
        ViaHeader via = m.getViaHeader();
        if (via != null) {
            via.setParameter("branch", SipProvider.pickBranch());
            m.removeViaHeader();
            m.addViaHeader(via);
        }
        return m;
    }

    /** The request-digest of RFC 2617 section 3.2.2.1. */
    public static String computeResponse(String method, String uri, String realm, String nonce, String user,
            String passwd, String qop, String nc, String cnonce) {
        String ha1 = md5Hex(user + ":" + realm + ":" + passwd);
        String ha2 = md5Hex(method + ":" + uri);
        if (qop != null && qop.length() > 0) {
            return md5Hex(ha1 + ":" + nonce + ":" + nc + ":" + cnonce + ":" + qop + ":" + ha2);
        }
        return md5Hex(ha1 + ":" + nonce + ":" + ha2);
    }

    public static String md5Hex(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
