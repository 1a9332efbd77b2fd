package com.belritia.im.kit.widget.swiperecyclerview;

/**
 * An open swipe menu.
 */
public interface Closeable {

    void smoothCloseMenu(int duration);
}
