/*
 * Counts down to a fixed end time on SystemClock.elapsedRealtime, calling onTick at each interval
 * and onFinish at the end. start records the end time and posts one message; each handled message
 * recomputes the time left and schedules the next. cancel sets a flag and drops pending messages.
 */
package com.belritia.im.kit.tools.media.audio;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class NewCountDownTimer {
    private static final int MSG = 1;

    // 毫秒为单位
    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private long mStopTimeInFuture;
    private boolean mCancelled = false;

    public NewCountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public final synchronized void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    public final synchronized NewCountDownTimer start() {
        mCancelled = false;
        // A duration of zero or less calls onFinish at once, on the calling thread, with no tick.
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture; // 结束的时间点
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    /**
     * 每隔一个时间间隔调用一次
     * @param millisUntilFinished
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * 结束时被调用
     */
    public abstract void onFinish();

    // 倒计时器主体
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Holds the same lock as cancel, so once cancel has run, a message already being
            // dispatched sees the flag and stops.
            synchronized (NewCountDownTimer.this) {
                if (mCancelled) {
                    return;
                }
                // 剩余的毫秒数。
                final long millisLeft = mStopTimeInFuture
                        - SystemClock.elapsedRealtime();
                // With less than one interval left, it waits out the remainder without a tick: for
                // example, 400 ms left with a 1000 ms interval waits 400 ms, then finishes.
                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < mCountdownInterval) {
                    // 剩余的毫秒数少于执行时间间隔
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    // The next message is due one interval after this tick began, minus the time
                    // onTick ran. Overruns skip missed ticks: interval 1000 with onTick taking
                    // 2500 gives -1500, then -500, then a 500 ms delay.
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // 去除滴答所用的时间
                    long delay = lastTickStart + mCountdownInterval
                            - SystemClock.elapsedRealtime();

                    // 特殊情况：用户在滴答之间有相当长暂停了时间。
                    while (delay < 0) {
                        delay += mCountdownInterval;
                    }

                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
