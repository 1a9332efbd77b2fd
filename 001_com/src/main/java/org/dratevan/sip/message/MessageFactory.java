package org.dratevan.sip.message;

import org.dratevan.sip.address.NameAddress;
import org.dratevan.sip.address.SipURL;
import org.dratevan.sip.header.CSeqHeader;
import org.dratevan.sip.header.Header;
import org.dratevan.sip.header.RequestLine;
import org.dratevan.sip.header.SipHeaders;
import org.dratevan.sip.header.ViaHeader;
import org.dratevan.sip.provider.SipProvider;

/**
 * Builds the requests of registration, calls and instant messages.
 */
public class MessageFactory extends BaseMessageFactory {

    /** REGISTER to the domain of "to" (sip:host[:port]). */
    public static Message createRegisterRequest(SipProvider sp, NameAddress to, NameAddress from,
            NameAddress contact) {
        SipURL target = to.getAddress();
        SipURL registrar = new SipURL(null, target.getHost(), target.getPort());
        return createRequest(sp, SipMethods.REGISTER, registrar, to, from, contact, null, null);
    }

    public static Message createInviteRequest(SipProvider sp, SipURL requestUri, NameAddress to, NameAddress from,
            NameAddress contact, String sdp) {
        return createRequest(sp, SipMethods.INVITE, requestUri, to, from, contact,
                sdp == null ? null : "application/sdp", sdp);
    }

    public static Message createMessageRequest(SipProvider sp, NameAddress to, NameAddress from,
            String contentType, String body) {
        return createRequest(sp, SipMethods.MESSAGE, to.getAddress(), to, from, null,
                contentType == null ? "text/plain" : contentType, body);
    }

    /** CANCEL of a pending INVITE: same Request-URI, top Via, From, To, Call-ID and CSeq number. */
    public static Message createCancelRequest(Message invite) {
        return copyForInvite(invite, SipMethods.CANCEL, null);
    }

    /** ACK of a 3xx-6xx answer to an INVITE: like the INVITE, with the To of the response. */
    public static Message createNon2xxAckRequest(Message invite, Message resp) {
        return copyForInvite(invite, SipMethods.ACK, resp);
    }

    private static Message copyForInvite(Message invite, String method, Message resp) {
        Message m = new Message();
        m.setRequestLine(new RequestLine(method, invite.getRequestLine().getAddress()));
        ViaHeader via = invite.getViaHeader();
        m.addViaHeader(via);
        m.setHeader(new Header(invite.getHeader(SipHeaders.Max_Forwards) != null
                ? invite.getHeader(SipHeaders.Max_Forwards) : new Header(SipHeaders.Max_Forwards, "70")));
        m.setFromHeader(invite.getFromHeader());
        m.setToHeader(resp != null ? resp.getToHeader() : invite.getToHeader());
        m.setCallIdHeader(invite.getCallIdHeader());
        m.setCSeqHeader(new CSeqHeader(invite.getCSeqHeader().getSequenceNumber(), method));
        if (invite.hasHeader(SipHeaders.User_Agent)) {
            m.setHeader(new Header(invite.getHeader(SipHeaders.User_Agent)));
        }
        m.setRemoteAddress(invite.getRemoteAddress());
        m.setRemotePort(invite.getRemotePort());
        return m;
    }
}
