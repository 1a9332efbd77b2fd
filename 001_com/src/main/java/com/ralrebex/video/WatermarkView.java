/*
 * Draws the current time as text over the view, redrawing once a second while attached to a
 * window. Each constructor builds the paint, a formatter, a main-looper Handler and a runnable
 * that invalidates the view and reposts itself 1000 ms later. Attaching posts that runnable and
 * detaching removes it, so the ticking only runs between those two events. onDraw formats the time
 * afresh on every frame. The setters change the paint, position or pattern without invalidating,
 * so changes appear at the next tick.
 */
package com.ralrebex.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 带时间水印的自定义View
 * 该View允许添加可自定义的时间戳水印，包括自定义颜色、大小、位置和阴影
 */
public class WatermarkView extends View {
    // 默认配置
    private int textColor = Color.WHITE;
    private int shadowColor = Color.BLACK;
    private float textSize = 40f;
    private float shadowRadius = 5f;
    private float shadowDx = 5f;
    private float shadowDy = 5f;
    private float posX = 50f;     // 水印X位置
    /**
     * A negative y is measured up from the bottom edge: the default -50 places the text baseline
     * 50 pixels above the bottom.
     */
    private float posY = -50f;     // 水印Y位置
    
    private Paint paint;
    private SimpleDateFormat timeFormat;
    private Handler handler;
    private Runnable updateRunnable;
    
    public WatermarkView(Context context) {
        super(context);
        paint = new Paint();
        timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Bound to the main looper so invalidate always runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        initPaint();
        
        // Reposting itself at the end of each run forms the one-second loop; only removeCallbacks
        // in onDetachedFromWindow stops it.
        updateRunnable = new Runnable() {  
            @Override  
            public void run() {  
                invalidate(); // 强制重绘  
                handler.postDelayed(this, 1000); // 每秒更新一次  
            }  
        };  
        
    }
    
    public WatermarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        handler = new Handler(Looper.getMainLooper());
        initPaint();
        
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                invalidate(); // 强制重绘
                handler.postDelayed(this, 1000); // 每秒更新一次
            }
        };
    }
    
    /**
     * 初始化画笔参数
     */
    private void initPaint() {
        // Reads the default fields, so their initial values are what a freshly built view draws
        // with.
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setAntiAlias(true);
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    } 
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted without delay, so the first redraw is requested as soon as the view is attached.
        handler.post(updateRunnable);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        // Removing the runnable stops the self-reposting loop, so no redraws are scheduled once
        // the view is detached.
        handler.removeCallbacks(updateRunnable);
        super.onDetachedFromWindow();
    }
    /**
     * 绘制水印
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制当前时间，支持负数位置（负数表示从底部开始计算）
        float adjustedY = posY;
        // Example: with a view height of 800 and posY of -50, adjustedY becomes 750; zero and
        // positive values are used from the top unchanged.
        if (posY < 0) {
            // 如果是负数，则转换为从底部开始计算的位置
            adjustedY = getHeight() + posY;
        }
        
        // posX is the left edge of the text and adjustedY its baseline.
        canvas.drawText(
            timeFormat.format(new Date()),
            posX,
            adjustedY,
            paint
        );
    }
    
    /**
     * 设置水印文字颜色
     * @param color 颜色值
     */
    public void setTextColor(int color) {
        textColor = color;
        // The field only records the color; drawing uses the paint, which is updated directly.
        paint.setColor(color);
    }
    
    /**
     * 设置水印文字大小
     * @param size 字体大小
     */
    public void setTextSize(float size) {
        textSize = size;
        paint.setTextSize(size);
    }
    
    /**
     * 设置水印位置
     * @param x X坐标
     * @param y Y坐标，负数表示从底部开始计算
     */
    public void setPosition(float x, float y) {
        posX = x;
        // No invalidate here, so the new position shows on the next scheduled redraw, at most
        // about a second later.
        posY = y;
    }
    
    /**
     * 设置阴影效果
     * @param radius 阴影半径
     * @param dx X方向偏移
     * @param dy Y方向偏移
     * @param color 阴影颜色
     */
    public void setShadow(float radius, float dx, float dy, int color) {
        shadowRadius = radius;
        shadowDx = dx;
        shadowDy = dy;
        shadowColor = color;
        paint.setShadowLayer(radius, dx, dy, color);
    }
    
    /**
     * 设置时间格式
     * @param format 时间格式字符串
     */
    public void setDateFormat(String format) {
        // Changes the formatter that onDraw uses on its next frame; an invalid pattern makes
        // applyPattern throw IllegalArgumentException.
        timeFormat.applyPattern(format);
    }
}
