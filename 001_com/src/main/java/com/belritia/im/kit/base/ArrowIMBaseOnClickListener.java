/*
 * Forwards a view click to the adapter listener along with the view holder and position last set
 * on it, so one listener object can report which item was tapped.
 */
package com.belritia.im.kit.base;

import android.view.View;

public class ArrowIMBaseOnClickListener implements View.OnClickListener {
    private ArrowIMBaseAdapter.IBaseAdapterListener adapterListener;
    private ViewHolder viewHolder;
    private int position;

    public void setAdapterListener(ArrowIMBaseAdapter.IBaseAdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public void setViewHolder(ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive before setAdapterListener has been called, or after it was set to
        // null, are dropped.
        if (adapterListener != null) {
            adapterListener.onClick(view, viewHolder, position);
        }

    }
}
