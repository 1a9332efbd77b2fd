/*
 * Callbacks that report which drag and swipe directions a row allows, as OR-combined direction
 * bits.
 */
package com.belritia.im.kit.widget.swiperecyclerview.touch;

import android.support.v7.widget.RecyclerView;

public interface OnItemMovementListener {

    /**
     * Each direction is a separate bit (1, 2, 4, 8), so flags combine with OR, e.g. LEFT | RIGHT
     * is 12; INVALID (0) means no direction.
     */
    int INVALID = 0;
    int UP = 1;
    int DOWN = 2;
    int LEFT = 4;
    int RIGHT = 8;

    int onDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

    int onSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

}
