/*
 * Draws a live line graph of the most recent amplitude samples. addAmplitude appends to a bounded
 * queue and schedules a redraw, and onDraw rebuilds one path from the queue across the view's
 * width on each frame. The paint and path are created once in the constructor and reused for every
 * draw.
 */
package com.ralrebex.sipua.ui.xf.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;

public class WaveformView extends View {
    private Paint wavePaint;
    private Path wavePath;
    /**
     * Holds the oldest sample at the head and the newest at the tail. addAmplitude keeps it at no
     * more than MAX_AMPLITUDES entries.
     */
    private LinkedList<Float> amplitudes = new LinkedList<>();
    private static final int MAX_AMPLITUDES = 100;
    /**
     * These hold the previous point while onDraw walks the samples, so each curve segment can
     * start from where the last one ended.
     */
    private float lastX, lastY;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wavePaint.setColor(Color.parseColor("#4285F4"));
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setStrokeWidth(8f);
        wavePaint.setStrokeCap(Paint.Cap.ROUND);
        
        wavePath = new Path();
    }

    public void addAmplitude(float amplitude) {
        amplitudes.add(amplitude);
        // Dropping the head once the size passes 100 makes the graph scroll left as new samples
        // arrive.
        if (amplitudes.size() > MAX_AMPLITUDES) {
            amplitudes.removeFirst();
        }
        // This asks for onDraw to run again so the new sample shows up.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if (amplitudes.isEmpty()) return;

        int width = getWidth();
        int height = getHeight();
        float centerY = height / 2f;
        
        wavePath.reset();
        
        // 从中心开始
        wavePath.moveTo(0, centerY);
        
        for (int i = 0; i < amplitudes.size(); i++) {
            // The x spacing is fixed at width/100 whatever the current count. For example, a width
            // of 500 gives 5 px per sample, so sample 99 sits at x=495.
            float x = i * (width / (float) MAX_AMPLITUDES);
            float amplitudeValue = amplitudes.get(i);
            
            // The y value scales to 80% of the half-height around the centre. With height 200
            // (centerY 100), an amplitude of 0.5 gives y=60, and a negative amplitude draws below
            // the centre.
            float y = centerY - (amplitudeValue * centerY * 0.8f);
            
            if (i == 0) {
                wavePath.moveTo(x, y);
                lastX = x;
                lastY = y;
            } else {
                // 平滑曲线
                float midX = (lastX + x) / 2;
                float midY = (lastY + y) / 2;
                // The control point is the midpoint between the previous point and the current
                // one.
                wavePath.quadTo(midX, midY, x, y);
                lastX = x;
                lastY = y;
            }
        }
        
        canvas.drawPath(wavePath, wavePaint);
    }
}
