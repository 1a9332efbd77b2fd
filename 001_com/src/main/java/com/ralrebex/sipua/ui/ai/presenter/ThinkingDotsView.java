/*
 * A custom view that draws three filled blue dots sliding across the middle 60% of its width and
 * swelling as they go. The constructor starts an endlessly repeating ValueAnimator. Each update
 * advances every dot's phase and calls invalidate, and onDraw turns each phase into an x position
 * and a radius. stopAnimation cancels the animator, and nothing in this class restarts it.
 */
package com.ralrebex.sipua.ui.ai.presenter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ThinkingDotsView extends View {
    private Paint dotPaint;
    private ValueAnimator animator;
    private float[] dotPositions;
    
    public ThinkingDotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(Color.parseColor("#4285F4"));
        dotPaint.setStyle(Paint.Style.FILL);
        
        // The phases start 0.3 apart so the three dots stay staggered along the track.
        dotPositions = new float[]{0f, 0.3f, 0.6f};
        startAnimation();
    }
    
    private void startAnimation() {
        animator = ValueAnimator.ofFloat(0, 1f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            for (int i = 0; i < dotPositions.length; i++) {
                // Each update callback adds a fixed 0.01 and ignores the animator's own fraction.
                // The modulo wraps the phase back to the start, for example 0.995 becomes 0.005.
                dotPositions[i] = (dotPositions[i] + 0.01f) % 1f;
            }
            invalidate();
        });
        animator.start();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        
        // Draw three dots
        for (int i = 0; i < dotPositions.length; i++) {
            // This maps phase 0..1 to 20%..80% of the width. For example, with width 200 and phase
            // 0.5, x = 40 + 60 = 100.
            float cx = width * 0.2f + width * 0.6f * dotPositions[i];
            float cy = height / 2f;
            // The radius swings between 5 and 15 px: phase 0.25 gives 15 and phase 0.75 gives 5.
            float radius = 10 + 5 * (float)Math.sin(dotPositions[i] * Math.PI * 2);
            canvas.drawCircle(cx, cy, radius, dotPaint);
        }
    }
    
    /**
     * Cancelling leaves the dots drawn at their last positions.
     */
    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }
}
