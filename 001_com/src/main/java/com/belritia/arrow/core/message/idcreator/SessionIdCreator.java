/*
 * A shared singleton that returns raw clock-based IDs from its own generator, so its sequence runs
 * separately from message IDs.
 */
package com.belritia.arrow.core.message.idcreator;

public class SessionIdCreator {

    static SessionIdCreator inst = new SessionIdCreator();

    public static SessionIdCreator instance() {
        return inst;
    }

    LongIDCreator longIdCreator = new LongIDCreator();

    SessionIdCreator() {
    }

    public long createId() {
        return longIdCreator.createId();
    }
}
