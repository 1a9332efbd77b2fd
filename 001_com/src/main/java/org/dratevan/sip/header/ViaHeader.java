package org.dratevan.sip.header;

/**
 * The Via header: "SIP/2.0/UDP host:port;branch=...;rport;received=...".
 */
public class ViaHeader extends ParametricHeader {

    public ViaHeader(String proto, String host, int port, String branch) {
        super(SipHeaders.Via, "SIP/2.0/" + proto.toUpperCase() + " " + host + (port > 0 ? ":" + port : ""));
        if (branch != null) {
            setParameter("branch", branch);
        }
    }

    public ViaHeader(Header hd) {
        super(hd);
    }

    @Override
    protected int paramStart() {
        return value.indexOf(';');
    }

    private String sentBy() {
        int i = paramStart();
        String s = (i < 0 ? value : value.substring(0, i)).trim();
        int sp = s.lastIndexOf(' ');
        return sp < 0 ? s : s.substring(sp + 1).trim();
    }

    public String getProtocol() {
        String s = value.trim();
        int sp = s.indexOf(' ');
        String p = sp < 0 ? s : s.substring(0, sp);
        return p.substring(p.lastIndexOf('/') + 1);
    }

    public String getHost() {
        String s = sentBy();
        int colon = s.indexOf(':', s.indexOf(']') + 1);
        return colon < 0 ? s : s.substring(0, colon);
    }

    /** The sent-by port, -1 when absent. */
    public int getPort() {
        String s = sentBy();
        int colon = s.indexOf(':', s.indexOf(']') + 1);
        try {
            return colon < 0 ? -1 : Integer.parseInt(s.substring(colon + 1));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public boolean hasBranch() {
        return getParameter("branch") != null;
    }

    public String getBranch() {
        return getParameter("branch");
    }

    public String getReceived() {
        return getParameter("received");
    }

    public void setReceived(String addr) {
        setParameter("received", addr);
    }

    public boolean hasRport() {
        return getParameter("rport") != null;
    }

    /** The rport value, -1 when absent or empty. */
    public int getRport() {
        String r = getParameter("rport");
        try {
            return r == null || r.length() == 0 ? -1 : Integer.parseInt(r);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public void setRport(int port) {
        setParameter("rport", port > 0 ? String.valueOf(port) : null);
    }
}
