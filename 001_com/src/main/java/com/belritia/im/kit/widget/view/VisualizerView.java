/*
 * Voice-level view that draws four vertical green bars. updateVisualizer turns a raw byte buffer
 * into bar heights and redraws, and onDraw lays the bars evenly across the width, rising from the
 * bottom edge.
 */
package com.belritia.im.kit.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

/***
 *  语音的动态显示view
 * 
 */
public class VisualizerView extends View {
    private byte[]          mBytes;
    private float[]         mPoints;
    private Rect            mRect = new Rect();
    private Timer           timer;
    private TimerTask       task;
    private Paint           mForePaint = new Paint();
    /**
     * Number of bars drawn; both methods read only this many entries.
     */
    private int             mSpectrumNum = 4;

    public VisualizerView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mBytes = null;
        mForePaint.setStrokeWidth(30f);
        mForePaint.setAntiAlias(true);
        mForePaint.setColor(Color.parseColor("#7FBA24"));
    }

    /**
     * The input needs at least 8 bytes, since the last bar reads indices 6 and 7. Bar 0 is the
     * absolute value of byte 0. Each later bar is the magnitude of a pair, e.g. bytes 3 and 4 give
     * hypot 5.
     */
    public void updateVisualizer(byte[] mBytes) {
        byte[] model = new byte[mBytes.length / 2 + 1];
        model[0] = (byte) Math.abs(mBytes[0]);
        int j = 1;
        for (int i = 2; j < mSpectrumNum;) {
            // A magnitude above 127 wraps negative in the byte cast; onDraw then draws such a bar
            // at 127.
            model[j] = (byte) Math.hypot(mBytes[i], mBytes[i + 1]);
            i += 2;
            j++ ;
        }
        this.mBytes = model;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBytes == null) {
            return;
        }
        // Four floats per line (start x, start y, end x, end y); the array is only reallocated
        // when it grows.
        if (mPoints == null || mPoints.length < mBytes.length * 4) {
            mPoints = new float[mBytes.length * 4];
        }
        mRect.set(0, 0, getWidth(), getHeight());
        int baseX = mRect.width() / mSpectrumNum;
        int height = mRect.height();
        for (int i = 0; i < mSpectrumNum; i++) {
            if (mBytes[i] < 0) {
                mBytes[i] = 127;
            }
            // Each bar sits at the centre of its column, e.g. width 400 gives baseX 100 and x =
            // 50, 150, 250, 350.
            int pointx = baseX * i + baseX / 2;
            mPoints[i * 4 + 0] = pointx;
            mPoints[i * 4 + 1] = height;
            mPoints[i * 4 + 2] = pointx;
            // Bar height in pixels equals the magnitude, measured up from the bottom edge.
            mPoints[i * 4 + 3] = height - mBytes[i];
        }
        canvas.drawLines(mPoints, mForePaint);
    }
}
