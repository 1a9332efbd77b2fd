/*
 * Callbacks that report a list item moved from one position to another, or dismissed at a
 * position.
 */
package com.belritia.im.kit.widget.swiperecyclerview.touch;

public interface OnItemMoveListener {
    boolean onItemMove(int fromPosition, int targetPosition);

    void onItemDismiss(int position);
}
