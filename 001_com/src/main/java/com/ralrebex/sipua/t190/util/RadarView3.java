/*
 * Draws a square radar scope: a sweep-gradient disc that turns 5 degrees further on each onDraw,
 * an opaque outer ring, translucent rings at one and two thirds of the radius, and cross axes with
 * tick marks. The side is the smaller of the two spec sizes. Nothing here calls invalidate, so the
 * sweep advances only when the view is redrawn.
 */
package com.ralrebex.sipua.t190.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.ralrebex.sipua.R;

public class RadarView3 extends View {
    private Paint ringPaint;

    private Paint tickPaint;
    private Paint sweepPaint;

    SweepGradient sweepGradient;

    public RadarView3(Context context) {
        super(context);
        initPaints();
    }

    public RadarView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        Resources resources = this.getResources();

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setARGB(255, 50, 57, 74);
        ringPaint.setStrokeWidth(3);
        ringPaint.setStyle(Paint.Style.STROKE);

        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //设置线头
        tickPaint.setStrokeCap(Paint.Cap.ROUND);//或SQUARE或BUTT
        tickPaint.setARGB(150, 50, 57, 74);
        tickPaint.setStrokeWidth(2);

        sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sweepPaint.setStrokeCap(Paint.Cap.ROUND);//或SQUARE或BUTT
        sweepPaint.setStrokeWidth(4);

        // Centred at (0,0) because onDraw translates the canvas to the view centre before drawing
        // with this paint.
        sweepGradient = new SweepGradient(0, 0, resources.getColor(R.color.start_color), resources.getColor(R.color.end_color));
        sweepPaint.setShader(sweepGradient);
    }

    int rotation = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int size = widthSize < heightSize ? widthSize : heightSize;
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int px = width / 2;
        int py = height / 2;

        int radius = px < py ? px : py;
        // Keeps a 10-px margin; the axes below run from 10 to 2*radius+10 to match it.
        radius -= 10;

        canvas.drawColor(getResources().getColor(R.color.black));
        canvas.save();
        rotation += 5;
        canvas.translate(px, py);
        // Canvas rotation is clockwise, so the extra 270 degrees moves the gradient's start from
        // the 3 o'clock axis to 12 o'clock; rotation keeps growing without wrapping.
        canvas.rotate(rotation + 270);
        canvas.drawCircle(0, 0, radius, sweepPaint);
        canvas.restore();

        // The paint is left at alpha 100 and width 2 from the previous frame, so both are reset
        // before the outer ring is drawn.
        ringPaint.setAlpha(255);
        ringPaint.setStrokeWidth(3);
        canvas.drawCircle(px, py, radius, ringPaint);

        ringPaint.setAlpha(100);
        ringPaint.setStrokeWidth(2);
        canvas.drawCircle(px, py, radius * 2 / 3, ringPaint);
        canvas.drawCircle(px, py, radius / 3, ringPaint);

        canvas.drawLine(px, 10, px, radius * 2 + 10, tickPaint);
        canvas.drawLine(10, py, radius * 2 + 10, py, tickPaint);

        // Ticks on the horizontal axis
        canvas.save();
        canvas.translate(10, radius + 10);
        // 24 steps of radius/12 span the whole diameter. Skipping every fourth index leaves gaps
        // at the outer edge, where the axis meets the inner rings, and at the centre: with radius
        // 120 the step is 10, and indices 4, 8 and 12 fall 80, 40 and 0 px from the centre. Odd
        // indices get ticks one step long, and the other even indices get ticks two steps long.
        float step = radius / 12.0f;
        float half = step / 2;
        for (int i = 0; i < 24; i++) {
            float tx = step * i;
            if (i % 4 == 0) {
                continue;
            }
            if (i % 2 != 0) {
                // Small
                canvas.drawLine(tx, -half, tx, half, tickPaint);
            } else {
                // Big
                canvas.drawLine(tx, -step, tx, step, tickPaint);
            }
        }
        canvas.restore();

        // Ticks on the vertical axis
        canvas.translate(px, 10);
        // Same pattern down the vertical axis with x and y swapped; this translate is not restored
        // because nothing is drawn after it.
        for (int i = 0; i < 24; i++) {
            float tx = step * i;
            if (i % 4 == 0) {
                continue;
            }
            if (i % 2 != 0) {
                // Small
                canvas.drawLine(-half, tx, half, tx, tickPaint);
            } else {
                // Big
                canvas.drawLine(-step, tx, step, tx, tickPaint);
            }
        }
    }

}
