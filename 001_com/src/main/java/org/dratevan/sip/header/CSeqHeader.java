package org.dratevan.sip.header;

/**
 * The CSeq header: "sequence-number METHOD".
 */
public class CSeqHeader extends Header {

    public CSeqHeader(long seq, String method) {
        super(SipHeaders.CSeq, seq + " " + method);
    }

    public CSeqHeader(Header hd) {
        super(hd);
    }

    public long getSequenceNumber() {
        String s = value.trim();
        int sp = s.indexOf(' ');
        try {
            return Long.parseLong(sp < 0 ? s : s.substring(0, sp));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getMethod() {
        String s = value.trim();
        int sp = s.indexOf(' ');
        return sp < 0 ? "" : s.substring(sp + 1).trim();
    }

    public CSeqHeader incSequenceNumber() {
        value = (getSequenceNumber() + 1) + " " + getMethod();
        return this;
    }
}
