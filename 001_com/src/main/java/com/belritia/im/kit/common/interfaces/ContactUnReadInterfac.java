package com.belritia.im.kit.common.interfaces;

/**
 * Number of unread friend notices.
 */
public interface ContactUnReadInterfac {

    void callContactUnRead(long unRead);
}
