package org.dratevan.sip.message;

import org.dratevan.sip.address.NameAddress;
import org.dratevan.sip.address.SipURL;
import org.dratevan.sip.dialog.Dialog;
import org.dratevan.sip.header.CSeqHeader;
import org.dratevan.sip.header.CallIdHeader;
import org.dratevan.sip.header.ContactHeader;
import org.dratevan.sip.header.FromHeader;
import org.dratevan.sip.header.Header;
import org.dratevan.sip.header.RequestLine;
import org.dratevan.sip.header.SipHeaders;
import org.dratevan.sip.header.StatusLine;
import org.dratevan.sip.header.ToHeader;
import org.dratevan.sip.header.ViaHeader;
import org.dratevan.sip.provider.SipProvider;
import org.dratevan.sip.provider.SipStack;

/**
 * Builds requests and responses.
 */
public class BaseMessageFactory {

    public static Message createRequest(String method, SipURL requestUri, NameAddress to, NameAddress from,
            NameAddress contact, String proto, String viaAddr, int hostPort, String callId, long cseq,
            String localTag, String remoteTag, String branch, String contentType, String body) {
        Message m = new Message();
        m.setRequestLine(new RequestLine(method, requestUri));
        ViaHeader via = new ViaHeader(proto, viaAddr, hostPort, branch);
        via.setRport(0);
        m.addViaHeader(via);
        m.setHeader(new Header(SipHeaders.Max_Forwards, String.valueOf(SipStack.max_forwards)));
        m.setToHeader(new ToHeader(to, remoteTag));
        m.setFromHeader(new FromHeader(from, localTag));
        m.setCallIdHeader(new CallIdHeader(callId));
        m.setCSeqHeader(new CSeqHeader(cseq, method));
        if (contact != null) {
            m.setContactHeader(new ContactHeader(contact));
        }
        if (SipStack.ua_info != null) {
            m.setHeader(new Header(SipHeaders.User_Agent, SipStack.ua_info));
        }
        m.setBody(contentType, body);
        return m;
    }

    /** A request that opens a new dialog or stands alone: new Call-ID, From tag and branch. */
    public static Message createRequest(SipProvider sp, String method, SipURL requestUri, NameAddress to,
            NameAddress from, NameAddress contact, String contentType, String body) {
        return createRequest(method, requestUri, to, from, contact, sp.getDefaultTransport(), sp.getViaAddress(),
                sp.getPort(), sp.pickCallId(), SipProvider.pickInitialCSeq(), SipProvider.pickTag(), null,
                SipProvider.pickBranch(), contentType, body);
    }

    /**
     * A request inside the dialog. The CSeq goes up by one, except for ACK, which repeats the
     * INVITE's.
     */
    public static Message createRequest(Dialog dialog, String method, String contentType, String body) {
        SipProvider sp = dialog.getSipProvider();
        long cseq = SipMethods.isAck(method) ? dialog.getLocalCSeq() : dialog.incLocalCSeq();
        return createRequest(method, dialog.getRemoteTarget(), dialog.getRemoteName(), dialog.getLocalName(),
                dialog.getLocalContact(), sp.getDefaultTransport(), sp.getViaAddress(), sp.getPort(),
                dialog.getCallId(), cseq, dialog.getLocalTag(), dialog.getRemoteTag(), SipProvider.pickBranch(),
                contentType, body);
    }

    public static Message createResponse(Message req, int code, String reason, NameAddress contact) {
        return createResponse(req, code, reason, null, contact, null, null);
    }

    /**
     * Copies Via, From, To, Call-ID and CSeq from the request. A To tag is added when localTag is
     * given and the request's To has none. The response goes back to where the request came from.
     */
    public static Message createResponse(Message req, int code, String reason, String localTag,
            NameAddress contact, String contentType, String body) {
        Message r = new Message();
        r.setStatusLine(new StatusLine(code, reason != null ? reason : SipResponses.reasonOf(code)));
        for (Header via : req.getHeaders(SipHeaders.Via)) {
            r.addHeader(new Header(via), false);
        }
        r.setFromHeader(req.getFromHeader());
        ToHeader to = req.getToHeader();
        if (localTag != null && code > 100 && !to.hasTag()) {
            to.setTag(localTag);
        }
        r.setToHeader(to);
        r.setCallIdHeader(req.getCallIdHeader());
        r.setCSeqHeader(req.getCSeqHeader());
        if (contact != null) {
            r.setContactHeader(new ContactHeader(contact));
        }
        if (SipStack.server_info != null) {
            r.setHeader(new Header(SipHeaders.Server, SipStack.server_info));
        }
        r.setBody(contentType, body);
        r.setRemoteAddress(req.getRemoteAddress());
        r.setRemotePort(req.getRemotePort());
        return r;
    }
}
