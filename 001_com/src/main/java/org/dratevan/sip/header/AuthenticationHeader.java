package org.dratevan.sip.header;

/**
 * A digest challenge or credentials header: "Digest realm=\"r\", nonce=\"n\", ...".
 */
public class AuthenticationHeader extends Header {

    public AuthenticationHeader(String hname, String hvalue) {
        super(hname, hvalue);
    }

    public AuthenticationHeader(Header hd) {
        super(hd);
    }

    /** The scheme, e.g. "Digest". */
    public String getScheme() {
        String s = value.trim();
        int sp = s.indexOf(' ');
        return sp < 0 ? s : s.substring(0, sp);
    }

    /** The named parameter without quotes, or null. */
    public String getAuthParam(String pname) {
        String s = value.trim();
        int sp = s.indexOf(' ');
        int i = sp < 0 ? s.length() : sp + 1;
        while (i < s.length()) {
            while (i < s.length() && (s.charAt(i) == ' ' || s.charAt(i) == ',')) {
                i++;
            }
            int eq = s.indexOf('=', i);
            if (eq < 0) {
                break;
            }
            String key = s.substring(i, eq).trim();
            int j = eq + 1;
            String val;
            if (j < s.length() && s.charAt(j) == '"') {
                int end = s.indexOf('"', j + 1);
                if (end < 0) {
                    end = s.length();
                }
                val = s.substring(j + 1, end);
                i = end + 1;
            } else {
                int end = s.indexOf(',', j);
                if (end < 0) {
                    end = s.length();
                }
                val = s.substring(j, end).trim();
                i = end;
            }
            if (key.equalsIgnoreCase(pname)) {
                return val;
            }
        }
        return null;
    }

    public String getRealm() {
        return getAuthParam("realm");
    }

    public String getNonce() {
        return getAuthParam("nonce");
    }

    public String getOpaque() {
        return getAuthParam("opaque");
    }

    public String getQop() {
        return getAuthParam("qop");
    }

    public String getUsername() {
        return getAuthParam("username");
    }

    public String getUri() {
        return getAuthParam("uri");
    }

    public String getResponse() {
        return getAuthParam("response");
    }
}
