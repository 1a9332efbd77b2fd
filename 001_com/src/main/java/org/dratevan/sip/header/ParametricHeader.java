package org.dratevan.sip.header;

/**
 * A header whose value ends with ";name=value" or ";flag" parameters.
 */
public class ParametricHeader extends Header {

    public ParametricHeader(String hname, String hvalue) {
        super(hname, hvalue);
    }

    public ParametricHeader(Header hd) {
        super(hd);
    }

    /** Index of the first ';' that starts the parameters, or -1. */
    protected int paramStart() {
        int from = 0;
        int gt = value.lastIndexOf('>');
        if (gt >= 0) {
            from = gt;
        }
        return value.indexOf(';', from);
    }

    private String[] params() {
        int i = paramStart();
        return i < 0 ? new String[0] : value.substring(i + 1).split(";");
    }

    public boolean hasParameter(String pname) {
        for (String p : params()) {
            int eq = p.indexOf('=');
            if ((eq < 0 ? p : p.substring(0, eq)).trim().equalsIgnoreCase(pname)) {
                return true;
            }
        }
        return false;
    }

    /** The value of the parameter, "" for a flag, null when absent. */
    public String getParameter(String pname) {
        for (String p : params()) {
            int eq = p.indexOf('=');
            if ((eq < 0 ? p : p.substring(0, eq)).trim().equalsIgnoreCase(pname)) {
                return eq < 0 ? "" : p.substring(eq + 1).trim();
            }
        }
        return null;
    }

    public void removeParameter(String pname) {
        int i = paramStart();
        if (i < 0) {
            return;
        }
        StringBuilder sb = new StringBuilder(value.substring(0, i));
        for (String p : params()) {
            int eq = p.indexOf('=');
            if (p.trim().length() > 0 && !(eq < 0 ? p : p.substring(0, eq)).trim().equalsIgnoreCase(pname)) {
                sb.append(';').append(p.trim());
            }
        }
        value = sb.toString();
    }

    /** Sets or replaces the parameter; a null pvalue makes a flag. */
    public void setParameter(String pname, String pvalue) {
        removeParameter(pname);
        value = value + ";" + pname + (pvalue == null ? "" : "=" + pvalue);
    }
}
