package com.belritia.im.kit.common.interfaces;

/**
 * Sum of the unread messages of all sessions.
 */
public interface SessionUnReadInterfac {

    void callSessionUnRead(long unRead);
}
