package org.dratevan.sip.message;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.dratevan.sip.address.SipURL;
import org.dratevan.sip.header.CSeqHeader;
import org.dratevan.sip.header.CallIdHeader;
import org.dratevan.sip.header.ContactHeader;
import org.dratevan.sip.header.ExpiresHeader;
import org.dratevan.sip.header.FromHeader;
import org.dratevan.sip.header.Header;
import org.dratevan.sip.header.RequestLine;
import org.dratevan.sip.header.SipHeaders;
import org.dratevan.sip.header.StatusLine;
import org.dratevan.sip.header.ToHeader;
import org.dratevan.sip.header.ViaHeader;
import org.dratevan.sip.provider.DialogIdentifier;
import org.dratevan.sip.provider.TransactionIdentifier;

/**
 * A SIP message: the request or status line, the headers in order and the body. Text that is not
 * SIP (e.g. the compact "GQT-" lines) is kept as it is and given back by toString(). The typed
 * header getters return copies; change a copy, then set it back.
 */
public class BaseMessage {

    protected String raw;
    protected RequestLine requestLine;
    protected StatusLine statusLine;
    protected Vector<Header> headers = new Vector<Header>();
    protected String body;

    protected String remoteAddress;
    protected int remotePort = -1;
    protected String transport = "udp";

    public BaseMessage() {
    }

    public BaseMessage(String text) {
        setMessage(text);
    }

    public BaseMessage(BaseMessage msg) {
        raw = msg.raw;
        requestLine = msg.requestLine;
        statusLine = msg.statusLine;
        for (Header h : msg.headers) {
            headers.add(new Header(h));
        }
        body = msg.body;
        remoteAddress = msg.remoteAddress;
        remotePort = msg.remotePort;
        transport = msg.transport;
    }

    /**
     * Parses the text. Content-Length is not kept as a header: toString() writes it from the body.
     */
    public void setMessage(String text) {
        raw = null;
        requestLine = null;
        statusLine = null;
        headers.clear();
        body = null;
        String t = text;
        while (t.startsWith("\r\n") || t.startsWith("\n")) {
            t = t.substring(t.charAt(0) == '\r' ? 2 : 1);
        }
        int sep = t.indexOf("\r\n\r\n");
        int sepLen = 4;
        if (sep < 0) {
            sep = t.indexOf("\n\n");
            sepLen = 2;
        }
        String head = sep < 0 ? t : t.substring(0, sep);
        String[] lines = head.split("\r?\n");
        String first = lines[0].trim();
        if (first.startsWith("SIP/2.0 ")) {
            String rest = first.substring(8).trim();
            int sp = rest.indexOf(' ');
            try {
                statusLine = new StatusLine(Integer.parseInt(sp < 0 ? rest : rest.substring(0, sp)),
                        sp < 0 ? "" : rest.substring(sp + 1).trim());
            } catch (NumberFormatException e) {
                raw = text;
                return;
            }
        } else {
            String[] parts = first.split(" +");
            if (parts.length == 3 && parts[2].startsWith("SIP/")) {
                requestLine = new RequestLine(parts[0], new SipURL(parts[1]));
            } else {
                raw = text;
                return;
            }
        }
        int contentLength = -1;
        Header last = null;
        for (int i = 1; i < lines.length; i++) {
            String line = lines[i];
            if (line.length() == 0) {
                continue;
            }
            if ((line.charAt(0) == ' ' || line.charAt(0) == '\t') && last != null) {
                last.setValue(last.getValue() + " " + line.trim());
                continue;
            }
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String name = SipHeaders.fullName(line.substring(0, colon).trim());
            String value = line.substring(colon + 1).trim();
            if (name.equalsIgnoreCase(SipHeaders.Content_Length)) {
                try {
                    contentLength = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    contentLength = -1;
                }
                last = null;
                continue;
            }
            last = new Header(name, value);
            headers.add(last);
        }
        if (sep >= 0) {
            String b = t.substring(sep + sepLen);
            byte[] bytes = b.getBytes(StandardCharsets.UTF_8);
            if (contentLength >= 0 && contentLength < bytes.length) {
                b = new String(bytes, 0, contentLength, StandardCharsets.UTF_8);
            }
            body = b.length() > 0 ? b : null;
        }
    }

