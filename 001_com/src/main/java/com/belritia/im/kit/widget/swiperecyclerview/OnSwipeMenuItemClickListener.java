package com.belritia.im.kit.widget.swiperecyclerview;

/**
 * An action of a row's swipe menu was chosen; direction -1 is the right menu, 1 the left.
 */
public interface OnSwipeMenuItemClickListener {

    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
