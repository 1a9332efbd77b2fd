/*
 * Shows a small draggable overlay window during a call, with a chronometer kept in step with the
 * call's start time; tapping it reopens CallActivity2. onCreate builds the overlay in a fixed
 * order: initWindow creates the window parameters, inflates the layout and adds it to the
 * WindowManager, initFloating finds views in that layout, and initSurface then starts the
 * chronometer. onDestroy removes the overlay again. Clients that bind receive a MyBinder whose
 * getService returns this instance.
 */
package com.ralrebex.sipua.ui;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.ralrebex.sipua.R;

import java.util.Timer;

public class FloatCallWindowService extends Service {



    private LayoutInflater inflater;  ///用来添加布局的

    private View mFloatingLayout;  ///引入的布局

    ////悬浮窗//////

    private WindowManager mWindowManager;  ///WindowManager对象，用来底层更新View的位置

    ///布局画面参数，通过设置可以显示在不同的位置
    private WindowManager.LayoutParams wmParams;

    ///////////////////////////////////

    private RelativeLayout smallSizePreviewLayout;

    private ImageView closebtn;

    private Chronometer time_text;

    private boolean isShowViewFlag;


    private Timer timer;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new MyBinder. Because it hands out the service object directly, it
        // serves only clients in the same process.
        return new FloatCallWindowService.MyBinder();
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
        // Without this removal, the overlay would stay attached to the WindowManager after the
        // service ends. Resetting the field stops the view from being removed a second time.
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
        wmParams.gravity = Gravity.RIGHT | Gravity.TOP;  ///调整悬浮窗口至右上角
        // With RIGHT|TOP gravity these are pixel offsets measured from the right edge and the top
        // edge of the screen.
        wmParams.x = 70;
        wmParams.y = 210;

        ////////////////////////////////////////////////

        inflater = LayoutInflater.from(getApplicationContext());

        // The layout is inflated without a parent because the WindowManager, not a view hierarchy,
        // hosts it. Its size comes from wmParams.
        mFloatingLayout = inflater.inflate(R.layout.alert_float_call_layout, null);

        //添加mFloatingLayout
        mWindowManager.addView(mFloatingLayout, wmParams);


        mFloatingLayout.setOnTouchListener(new View.OnTouchListener() {

            // Raw screen position and window offset captured at ACTION_DOWN. Each move is measured
            // from these values, not from the previous move.
            int lastX, lastY;

            int paramX, paramY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        paramX = wmParams.x;
                        paramY = wmParams.y;
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        int distanceX = Math.abs(dx);  ///移动的距离，取绝对值
                        int distanceY = Math.abs(dy);  ///移动的距离，取绝对值

                        // The window moves only when the finger has travelled at least 2 pixels on
                        // both axes since ACTION_DOWN. Example: dx=15, dy=1 leaves the window in
                        // place; dx=15, dy=4 sets x to paramX+15 and y to paramY+4.
                        if (distanceX < 2 || distanceY < 2) {
                            return true;   ///这里是与click共同的接口
                        }
                        wmParams.x = paramX + dx;
                        wmParams.y = paramY + dy;  ///坐标实时更新
                        // 更新悬浮球控件位置
                        mWindowManager.updateViewLayout(v, wmParams);  ////mFloatingLayout通过设置OnTouchListener才能够随意移动
                        break;
                }
                // Returning true consumes every event this listener receives.
                return true;
            }
        });

    }

    /**
     * 获取LayoutParams对象
     */
    private WindowManager.LayoutParams getParams_2() {
        // getParams_2 assigns the field as well as returning it, so the assignment in initWindow
        // stores the same object.
        wmParams = new WindowManager.LayoutParams();
        //设置的是系统顶级窗口，显示在最上层
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0 (API 26) and later accept only TYPE_APPLICATION_OVERLAY for app overlay
            // windows; older releases use TYPE_PHONE.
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
     * 初始化surface要做的初始化按钮事件
     */
    private void initSurface() {
        ////判断按钮的显示情况，并且实现按钮的事件

        if(time_text != null && Constents.CallStartTime != null){
            // Copying the base from the shared Constents.CallStartTime chronometer makes this one
            // show the same elapsed call time instead of starting from zero. It runs only when
            // initFloating found time_text and a start time exists, which is why this step comes
            // after initFloating.
            time_text.setBase(Constents.CallStartTime.getBase());
            time_text.start();
        }

    }


    /**
     * 初始化浮窗
     */
    private void initFloating() {

        smallSizePreviewLayout = mFloatingLayout.findViewById(R.id.call_lay);

        time_text = mFloatingLayout.findViewById(R.id.time_text);

        smallSizePreviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a Service
                // context. The showflag extra is passed on to CallActivity2.
                Intent intent = new Intent(FloatCallWindowService.this, CallActivity2.class);
                intent.putExtra("showflag", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });

    }



    /**
     * 创建内部类用来返回服务
     */
    public class MyBinder extends Binder {
        /**
         * Returns the running service so that a bound client in the same process can call it
         * directly.
         */
        public FloatCallWindowService getService() {
            return FloatCallWindowService.this;
        }
    }



}
