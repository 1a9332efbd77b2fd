/*
 * Custom view that fills itself with black and paints three filled discs, each centred on the
 * view: a white disc of radius 50, then a green one of 30, then a yellow one of 10 pixels.
 */
package com.ralrebex.sipua.t190.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ralrebex.sipua.R;

public class DrawCircle extends View {
    Paint paint;

    public DrawCircle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawCircle(Context context) {
        super(context, null);
    }

    public DrawCircle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(RadarUtil.appContext, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // A new Paint is built on every draw pass, so the field holds only the one from the latest
        // frame.
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);

        canvas.drawColor(getResources().getColor(R.color.black));//背景
        //画圆一
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, 50, paint);
        paint.setColor(Color.RED);
        canvas.save();
        //画圆二
        paint.setColor(Color.GREEN);
        // Painted over the 50-px white disc, this 30-px disc leaves a white ring 20 px wide; the
        // 10-px yellow disc then leaves a green ring from 10 to 30 px.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, 30, paint);
        canvas.save();
        //画圆三
        paint.setColor(Color.YELLOW);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, 10, paint);
        canvas.save();
        canvas.restore();
    }
}