    @Override
    public String toString() {
        if (raw != null) {
            return raw;
        }
        StringBuilder sb = new StringBuilder();
        if (requestLine != null) {
            sb.append(requestLine);
        } else if (statusLine != null) {
            sb.append(statusLine);
        }
        for (Header h : headers) {
            sb.append(h);
        }
        int len = body == null ? 0 : body.getBytes(StandardCharsets.UTF_8).length;
        sb.append(SipHeaders.Content_Length).append(": ").append(len).append("\r\n\r\n");
        if (body != null) {
            sb.append(body);
        }
        return sb.toString();
    }

    // ---- kind of message

    public boolean isRequest() {
        return requestLine != null;
    }

    public boolean isResponse() {
        return statusLine != null;
    }

    public boolean isRequest(String method) {
        return requestLine != null && requestLine.getMethod().equalsIgnoreCase(method);
    }

    public boolean isInvite() {
        return isRequest(SipMethods.INVITE);
    }

    public boolean isAck() {
        return isRequest(SipMethods.ACK);
    }

    public boolean isBye() {
        return isRequest(SipMethods.BYE);
    }

    public boolean isCancel() {
        return isRequest(SipMethods.CANCEL);
    }

    public boolean isInfo() {
        return isRequest(SipMethods.INFO);
    }

    public boolean isMessage() {
        return isRequest(SipMethods.MESSAGE);
    }

    public boolean isOptions() {
        return isRequest(SipMethods.OPTIONS);
    }

    public boolean isRegister() {
        return isRequest(SipMethods.REGISTER);
    }

    public RequestLine getRequestLine() {
        return requestLine;
    }

    public void setRequestLine(RequestLine rl) {
        raw = null;
        requestLine = rl;
        statusLine = null;
    }

    public StatusLine getStatusLine() {
        return statusLine;
    }

    public void setStatusLine(StatusLine sl) {
        raw = null;
        statusLine = sl;
        requestLine = null;
    }

    // ---- headers

    public Header getHeader(String name) {
        String n = SipHeaders.fullName(name);
        for (Header h : headers) {
            if (h.sameNameAs(n)) {
                return h;
            }
        }
        return null;
    }

    public Vector<Header> getHeaders(String name) {
        String n = SipHeaders.fullName(name);
        Vector<Header> v = new Vector<Header>();
        for (Header h : headers) {
            if (h.sameNameAs(n)) {
                v.add(h);
            }
        }
        return v;
    }

    public boolean hasHeader(String name) {
        return getHeader(name) != null;
    }

    /** Adds the header at the top (before any header of the same name) or at the bottom. */
    public void addHeader(Header h, boolean top) {
        if (!top) {
            headers.add(h);
            return;
        }
        for (int i = 0; i < headers.size(); i++) {
            if (headers.get(i).sameNameAs(h.getName())) {
                headers.add(i, h);
                return;
            }
        }
        headers.add(0, h);
    }

    /** Replaces every header of that name with h, in the place of the first one. */
    public void setHeader(Header h) {
        int index = -1;
        for (int i = headers.size() - 1; i >= 0; i--) {
            if (headers.get(i).sameNameAs(h.getName())) {
                headers.remove(i);
                index = i;
            }
        }
        if (index < 0) {
            headers.add(h);
        } else {
            headers.add(index, h);
        }
    }

    public void removeHeader(String name) {
        String n = SipHeaders.fullName(name);
        for (int i = headers.size() - 1; i >= 0; i--) {
            if (headers.get(i).sameNameAs(n)) {
                headers.remove(i);
            }
        }
    }

    public boolean hasViaHeader() {
        return hasHeader(SipHeaders.Via);
    }

