package org.dratevan.sip.address;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A SIP URI: "sip:user@host:port;param=value;flag".
 */
public class SipURL {

    protected String user;
    protected String host;
    protected int port = -1;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
    protected boolean secure;

    public SipURL(String url) {
        String s = url.trim();
        if (s.startsWith("<") && s.endsWith(">")) {
            s = s.substring(1, s.length() - 1);
        }
        if (s.regionMatches(true, 0, "sip:", 0, 4)) {
            s = s.substring(4);
        } else if (s.regionMatches(true, 0, "sips:", 0, 5)) {
            s = s.substring(5);
            secure = true;
        }
        int q = s.indexOf('?');
        if (q >= 0) {
            s = s.substring(0, q);
        }
        int semi = s.indexOf(';');
        if (semi >= 0) {
            for (String p : s.substring(semi + 1).split(";")) {
                if (p.length() == 0) {
                    continue;
                }
                int eq = p.indexOf('=');
                if (eq < 0) {
                    params.put(p.trim(), null);
                } else {
                    params.put(p.substring(0, eq).trim(), p.substring(eq + 1).trim());
                }
            }
            s = s.substring(0, semi);
        }
        int at = s.lastIndexOf('@');
        if (at >= 0) {
            user = s.substring(0, at);
            int colon = user.indexOf(':');
            if (colon >= 0) {
                user = user.substring(0, colon);
            }
            s = s.substring(at + 1);
        }
        int colon = s.lastIndexOf(':');
        if (colon >= 0 && s.indexOf(']') < colon) {
            try {
                port = Integer.parseInt(s.substring(colon + 1).trim());
            } catch (NumberFormatException e) {
                port = -1;
            }
            s = s.substring(0, colon);
        }
        host = s;
    }

    public SipURL(String user, String host) {
        this(user, host, -1);
    }

    public SipURL(String user, String host, int port) {
        this.user = user;
        this.host = host;
        this.port = port;
    }

    public String getUserName() {
        return user;
    }

    public boolean hasUserName() {
        return user != null;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public boolean hasPort() {
        return port > 0;
    }

    public boolean hasParameter(String name) {
        return params.containsKey(name);
    }

    public String getParameter(String name) {
        return params.get(name);
    }

    public void addParameter(String name, String value) {
        params.put(name, value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(secure ? "sips:" : "sip:");
        if (user != null) {
            sb.append(user).append('@');
        }
        sb.append(host);
        if (port > 0) {
            sb.append(':').append(port);
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(';').append(e.getKey());
            if (e.getValue() != null) {
                sb.append('=').append(e.getValue());
            }
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SipURL && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
