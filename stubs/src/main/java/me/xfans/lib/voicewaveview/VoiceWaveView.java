// Stand-in for VoiceWaveView (me.xfans.lib.voicewaveview, served only by JitPack, not reached here): a row of bars (header, body, footer heights in percent) that pulse while started.
package me.xfans.lib.voicewaveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class VoiceWaveView extends View {
    private final List<Integer> mHeader = new ArrayList<Integer>();
    private final List<Integer> mBody = new ArrayList<Integer>();
    private final List<Integer> mFooter = new ArrayList<Integer>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WaveMode mWaveMode = WaveMode.UP_DOWN;
    private int mShowGravity = Gravity.LEFT | Gravity.BOTTOM;
    private float mLineWidth = 20f;
    private float mLineSpace = 10f;
    private long mDuration = 200;
    private boolean mRunning;
    private long mStartTime;

    public VoiceWaveView(Context context) {
        this(context, null);
    }

    public VoiceWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(0xFF3EBBF0);
    }

    public void setShowGravity(int gravity) { mShowGravity = gravity; invalidate(); }
    public void setWaveMode(WaveMode mode) { mWaveMode = mode; }
    public void setLineWidth(float width) { mLineWidth = width; invalidate(); }
    public void setLineSpace(float space) { mLineSpace = space; invalidate(); }
    public void setDuration(long duration) { mDuration = Math.max(1, duration); }
    public void setLineColor(int color) { mPaint.setColor(color); invalidate(); }
    public void addHeader(int height) { mHeader.add(height); }
    public void addBody(int height) { mBody.add(height); }
    public void addFooter(int height) { mFooter.add(height); }

    public void start() {
        if (!mRunning) {
            mRunning = true;
            mStartTime = System.currentTimeMillis();
            invalidate();
        }
    }

    public void stop() {
        mRunning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<Integer> bars = new ArrayList<Integer>(mHeader);
        bars.addAll(mBody);
        bars.addAll(mFooter);
        if (bars.isEmpty()) {
            return;
        }
        float step = mLineWidth + mLineSpace;
        float total = bars.size() * step - mLineSpace;
        int horizontal = mShowGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        float x = horizontal == Gravity.RIGHT ? getWidth() - total
                : horizontal == Gravity.CENTER_HORIZONTAL ? (getWidth() - total) / 2 : 0;
        float phase = mRunning ? (float) ((System.currentTimeMillis() - mStartTime) % mDuration) / mDuration : 0f;
        mPaint.setStrokeWidth(mLineWidth);
        float centre = getHeight() / 2f;
        for (int i = 0; i < bars.size(); i++) {
            float scale = 1f;
            if (mRunning && i >= mHeader.size() && i < mHeader.size() + mBody.size()) {
                scale = 0.5f + 0.5f * (float) Math.abs(Math.sin(Math.PI * (phase + (float) i / bars.size())));
            }
            float h = Math.max(mLineWidth, getHeight() * bars.get(i) / 100f * scale);
            float cx = x + i * step + mLineWidth / 2;
            canvas.drawLine(cx, centre - h / 2 + mLineWidth / 2, cx, centre + h / 2 - mLineWidth / 2, mPaint);
        }
        if (mRunning) {
            postInvalidateDelayed(16);
        }
    }
}
