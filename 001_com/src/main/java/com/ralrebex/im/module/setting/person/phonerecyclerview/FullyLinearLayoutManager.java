package com.ralrebex.im.module.setting.person.phonerecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Linear layout whose list takes the height of all its rows (it sits inside a scrolling page).
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
