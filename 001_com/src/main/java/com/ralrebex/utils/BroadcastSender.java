/*
 * Sends a start broadcast every 1.5 seconds until stopped, then sends one end broadcast. The
 * constructor sets up the handler and a self-reposting runnable only when
 * SkinUtils.screenVersion() is 8; otherwise the fields stay null and both public methods do
 * nothing, because they repeat the same check.
 */
package com.ralrebex.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.ralrebex.skin.SkinUtils;

public class BroadcastSender {
    private Handler handler;
    private Runnable broadcastRunnable;
    private Context context;

    private static final String ACTION_START = "com.aoro.poc.send.start";
    private static final String ACTION_END ="com.aoro.poc.send.end";

    private static final long INTERVAL_MS = 1500;

    public BroadcastSender(Context context) {
        if(SkinUtils.screenVersion() == 8){
            this.context = context;
            // The no-argument Handler binds to the calling thread's Looper, so the object must be
            // built on a thread that has one, such as the main thread.
            handler = new Handler();
            broadcastRunnable = new Runnable() {
                @Override
                public void run() {
                    // 发送广播
                    Intent intent = new Intent(ACTION_START);
                    context.sendBroadcast(intent);
                    Log.e("obj12","开始发送");
                    // 重新安排Runnable以便再次执行
                    handler.postDelayed(this, INTERVAL_MS);
                }
            };
        }
    }

    /**
     * 开始周期性发送广播
     */
    public void startPeriodicBroadcast() {
        if(SkinUtils.screenVersion() == 8) {
            handler.removeCallbacks(broadcastRunnable); // 清除之前的任务以防重复调度
            // The first broadcast fires after 1500 ms, and each run then reposts itself. Removing
            // any earlier post first keeps repeated start calls from doubling the rate.
            handler.postDelayed(broadcastRunnable, INTERVAL_MS);
        }
    }

    /**
     * 停止周期性发送广播
     */
    public void stopPeriodicBroadcast() {
        if(SkinUtils.screenVersion() == 8) {
            handler.removeCallbacks(broadcastRunnable);
            // The end broadcast goes out once, after the repeating runnable has been removed, so
            // no start broadcast follows it.
            Intent intent = new Intent(ACTION_END);
            context.sendBroadcast(intent);
        }
    }
}
