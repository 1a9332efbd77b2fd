/*
 * Shows a bottom-anchored, full-width dialog while a voice clip is recorded. It has a one-minute
 * countdown label, two bar animations, and cancel and send buttons. start launches a 60-second
 * NewCountDownTimer that ticks each second and updates the label, then calls the
 * RecordFinishListener when time runs out. start also launches a java.util.Timer that posts a
 * message every 250ms. The Handler answers each message by feeding both VisualizerViews random
 * byte arrays. dismiss cancels both timers before closing.
 */
package com.belritia.im.kit.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belritia.im.kit.R;
import com.belritia.im.kit.common.interfaces.RecordFinishListener;
import com.belritia.im.kit.tools.media.audio.NewCountDownTimer;
import com.belritia.im.kit.widget.view.VisualizerView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class RecordingDialog extends Dialog {
    private Context CTX;
    private View view;
    private TextView cancelTxt;
    private TextView timeTxt;
    private VisualizerView visualizerViewLeft;
    private VisualizerView visualizerViewRight;
    private LinearLayout visualizerLeftLnear;
    private LinearLayout visualizerRightLnear;
    /**
     * Stays null until start; dismiss checks this, so dismissing before start is allowed.
     */
    private DownTimer downTimer = null;
    private TextView sendTxt;
    private View.OnClickListener clickListener;
    /**
     * Background timer that drives the bar animation; made in sendHandler and cancelled in
     * dismiss.
     */
    private Timer timer;
    private TimerTask task;

    private RecordFinishListener recordFinishListener;

    public RecordingDialog(Context context) {
        super(context);
        CTX = context;
        init();
    }

    protected RecordingDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        CTX = context;
        init();
    }

    public RecordingDialog(Context context, int themeResId) {
        super(context, themeResId);
        CTX = context;
        init();
    }

    /**
     * This is the only constructor that sets clickListener before init. With the other
     * constructors, cancel and send get a null listener.
     */
    public RecordingDialog(Context context, int themeResId,
            View.OnClickListener listener) {
        super(context, themeResId);
        CTX = context;
        this.clickListener = listener;
        init();
    }

    private void init() {
        view = LayoutInflater.from(CTX).inflate(
                R.layout.add_friend_validating_record_dialog,
                new LinearLayout(CTX));
        cancelTxt = (TextView) view.findViewById(R.id.cancelTxt);
        sendTxt = (TextView) view.findViewById(R.id.sendTxt);
        visualizerLeftLnear = (LinearLayout) view
                .findViewById(R.id.visualizerLeftLnear);
        visualizerRightLnear = (LinearLayout) view
                .findViewById(R.id.visualizerRightLnear);
        visualizerViewLeft = new VisualizerView(CTX);
        visualizerViewLeft
                .setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        visualizerLeftLnear.addView(visualizerViewLeft);
        visualizerViewRight = new VisualizerView(CTX);
        visualizerViewRight
                .setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        visualizerRightLnear.addView(visualizerViewRight);
        timeTxt = (TextView) view.findViewById(R.id.timeTxt);
        cancelTxt.setOnClickListener(clickListener);
        sendTxt.setOnClickListener(clickListener);
        // The cast requires an Activity context. The content is then given the full screen width.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) CTX).getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        int width = metrics.widthPixels;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(view, layoutParams);
        setCanceledOnTouchOutside(false);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Built without a Looper, so it runs on the thread that made the dialog. This lets
     * Timer-thread posts update the views safely.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                Random random = new Random();
                byte[] bytes = new byte[8];
                for (int i = 0; i < bytes.length; i++) {
                    // Left bars: indices 3 to 5 get 40 to 99 and the rest get 0 to 59, so the
                    // middle bars are taller. The values are random, not measured from any audio.
                    if (i > 2 && i < 6) {
                        bytes[i] = (byte) (random.nextInt(60) + 40);
                    } else {
                        bytes[i] = (byte) random.nextInt(60);
                    }
                }
                visualizerViewLeft.updateVisualizer(bytes);
                
                Random random2 = new Random();
                byte[] bytes2 = new byte[8];
                for (int i = 0; i < bytes2.length; i++) {
                    // Right bars: indices 0 to 2 get 20 to 59, indices 3 to 5 get 40 to 99, and
                    // indices 6 and 7 get 0 to 49.
                    if (i <= 2) {
                        bytes2[i] = (byte) (random2.nextInt(40) + 20);
                    } else {
                        if (i >= 6) {
                            bytes2[i] = (byte) (random2.nextInt(50));
                        } else {
                            bytes2[i] = (byte) (random2.nextInt(60) + 40);
                        }
                    }
                }
                visualizerViewRight.updateVisualizer(bytes2);
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * The first post comes after 100ms, then one every 250ms, about four bar updates per second,
     * until dismiss cancels the timer.
     */
    private void sendHandler() {
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        timer.schedule(task, 100, 250);
    }

    /**
     * Inner class, so it reaches the dialog's label and listener directly.
     */
    class DownTimer extends NewCountDownTimer {

        public DownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Called without a null check, so setFinishRecordListener must be called before the 60
            // seconds run out.
            recordFinishListener.finishRecord();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left with a two-digit field: 9500ms gives "00:09" and 45000ms
            // gives "00:45".
            if (millisUntilFinished < 10000) {
                timeTxt.setText("00:0" + (millisUntilFinished / 1000));
            } else {
                timeTxt.setText("00:" + (millisUntilFinished / 1000));
            }
        }
    }

    public RecordFinishListener getFinishRecordListener() {
        return recordFinishListener;
    }

    public void setFinishRecordListener(RecordFinishListener listener) {
        recordFinishListener = listener;
    }

    /**
     * The label starts at "01:00" to match the 60000ms countdown, which ticks every 1000ms. Each
     * call makes a new timer pair, so call it once per dialog.
     */
    public void start() {
        timeTxt.setText("01:00");
        downTimer = new DownTimer(60000, 1000);
        downTimer.start();
        sendHandler();
    }

    @Override
    public void dismiss() {
        // Cancelling both timers first stops further ticks, finish callbacks and bar posts after
        // the dialog closes.
        if (downTimer != null) {
            downTimer.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        super.dismiss();
    }
}
