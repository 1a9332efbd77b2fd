/*
 * Shows a near full-screen alarm for an AlarmBean passed in the launching intent, with a title, an
 * address line, two closing buttons, a looping alarm sound and an animation on the alarm layout.
 * The sound loops because the completion listener calls playAlarm again, and playAlarm rereads the
 * notify mode each time. The screen closes on either button, on Back, Menu, Call or Confirm, or by
 * itself after 60 seconds through a delayed task on the handler. onDestroy removes that task and
 * releases the player, the wake lock and the registry entry.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.lifecycle.ActivityRegistry;
import com.ralrebex.power.WakeLockManager;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.t190.ui.BasicInjectKeyEventActivity;
import com.ralrebex.sipua.t190.util.AlarmAnimator;
import com.ralrebex.sipua.z106w.fw.util.AppSettings;
import com.ralrebex.utils.AlarmBean;
import com.ralrebex.utils.LanguageChange;

public class IotMessageNotifyActivity extends BasicInjectKeyEventActivity {
    private TextView titleView;
    private Button operationButton;
    private TextView messageView;
    private Button cancelButton;
    LinearLayout alarmLayout;
    MediaPlayer mediaPlayer;
    // 0:静音，1:播放报警声
    int mode = 0;

    /**
     * Created with the activity on the main thread, so the 60-second finish runs there; onDestroy
     * clears it so the task cannot run after the screen is gone.
     */
    Handler handler = new Handler();
    private String powerTag = "IotMessageNotifyActivity";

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
        // Height is 90% of the display height, e.g. 800 px gives 720; width is the full display,
        // and nothing behind the window is dimmed.
        p.height = (int) (d.getHeight() * 0.90); // 高度设置为屏幕的0.9
        p.width = d.getWidth();
        p.alpha = 1.0f; // 设置本身透明度
        p.dimAmount = 0.0f; // 设置黑暗度
        getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.CENTER);

        mTitleParent.setVisibility(View.GONE);

        setContentView(R.layout.lite_alarmnotify_activity);
        // The launching intent must carry an AlarmBean under "IotBean" whose title is non-null,
        // since both are used without checks.
        AlarmBean alarmBean = (AlarmBean) getIntent().getSerializableExtra("IotBean");
        alarmLayout = (LinearLayout) this.findViewById(R.id.alarm_linearlayout);
        operationButton = (Button) this.findViewById(R.id.operation_tv);
        cancelButton = (Button) this.findViewById(R.id.cancel_tv);
        titleView = (TextView) this.findViewById(R.id.sos_title_tv);
        messageView = (TextView) this.findViewById(R.id.tv_notify_msg);
        // An empty title falls back to a fixed default title.
        if (alarmBean.getTitleStr().toString().equals("")) {
            titleView.setText("提示信息");
        } else {
            titleView.setText(alarmBean.getTitleStr());
        }

        messageView.setText(alarmBean.getAddrStr());

        operationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        // create returns a prepared player, so playAlarm can call start on it directly.
        mediaPlayer = MediaPlayer.create(this, R.raw.alarm);
        // 设置循环播放
        playAlarm();
        // Each completed play rereads the mode, so switching to silent ends the loop after the
        // current play; if the first call found mode 0, nothing plays and this listener never
        // fires.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playAlarm();
            }
        });

        AlarmAnimator.getInstance().start(alarmLayout);
        Runnable releaseTask = new Runnable() {

            @Override
            public void run() {
                finish();
            }
        };

        handler.postDelayed(releaseTask, 60 * 1000);
    }

    /**
     * Only mode 1 starts playback; 0 returns early, and any other value also plays nothing.
     */
    private void playAlarm() {
        mode = AppSettings.getNotifyMode();
        Log.e("NotifyDebug" , "IotMessageNotifyActivity---mode=" + mode);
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
        // Back maps to the operation button and Menu to the cancel button; both buttons only call
        // finish, and the event still reaches the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.e("KeyDebug", "KEYCODE_BACK");
            operationButton.performClick();
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            Log.e("KeyDebug", "KEYCODE_MENU");
            cancelButton.performClick();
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
        // Removing the pending 60-second task keeps it from calling finish on a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            releasePlayer();
        }
        LanguageChange.upDateLanguage(SipUAApp.appContext);
        WakeLockManager.getInstance().release(powerTag);
        ActivityRegistry.getInstance().remove(this);
    }

    public void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                // Exceptions from stop are swallowed so release and nulling still happen; the null
                // field then turns any later call into a no-op.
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
        if (cancelButton != null) {
            cancelButton.performClick();
        }
        return true;
    }

    @Override
    protected boolean onBackDown() {
        Log.e("KeyDebug", "onBackDown");
        // Back acts as the operation button, as in onKeyDown (which a key the hooks handled no longer reaches)
        operationButton.performClick();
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
