package org.dratevan.sdp;

import java.util.Vector;

/**
 * One "m=" section of an SDP: the media line, its own connection and its attributes.
 */
public class MediaDescriptor {

    protected final MediaField media;
    protected ConnectionField connection;
    protected final Vector<AttributeField> attributes = new Vector<AttributeField>();

    public MediaDescriptor(MediaField media, ConnectionField connection, AttributeField... attributes) {
        this.media = media;
        this.connection = connection;
        for (AttributeField a : attributes) {
            this.attributes.add(a);
        }
    }

    public MediaField getMedia() {
        return media;
    }

    /** The media-level connection, null when the session-level one applies. */
    public ConnectionField getConnection() {
        return connection;
    }

    public Vector<AttributeField> getAttributes() {
        return attributes;
    }

    public AttributeField getAttribute(String name) {
        for (AttributeField a : attributes) {
            if (a.getAttributeName().equals(name)) {
                return a;
            }
        }
        return null;
    }

    public void addAttribute(AttributeField a) {
        attributes.add(a);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(media.toString());
        if (connection != null) {
            sb.append(connection);
        }
        for (AttributeField a : attributes) {
            sb.append(a);
        }
        return sb.toString();
    }
}
