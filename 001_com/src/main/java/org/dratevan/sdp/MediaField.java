package org.dratevan.sdp;

import java.util.Vector;

import org.dratevan.tools.Parser;

/**
 * SDP "m=media port[/count] transport formats...".
 */
public class MediaField {

    protected final String value;

    public MediaField(String media, int port, int numPorts, String transport, String formats) {
        value = media + " " + port + (numPorts > 1 ? "/" + numPorts : "") + " " + transport + " " + formats;
    }

    /** value: the text after "m=". */
    public MediaField(String value) {
        this.value = value.trim();
    }

    public String getMedia() {
        return new Parser(value).getString();
    }

    public int getPort() {
        String p = new Parser(value).skipString().getString();
        int slash = p.indexOf('/');
        try {
            return Integer.parseInt(slash < 0 ? p : p.substring(0, slash));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getTransport() {
        return new Parser(value).skipString().skipString().getString();
    }

    public String getFormats() {
        return new Parser(value).skipString().skipString().skipString().getRemainingString().trim();
    }

    public Vector<String> getFormatList() {
        Vector<String> v = new Vector<String>();
        Parser p = new Parser(getFormats());
        while (p.hasMore()) {
            v.add(p.getString());
        }
        return v;
    }

    @Override
    public String toString() {
        return "m=" + value + "\r\n";
    }
}
