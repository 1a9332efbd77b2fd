/*
 * A seek bar that paints a fixed centered hint string over the normal bar, in 14dp anti-aliased
 * gray text. Both constructors set up the same paint, and onDraw adds the text after the bar
 * itself is drawn.
 */
package com.ralrebex.sipua.welcome;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.luozm.captcha.Utils;
import com.ralrebex.sipua.R;

class TextSeekbar extends AppCompatSeekBar {
    private Paint textPaint;

    public TextSeekbar(Context context) {
        super(context);
        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(Utils.dp2px(context,14));
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#545454"));
    }

    public TextSeekbar(Context context, AttributeSet attrs) {
        // Passes a style resource in the defStyleAttr slot, so the style is applied through that
        // parameter.
        this(context, attrs, R.style.MySeekbarSytle);
    }

    public TextSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(Utils.dp2px(context,14));
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#545454"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing the parent first keeps the text on top of the track and thumb.
        super.onDraw(canvas);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // top is negative and bottom positive, so h/2 - (top+bottom)/2 centers the glyphs
        // vertically; with height 100, top -30 and bottom 8 the baseline is 50 + 15 - 4 = 61.
        int baseLineY = (int) (getHeight() / 2 - top / 2 - bottom / 2);
        canvas.drawText("向右滑动滑块完成拼图",getWidth()/2,baseLineY,textPaint);
    }
}
