/*
 * Shows a draggable overlay window for a video call that can host a SurfaceView preview, with
 * buttons that return to Z106wCameraCall or end the call. onCreate runs initWindow, which inflates
 * the layout and adds it to the WindowManager, and then initFloating, which needs that layout for
 * its views and listeners. Tapping the window toggles a close button, and a Timer hides the button
 * again after 3 seconds by posting to sizeChangeHandler. FloatingListener moves the window while
 * the finger drags and suppresses the tap when the release point differs from the press point.
 * onDestroy cancels the timer and removes the overlay.
 */
package com.ralrebex.sipua.ui;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.z106w.ui.Z106wCameraCall;

import java.util.Timer;
import java.util.TimerTask;

public class FloatVideoWindowService extends Service {

    private View mFloatingLayout;  ///引入的布局

    ////悬浮窗//////

    private WindowManager mWindowManager;  ///WindowManager对象，用来底层更新View的位置

    ///布局画面参数，通过设置可以显示在不同的位置
    private WindowManager.LayoutParams wmParams;

    ///////////////////////////////////

    private LinearLayout smallSizePreviewLayout;

    private LayoutInflater inflater;  ///用来添加布局的

    private ImageView closebtn;

    /**
     * True while the close button is shown. It is changed by onBigWindowClickedEvent and by
     * sizeChangeHandler, both on the main thread.
     */
    private boolean isShowViewFlag;

    /**
     * 更新浮动窗口布局位置使用
     */
    private int mTouchStartX;
    private int mTouchStartY;
    private int mTouchCurrentX;
    private int mTouchCurrentY;
    /**
     * 暂停位置使用
     */
    private int mStopX;
    /**
     * Release position, compared with mStartX and mStartY on ACTION_UP to decide whether the
     * gesture was a drag.
     */
    private int mStopY;
    private boolean isMove;   ///移动标识位
    /**
     * Press position. Unlike mTouchStartX, it is not advanced during moves, so it measures the
     * whole gesture.
     */
    private int mStartX;
    private int mStartY;

    /**
     * Created anew each time the close button is shown, and kept so that a later tap or onDestroy
     * can cancel a pending hide.
     */
    private Timer timer;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new FloatVideoWindowService.MyBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initWindow();  ///初始化窗口

        initFloating();  ///初始化浮窗

