package com.belritia.im.kit.base;

/**
 * Row views of an ArrowIMBaseAdapter; subclasses hold the views of their layout.
 */
public class ViewHolder {

    /** Forwards the clicks of this row to the adapter's listener. */
    ArrowIMBaseOnClickListener onClickListener;
}
