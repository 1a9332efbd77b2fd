package com.ralrebex.sipua.meeting;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off slide switch of the meeting screens. A tap slides the knob over and tells the
 * listener the new state.
 */
public class SlideButton extends View {

    public interface OnSlideButtonClickListener {
        void onClicked(boolean openState);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();
    private boolean mChecked;
    /** Knob position: 0 at the off end, 1 at the on end. */
    private float mPosition;
    private OnSlideButtonClickListener mListener;

    public SlideButton(Context context) {
        this(context, null);
    }

    public SlideButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public void setOnSlideButtonClickListener(OnSlideButtonClickListener listener) {
        mListener = listener;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        mPosition = checked ? 1f : 0f;
        invalidate();
    }

    public void setCheckedWithAnimation(boolean checked) {
        mChecked = checked;
        ValueAnimator animator = ValueAnimator.ofFloat(mPosition, checked ? 1f : 0f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPosition = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    public boolean performClick() {
        setCheckedWithAnimation(!mChecked);
        if (mListener != null) {
            mListener.onClicked(mChecked);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec), resolveSize((int) (26 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        mTrack.set(0, 0, w, h);
        mPaint.setColor(mChecked ? Color.rgb(76, 217, 100) : Color.rgb(200, 200, 200));
        canvas.drawRoundRect(mTrack, h / 2, h / 2, mPaint);
        mPaint.setColor(Color.WHITE);
        float radius = h / 2 - 2;
        canvas.drawCircle(h / 2 + mPosition * (w - h), h / 2, radius, mPaint);
    }
}
