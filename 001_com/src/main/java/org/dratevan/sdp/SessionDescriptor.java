package org.dratevan.sdp;

import java.util.Vector;

/**
 * A session description (RFC 4566): the session lines, its connection and its media sections.
 */
public class SessionDescriptor {

    protected String origin;
    protected String session = "-";
    protected ConnectionField connection;
    protected String time = "0 0";
    protected final Vector<String> sessionAttributes = new Vector<String>();
    protected final Vector<MediaDescriptor> media = new Vector<MediaDescriptor>();

    public SessionDescriptor(String sdp) {
        MediaDescriptor current = null;
        for (String line : sdp.split("\r?\n")) {
            if (line.length() < 2 || line.charAt(1) != '=') {
                continue;
            }
            String v = line.substring(2).trim();
            switch (line.charAt(0)) {
            case 'o':
                origin = v;
                break;
            case 's':
                session = v;
                break;
            case 't':
                time = v;
                break;
            case 'c':
                if (current == null) {
                    connection = new ConnectionField(v);
                } else {
                    current.connection = new ConnectionField(v);
                }
                break;
            case 'm':
                current = new MediaDescriptor(new MediaField(v), null);
                media.add(current);
                break;
            case 'a':
                if (current == null) {
                    sessionAttributes.add(v);
                } else {
                    current.addAttribute(new AttributeField(v));
                }
                break;
            default:
                break;
            }
        }
    }

    /** An empty description of owner at address (no media yet). */
    public SessionDescriptor(String owner, String address) {
        origin = owner + " 0 0 IN IP4 " + address;
        connection = new ConnectionField("IP4", address);
    }

    public ConnectionField getConnection() {
        return connection;
    }

    public Vector<MediaDescriptor> getMediaDescriptors() {
        return media;
    }

    public MediaDescriptor getMediaDescriptor(String mediaType) {
        for (MediaDescriptor md : media) {
            if (md.getMedia().getMedia().equals(mediaType)) {
                return md;
            }
        }
        return null;
    }

    public SessionDescriptor addMedia(MediaField mf, AttributeField... attributes) {
        media.add(new MediaDescriptor(mf, null, attributes));
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("v=0\r\n");
        if (origin != null) {
            sb.append("o=").append(origin).append("\r\n");
        }
        sb.append("s=").append(session).append("\r\n");
        if (connection != null) {
            sb.append(connection);
        }
        sb.append("t=").append(time).append("\r\n");
        for (String a : sessionAttributes) {
            sb.append("a=").append(a).append("\r\n");
        }
        for (MediaDescriptor md : media) {
            sb.append(md);
        }
        return sb.toString();
    }
}
