package org.dratevan.sip.provider;

/**
 * Key under which a listener waits for messages at the SipProvider.
 */
public class Identifier {

    protected String id;

    protected Identifier() {
    }

    public Identifier(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identifier && id.equals(((Identifier) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
