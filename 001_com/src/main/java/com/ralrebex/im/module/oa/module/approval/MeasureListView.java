/*
 * Measures itself as tall as all its rows need, ignoring the height limit its parent passes in.
 */
package com.ralrebex.im.module.oa.module.approval;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MeasureListView extends ListView {
    
    public MeasureListView(Context context, AttributeSet attrs, int style ) {
        super(context, attrs, style);
    }
    
    public MeasureListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public MeasureListView(Context context) {
        super(context);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The mode sits in the top two bits of a MeasureSpec, so Integer.MAX_VALUE is shifted
        // right by 2. That gives 0x1FFFFFFF, which fits in the size bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
            Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        }
}
