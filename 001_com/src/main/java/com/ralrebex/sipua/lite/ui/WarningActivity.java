/*
 * Shows a near full-screen warning with an animated GIF and a warning sound that replays while the
 * notify mode is 1. The sound replays because the completion listener calls playAlarm, which
 * rereads the mode each time and stores it in the mode field that the Back handling checks. The
 * screen closes on Back or by itself after 60 seconds through a delayed handler task; Menu, Call
 * and Confirm only log. onDestroy removes that task and releases the player, the wake lock and the
 * registry entry.
 */
package com.ralrebex.sipua.lite.ui;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralrebex.lifecycle.ActivityRegistry;
import com.ralrebex.power.WakeLockManager;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.t190.ui.BasicInjectKeyEventActivity;
import com.ralrebex.sipua.z106w.fw.util.AppSettings;
import com.ralrebex.utils.LanguageChange;

public class WarningActivity extends BasicInjectKeyEventActivity {
    private LinearLayout alarmLayout;
    ImageView imageView;
    MediaPlayer mediaPlayer;
    /**
     * Holds the last mode read by playAlarm, not a live setting; Back uses it to decide whether to
     * release the player before finishing.
     */
    private int mode = 0;

    Handler handler = new Handler();
    private String powerTag = "WarningActivity";

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageChange.upDateLanguage(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        LanguageChange.upDateLanguage(SipUAApp.appContext);

        powerTag = WakeLockManager.getInstance().acquire(powerTag);
        ActivityRegistry.getInstance().add(this);
        Display d = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        // Height is 90% of the display height, e.g. 1,280 px gives 1,152; width is the full
        // display, and nothing behind the window is dimmed.
        p.height = (int) (d.getHeight() * 0.90); // 高度设置为屏幕的0.9
        p.width = d.getWidth();
        p.alpha = 1.0f; // 设置本身透明度
        p.dimAmount = 0.0f; // 设置黑暗度
        getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.CENTER);

        mTitleParent.setVisibility(View.GONE);
        setContentView(R.layout.warn_layout);

        alarmLayout = (LinearLayout) this.findViewById(R.id.alarm_linearlayout);
        imageView = (ImageView) this.findViewById(R.id.img_iv);
        // Glide ties the load to this activity and plays the drawable resource as a GIF without
        // writing it to the disk cache.
        Glide.with(this)
                .asGif()
                .load(Integer.valueOf(R.drawable.gifphoto))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);

        mediaPlayer = MediaPlayer.create(this, R.raw.warn2);
        // 设置循环播放
        playAlarm();
        // Each completed play rereads the mode, so a change to silent ends the loop after the
        // current play; if the first read was 0, nothing starts and this listener never fires.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playAlarm();
            }
        });

        Runnable releaseTask = new Runnable() {

            @Override
            public void run() {
                finish();
            }
        };

        // Closes the warning after 60,000 ms unless the screen has already gone; onDestroy removes
        // this task.
        handler.postDelayed(releaseTask, 60 * 1000);
    }

    private void playAlarm() {
        mode = AppSettings.getNotifyMode();
        if (mode == 0) {
            return;
        }
        if (mode == 1) {
            mediaPlayer.start();
        }
    }

    @Override
    public void onBackPressed() {
        Log.e("KeyDebug", "onBackPressed");
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e("KeyDebug", "KeyEvent" + event.getAction());
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The player is released early only when the sound was enabled; otherwise onDestroy
            // releases it, and its null check skips a player already released here.
            if (mode == 1) {
                releasePlayer();
            }
            finish();
            Log.e("KeyDebug", "KEYCODE_BACK");
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            Log.e("KeyDebug", "KEYCODE_MENU");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            releasePlayer();
        }
        LanguageChange.upDateLanguage(SipUAApp.appContext);
        WakeLockManager.getInstance().release(powerTag);
        ActivityRegistry.getInstance().remove(this);
    }

    public void releasePlayer() {
        // Exceptions from stop are ignored so release and nulling still happen; nulling lets
        // onDestroy and repeated Back presses skip the release.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected boolean onMenuDown() {
        Log.e("KeyDebug", "onMenuDown");
        return true;
    }

    @Override
    protected boolean onBackDown() {
        Log.e("KeyDebug", "onBackDown");
        // Back closes the screen, as in onKeyDown (which a key the hooks handled no longer reaches)
        if (mode == 1) {
            releasePlayer();
        }
        finish();
        return true;
    }

    @Override
    protected boolean onCallDown() {
        Log.e("KeyDebug", "onCallDown");
        return onMenuDown();
    }

    @Override
    protected boolean onConfrimDown() {
        Log.e("KeyDebug", "onConfrimDown");
        return onMenuDown();
    }
}
