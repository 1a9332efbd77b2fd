package org.dratevan.sip.address;

/**
 * A name-addr: an optional display name and a SIP URI, e.g. "\"Alice\" &lt;sip:1001@host&gt;".
 */
public class NameAddress {

    protected String name;
    protected SipURL url;

    public NameAddress(String str) {
        String s = str.trim();
        int lt = s.indexOf('<');
        if (lt >= 0) {
            int gt = s.indexOf('>', lt);
            url = new SipURL(s.substring(lt + 1, gt < 0 ? s.length() : gt));
            String disp = s.substring(0, lt).trim();
            if (disp.startsWith("\"") && disp.endsWith("\"") && disp.length() >= 2) {
                disp = disp.substring(1, disp.length() - 1);
            }
            name = disp.length() > 0 ? disp : null;
        } else {
            url = new SipURL(s);
        }
    }

    public NameAddress(SipURL url) {
        this.url = url;
    }

    public NameAddress(String displayName, SipURL url) {
        this.name = displayName;
        this.url = url;
    }

    public SipURL getAddress() {
        return url;
    }

    public String getDisplayName() {
        return name;
    }

    public boolean hasDisplayName() {
        return name != null;
    }

    @Override
    public String toString() {
        if (name != null) {
            return "\"" + name + "\" <" + url + ">";
        }
        return "<" + url + ">";
    }
}