    /** The top Via. */
    public ViaHeader getViaHeader() {
        Header h = getHeader(SipHeaders.Via);
        return h == null ? null : new ViaHeader(h);
    }

    /** Pushes a Via on top. */
    public void addViaHeader(ViaHeader vh) {
        addHeader(vh, true);
    }

    /** Pops the top Via. */
    public void removeViaHeader() {
        Header h = getHeader(SipHeaders.Via);
        if (h != null) {
            headers.remove(h);
        }
    }

    public FromHeader getFromHeader() {
        Header h = getHeader(SipHeaders.From);
        return h == null ? null : new FromHeader(h);
    }

    public void setFromHeader(FromHeader h) {
        setHeader(h);
    }

    public ToHeader getToHeader() {
        Header h = getHeader(SipHeaders.To);
        return h == null ? null : new ToHeader(h);
    }

    public void setToHeader(ToHeader h) {
        setHeader(h);
    }

    public CallIdHeader getCallIdHeader() {
        Header h = getHeader(SipHeaders.Call_ID);
        return h == null ? null : new CallIdHeader(h);
    }

    public void setCallIdHeader(CallIdHeader h) {
        setHeader(h);
    }

    public String getCallId() {
        CallIdHeader h = getCallIdHeader();
        return h == null ? null : h.getCallId();
    }

    public CSeqHeader getCSeqHeader() {
        Header h = getHeader(SipHeaders.CSeq);
        return h == null ? null : new CSeqHeader(h);
    }

    public void setCSeqHeader(CSeqHeader h) {
        setHeader(h);
    }

    public boolean hasContactHeader() {
        return hasHeader(SipHeaders.Contact);
    }

    public ContactHeader getContactHeader() {
        Header h = getHeader(SipHeaders.Contact);
        return h == null ? null : new ContactHeader(h);
    }

    public void setContactHeader(ContactHeader h) {
        setHeader(h);
    }

    public boolean hasExpiresHeader() {
        return hasHeader(SipHeaders.Expires);
    }

    public ExpiresHeader getExpiresHeader() {
        Header h = getHeader(SipHeaders.Expires);
        return h == null ? null : new ExpiresHeader(h);
    }

    public void setExpiresHeader(ExpiresHeader h) {
        setHeader(h);
    }

    // ---- body

    public boolean hasBody() {
        return body != null && body.length() > 0;
    }

    public String getBody() {
        return body;
    }

    public String getBodyType() {
        Header h = getHeader(SipHeaders.Content_Type);
        return h == null ? null : h.getValue();
    }

    public void setBody(String contentType, String content) {
        if (content == null || content.length() == 0) {
            removeBody();
            return;
        }
        body = content;
        if (contentType != null) {
            setHeader(new Header(SipHeaders.Content_Type, contentType));
        }
    }

    public void removeBody() {
        body = null;
        removeHeader(SipHeaders.Content_Type);
    }

    // ---- network

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public void setRemoteAddress(String addr) {
        remoteAddress = addr;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public void setRemotePort(int port) {
        remotePort = port;
    }

    public String getTransport() {
        return transport;
    }

    public void setTransport(String proto) {
        transport = proto;
    }

    // ---- identifiers

    /**
     * Call-ID, CSeq number, CSeq method (ACK counts as INVITE, so the ACK of a failure response
     * reaches the INVITE server transaction) and the top Via branch.
     */
    public TransactionIdentifier getTransactionId() {
        CSeqHeader cseq = getCSeqHeader();
        ViaHeader via = getViaHeader();
        String method = cseq == null ? "" : cseq.getMethod();
        if (SipMethods.isAck(method)) {
            method = SipMethods.INVITE;
        }
        return new TransactionIdentifier(getCallId(), cseq == null ? -1 : cseq.getSequenceNumber(), method,
                via == null ? null : via.getBranch());
    }

    public DialogIdentifier getDialogId() {
        return new DialogIdentifier(getCallId());
    }
}
