package com.belritia.im.kit.widget.pulltorefreshswipemenulistView.swipemenulistview;

/**
 * Fills the swipe menu of the row at position.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu, int position);
}
