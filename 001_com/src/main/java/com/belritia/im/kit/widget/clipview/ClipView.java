package com.belritia.im.kit.widget.clipview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Darkens all but a centred box of the given size: the part of the picture that is kept.
 */
public class ClipView extends View {

    private int clipBoxWidth;
    private int clipBoxHeight;
    private final Paint paint = new Paint();

    public ClipView(Context context) {
        super(context);
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClipBoxWidth(int clipBoxWidth) {
        this.clipBoxWidth = clipBoxWidth;
        invalidate();
    }

    public void setClipBoxHeight(int clipBoxHeight) {
        this.clipBoxHeight = clipBoxHeight;
        invalidate();
    }

    public int getClipBoxWidth() {
        return clipBoxWidth;
    }

    public int getClipBoxHeight() {
        return clipBoxHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = (getWidth() - clipBoxWidth) / 2;
        int top = (getHeight() - clipBoxHeight) / 2;
        paint.setColor(0xaa000000);
        canvas.drawRect(0, 0, getWidth(), top, paint);
        canvas.drawRect(0, top + clipBoxHeight, getWidth(), getHeight(), paint);
        canvas.drawRect(0, top, left, top + clipBoxHeight, paint);
        canvas.drawRect(left + clipBoxWidth, top, getWidth(), top + clipBoxHeight, paint);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(left, top, left + clipBoxWidth, top + clipBoxHeight, paint);
        paint.setStyle(Paint.Style.FILL);
    }
}
