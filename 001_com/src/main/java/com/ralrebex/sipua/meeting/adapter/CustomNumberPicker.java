/*
 * A NumberPicker that paints a light-blue filled band across the middle third of its height after
 * its normal drawing. It also removes the divider drawable from any LinearLayout child added
 * through the single-argument addView.
 */
package com.ralrebex.sipua.meeting.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public class CustomNumberPicker extends NumberPicker {
    private Paint selectionBgPaint; // 选中行高亮背景画笔

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }



    private void init() {
        // 初始化高亮背景色
        selectionBgPaint = new Paint();
        selectionBgPaint.setColor(Color.parseColor("#E3F2FD")); // 选中行背景色
        selectionBgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制选中行背景
        int top = getHeight() / 2 - getHeight() / 3 / 2; // 选中区域高度为总高度的1/3
        // The band is centred on the view and one third of its height tall. For example, a height
        // of 300 gives top 150 - 50 = 100 and bottom 150 + 50 = 200.
        int bottom = getHeight() / 2 + getHeight() / 3 / 2;
        // This is drawn after super.onDraw, so the band is painted over whatever the picker has
        // already drawn in that strip.
        canvas.drawRect(0, top, getWidth(), bottom, selectionBgPaint);
    }

    // 禁用分割线
    @Override
    public void addView(View child) {
        super.addView(child);
        // Only the addView(View) overload is overridden, so children added through the other
        // addView overloads keep their dividers.
        if (child instanceof LinearLayout) {
            ((LinearLayout) child).setDividerDrawable(null);
        }
    }



}
