/*
 * Shows the back camera's preview on this view's surface and, while recording is on, redraws a
 * timestamp onto that same surface about once a second. The surface callbacks drive the camera:
 * creation opens and starts the preview, each size change stores the new width and height and
 * restarts the preview, and destruction releases the camera and zeroes the size. startRecording
 * sets the flag, formats the first time and starts a background thread that sleeps, refreshes
 * mCurrentTime and draws. stopRecording only clears the flag. Drawing is skipped until the surface
 * is valid and has a positive size.
 */
package com.ralrebex.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 带时间水印的SurfaceView，用于显示摄像头预览并叠加时间戳
 */
public class WatermarkSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "WatermarkSurfaceView";
    
    // 摄像头相关
    private Camera mCamera;
    private SurfaceHolder mHolder;
    
    // 水印相关
    private Paint mTextPaint;
    /**
     * Written by updateTime on both the caller's thread and the timer thread, and read by
     * drawWatermark; null until startRecording runs.
     */
    private String mCurrentTime;
    /**
     * Set from surfaceChanged and reset to zero on destroy; drawWatermark uses these as the dirty
     * rect and refuses to draw while either is zero.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Volatile because the caller writes it while the timer thread reads it in its loop condition.
     */
    private volatile boolean mIsRecording = false;
    /**
     * The loop compares itself against this field, so assigning a new thread makes any older loop
     * exit at its next check.
     */
    private volatile Thread mTimeThread;
    
    // 时间更新线程
    private Runnable mTimeUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            // Each pass sleeps first, so the first redraw comes about a second after
            // startRecording, and a loop told to stop still finishes its current sleep, update and
            // draw before exiting.
            while (mIsRecording && Thread.currentThread() == mTimeThread) {
                try {
                    Thread.sleep(1000); // 每秒更新一次
                    updateTime();
                    drawWatermark();
                } catch (InterruptedException e) {
                    // An interrupt is only printed here; the loop then rechecks its two conditions
                    // rather than ending on the interrupt itself.
                    e.printStackTrace();
                }
            }
        }
    };
    
    public WatermarkSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    /**
     * Set true in surfaceCreated and false in surfaceDestroyed; drawWatermark checks it before
     * touching the holder.
     */
    private boolean mSurfaceValid = false; // Tracks if the surface is ready for drawing

    private void init() {
        mHolder = getHolder();
        mHolder.addCallback(this);
        mHolder.setFormat(PixelFormat.TRANSPARENT); // Ensure transparent format
        setZOrderOnTop(true); // Render on top of other UI elements
        
        // 初始化文本画笔
        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(50);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setShadowLayer(5f, 3f, 3f, Color.BLACK); // 添加阴影以增加可见性
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated: Surface is created.");
        mSurfaceValid = true;
        startCameraPreview();
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mHolder.getSurface() == null) {
            return; // 防止surface不存在导致错误
        }
        
        // Stored before restarting the preview so the next drawWatermark uses the new size.
        mWidth = width;
        mHeight = height;
        
        // 当尺寸变化时重新启动摄像头预览
        stopCameraPreview();
        // Stopping first releases the Camera opened earlier, because startCameraPreview always
        // opens a new one.
        startCameraPreview();
    }
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed: Surface is destroyed.");
        stopCameraPreview();
        mSurfaceValid = false; // Surface is no longer valid
        // With a zero size drawWatermark returns early until surfaceChanged supplies a new size.
        mWidth = 0; // Reset dimensions
        mHeight = 0;
    }
    
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // 这里可以处理预览帧数据，但我们主要使用相机的预览功能
        // 水印通过在绘制层上覆盖实现
    }
    
    /**
     * Opens the back camera, binds its preview to mHolder and registers this view for preview
     * frames; only IOException is caught here.
     */
    private void startCameraPreview() {
        try {
            // 打开后置摄像头
            mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            mCamera.setPreviewDisplay(mHolder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
            Log.d(TAG, "Camera preview started.");
        } catch (IOException e) {
            Log.e(TAG, "Error starting camera preview: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    private void stopCameraPreview() {
        if (mCamera != null) {
            // The callback is cleared before stopping so onPreviewFrame receives no frames after
            // release; the null check lets repeated calls do nothing.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            Log.d(TAG, "Camera preview stopped.");
        }
    }
    
    /**
     * Locks the whole surface, clears it to transparent, then draws the current time string; the
     * canvas is posted in the finally block only if the lock returned one.
     */
    private void drawWatermark() {
        Canvas canvas = null;
        try {
            if (!mSurfaceValid || !mHolder.getSurface().isValid() || mWidth <= 0 || mHeight <= 0) {
                return;
            }
            
            // Lock, clear and draw happen while holding the holder's monitor.
            synchronized (mHolder) {
                Rect dirtyRect = new Rect(0, 0, mWidth, mHeight);
                canvas = mHolder.lockCanvas(dirtyRect);
                
                if (canvas != null) {
                    // Clear previous watermark using PorterDuff.Mode.CLEAR
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    
                    // 在左上角绘制时间水印
                    if (mCurrentTime != null) {
                        // The y value is the text baseline, so with text size 50 the glyphs sit
                        // just above y=100, starting 50 pixels from the left edge.
                        canvas.drawText(mCurrentTime, 50, 100, mTextPaint);
                    }
                }
            }
        } finally {
            if (canvas != null) {
                try {
                    // Posting in finally returns the locked canvas even if drawing threw.
                    mHolder.unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    private void updateTime() {
        // A new formatter is built on each call, so no formatter instance is shared between the
        // caller's thread and the timer thread.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        mCurrentTime = sdf.format(new Date());
    }
    
    /**
     * 启动水印更新线程
     */
    public void startRecording() {
        // The flag is set and mTimeThread assigned before start, so both loop conditions already
        // hold when the thread first checks them.
        mIsRecording = true;
        updateTime();
        mTimeThread = new Thread(mTimeUpdateRunnable);
        mTimeThread.start();
    }
    
    /**
     * 停止水印更新
     */
    public void stopRecording() {
        // The thread notices this only after its current sleep and may draw once more before it
        // exits.
        mIsRecording = false;
    }
    
    /**
     * 获取SurfaceHolder
     */
    public SurfaceHolder getSurfaceHolder() {
        // Returns the holder the camera preview is attached to.
        return mHolder;
    }
}
