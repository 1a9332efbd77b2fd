/*
 * Makes a RecyclerView size itself to all of its items instead of only the visible part. onMeasure
 * measures each adapter item through measureScrapChild. It adds up heights in vertical orientation
 * or widths in horizontal orientation, and takes the other dimension from the first item. The
 * isHORIZONTAL flag, separate from orientation, decides what is reported: the summed width with
 * the given height, or the given width with the summed height.
 */
package com.ralrebex.im.module.oa.module.vote;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class SyLinearLayoutManager extends LinearLayoutManager {
    /**
     * 是否横向布局
     */
    private boolean isHORIZONTAL = false;

    /**
     * Scratch array reused for every child: [0] is the width and [1] the height of the last
     * measured child, margins included.
     */
    private int[] mMeasuredDimension = new int[2];

    public SyLinearLayoutManager(Context context) {
        super(context);
    }

    public SyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * isHORIZONTAL only chooses which dimension onMeasure reports; the layout direction still
     * comes from orientation.
     */
    public SyLinearLayoutManager(Context context, int orientation, boolean reverseLayout, boolean isHORIZONTAL) {
        super(context, orientation, reverseLayout);
        this.isHORIZONTAL = isHORIZONTAL;
    }

    /**
     * 重写measure方法，重新计算高度
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = 0;
        int height = 0;
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        // Example in vertical orientation: three rows 48px tall with no margins give height 144,
        // with width taken from row 0.
        for (int i = 0; i < getItemCount(); i++) {
            try {
                // The height spec is UNSPECIFIED, so a wrap-content row reports its full height; a
                // measuring error is printed and the loop goes on.
                measureScrapChild(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), mMeasuredDimension);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (getOrientation() == HORIZONTAL) {
                width = width + mMeasuredDimension[0];
                if (i == 0) {
                    height = mMeasuredDimension[1];
                }
            } else {
                height = height + mMeasuredDimension[1];
                if (i == 0) {
                    width = mMeasuredDimension[0];
                }
            }

        }

        // An EXACTLY spec replaces the summed size with the given size; AT_MOST and UNSPECIFIED
        // keep the sum.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            default:

        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            default:
        }

        //设置是否横向布局
        if (isHORIZONTAL) {
            setMeasuredDimension(width, heightSize);
        } else {
            setMeasuredDimension(widthSize, height);
        }
    }

    /**
     * Gets the view for position from the recycler and measures it with the parent's width spec
     * and a height spec derived from padding and its layout height. It writes size plus margins
     * into measuredDimension, then hands the view back to the recycler.
     */
    private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        View view = recycler.getViewForPosition(position);
        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(widthSpec, childHeightSpec);
            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            recycler.recycleView(view);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Layout itself is left to LinearLayoutManager; only measuring is changed.
        super.onLayoutChildren(recycler, state);
    }
}
