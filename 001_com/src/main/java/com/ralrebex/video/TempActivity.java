/*
 * Short-lived launcher screen that wakes the screen and lifts the keyguard. Half a second later it
 * opens LocalVideoRecordActivity and finishes itself.
 */
package com.ralrebex.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.Nullable;

import com.ralrebex.power.MyPowerManager;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.window.MyWindowManager;

public class TempActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyPowerManager.getInstance().wakeupScreen("LocalVideoRecordActivity");
        MyWindowManager.getInstance().disableKeyguard(TempActivity.this);//使界面可以显示在锁屏状态下
        // The delay is handled by the handler field below on the main looper, and message code 1
        // is the only one it acts on.
        handler.sendEmptyMessageDelayed(1, 500);
    }
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Set again here, as well as in the receiver, right before the recording screen
                // starts.
                Receiver.isfirst = true;
                Intent intent = new Intent(TempActivity.this, LocalVideoRecordActivity.class);
                startActivity(intent);
                TempActivity.this.finish();
            }
        }
    };
}