        initSurface(); ///初始化surface

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling first stops a pending hide from posting to sizeChangeHandler after the
        // service is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if(mFloatingLayout != null) {
            //移除悬浮窗口
            mWindowManager.removeView(mFloatingLayout);
            mFloatingLayout = null;
        }
    }


    /**
     * 初始化windowManager
     */
    private void initWindow() {
        ///////////////////////////////////////////////////
        //赋值WindowManager&LayoutParams.
        mWindowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);

        wmParams = getParams_2();

        //浮动窗口按钮
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;  ///调整悬浮窗口至左上角
        // With LEFT|TOP gravity these are pixel offsets from the top-left corner, and
        // FloatingListener changes them during a drag.
        wmParams.x = 70;
        wmParams.y = 210;

        ////////////////////////////////////////////////

        inflater = LayoutInflater.from(getApplicationContext());

        mFloatingLayout = inflater.inflate(R.layout.alert_float_video_layout, null);

        //添加mFloatingLayout
        mWindowManager.addView(mFloatingLayout, wmParams);

    }

    /**
     * 获取LayoutParams对象
     */
    private WindowManager.LayoutParams getParams_2() {
        wmParams = new WindowManager.LayoutParams();
        //设置的是系统顶级窗口，显示在最上层
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        //设置可以显示在状态栏上
        wmParams.flags =

                ///表示 Window 不能获得焦点，不能选中 Window 内的子集件，即悬浮窗不能选中里面的 EditView 开始输入文字
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE

                        ///事件可以穿透 Window
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        //////////////////////////////////////////////////////////////////////////////
        //设置悬浮窗口长宽数据
        wmParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        wmParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;

        return wmParams;
    }

    /**
     * 消息处理器，收到消息后隐藏悬浮窗关闭按钮
     */
    Handler sizeChangeHandler = new Handler() {
        // The handler is created while the service object is constructed, on the main thread, so
        // messages posted from the Timer thread are handled where views may be changed.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // What 1 is the only message sent, posted by the Timer in onBigWindowClickedEvent.
            // Checking isShowViewFlag makes a late message do nothing when a tap has already
            // hidden the button.
            if (msg.what == 1 && isShowViewFlag) {
                isShowViewFlag = false;
                if (closebtn != null) {
                    closebtn.setVisibility(View.GONE);
                }
            }
        }
    };

    private void initSurface() {
    }

    /**
     * 把surfaceView从原父布局移除后放入小窗布局，并置于媒体层之上显示
     */
    private void addIntoSmallSizePreviewLayout(SurfaceView item) {
        // A View can have only one parent, so it is detached first; otherwise addView would throw
        // IllegalStateException.
        if (item.getParent() != null) {
            ((ViewGroup) item.getParent()).removeView(item);
        }

        smallSizePreviewLayout.removeAllViews();
        smallSizePreviewLayout.addView(item);
        // Places this SurfaceView's surface above other SurfaceViews in the window but still
        // behind the window's regular views, so another video surface does not cover the small
        // preview.
        item.setZOrderMediaOverlay(true);
    }

    /**
     * 初始化浮窗
     */
    private void initFloating() {
        smallSizePreviewLayout = mFloatingLayout.findViewById(R.id.small_size_preview);

        RelativeLayout relativeLayout = mFloatingLayout.findViewById(R.id.small_size_preview1);

        // Both buttons sit inside small_size_preview1, the same view that receives the tap toggle
        // and the drag listener.
        ImageView suoxiao = relativeLayout.findViewById(R.id.suoxiao);
        closebtn = relativeLayout.findViewById(R.id.closebtn);

        //添加点击事件
        suoxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                // Service context.
                Intent it2 = new Intent(FloatVideoWindowService.this, Z106wCameraCall.class);
                it2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                FloatVideoWindowService.this.startActivity(it2);
            }
        });

        // This click fires only when FloatingListener returns false on ACTION_UP, that is, when
        // the finger lifts at the same raw point where it went down.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBigWindowClickedEvent();
            }
        });

        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });

        ///给浮窗布局设置触摸监听器
        relativeLayout.setOnTouchListener(new FloatingListener());
    }

    /**
     * 拒绝并结束视频通话
     */
    private void showDialog() {
        // Ends the call right away, with no confirmation: reject, then endCameraCall, on the
        // shared Z106wCameraCall instance.
        Z106wCameraCall.getsInstance().reject();
        Z106wCameraCall.getsInstance().endCameraCall();
    }

    /**
     * 大窗口点击事件
     */
    public void onBigWindowClickedEvent() {
        // The first tap shows the close button and schedules a hide after 3000 ms. A tap while the
        // button is shown hides it at once without cancelling the timer, and that timer's later
        // message is then ignored. Example: a tap at 0 s shows the button, a tap at 1 s hides it,
        // and a tap at 2 s shows it again and replaces the timer, so the button hides at 5 s.
        if (isShowViewFlag) {
            isShowViewFlag = false;
            if (closebtn != null) {
                closebtn.setVisibility(View.GONE);
            }
        } else {
            isShowViewFlag = true;
            if (closebtn != null) {
                closebtn.setVisibility(View.VISIBLE);
            }
            // Replacing any earlier timer keeps a hide scheduled by an earlier tap from cutting
            // the new 3-second period short.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (sizeChangeHandler == null) {
                        return;
                    }
                    // The timer thread does not touch views itself; it only posts a message, and
                    // the handler hides the button on the main thread.
                    sizeChangeHandler.sendEmptyMessage(1);
                }
            }, 3000);
        }
    }

    /**
     * 创建内部类用来返回服务
     */
    public class MyBinder extends Binder {
        /**
         * Returns the running service so that a bound client in the same process can call it
         * directly.
         */
        public FloatVideoWindowService getService() {
            return FloatVideoWindowService.this;
        }
    }


    //定义浮动窗口触摸监听器
    private class FloatingListener implements View.OnTouchListener {
        /**
         * Dragging uses raw screen deltas and resets the start point after each move. Example:
         * start 300, move to 320 adds 20 to x, and the next move counts from 320. The tap test
         * uses raw screen getRawX/getRawY from DOWN to UP.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //按下时刻移动标识位置false
                    isMove = false;
                    mTouchStartX = (int) event.getRawX();
                    mTouchStartY = (int) event.getRawY();
                    mStartX = (int) event.getRawX();
                    mStartY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    mTouchCurrentX = (int) event.getRawX();
                    mTouchCurrentY = (int) event.getRawY();
                    // With LEFT|TOP gravity the window follows the finger on both axes. The root
                    // mFloatingLayout is moved, not the touched view v.
                    wmParams.x += mTouchCurrentX - mTouchStartX;
                    wmParams.y += mTouchCurrentY - mTouchStartY;
                    mWindowManager.updateViewLayout(mFloatingLayout, wmParams);

                    mTouchStartX = mTouchCurrentX;
                    mTouchStartY = mTouchCurrentY;
                    break;
                case MotionEvent.ACTION_UP:
                    ///对更新的移动的位置进行判断更新
                    mStopX = (int) event.getRawX();
                    mStopY = (int) event.getRawY();
                    // A change of 1 pixel or more on either axis counts as a move. Example: a
                    // press at (300, 500) and a release at (300, 501) set isMove, and the click is
                    // dropped.
                    if (Math.abs(mStartX - mStopX) >= 1 || Math.abs(mStartY - mStopY) >= 1) {
                        isMove = true;
                    }
                    break;
            }

            // isMove is false from ACTION_DOWN through every ACTION_MOVE, so the view's own touch
            // handling still receives those events. Only an ACTION_UP at a different point returns
            // true, which consumes the release and cancels the click.
            return isMove;
        }
    }

}
