/*
 * Plays a local video file whose path arrives in the "videoUrl" intent extra, in a VideoView with
 * a MediaController attached. The top bar hides itself three seconds after playback starts through
 * a delayed HIDE_TOPBAR message on mhandler. A touch toggles the bar, and showing it restarts that
 * delay. The bar also hides when playback completes, and the right-hand top bar button closes the
 * screen.
 */
package com.belritia.im.kit.module.common;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.belritia.im.kit.R;
import com.belritia.im.kit.base.ArrowIMBaseActivity;
import com.belritia.im.kit.tools.media.audio.AudioPlayer;
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.utils.ToastUtils;

import java.io.File;

/**
 * 播放视频的窗口
 */
public class PlayVideoAct extends ArrowIMBaseActivity {

    private VideoView videoView;
    private LinearLayout allLinear;
    private MediaController mController;
    /**
     * Delay in milliseconds before the top bar is hidden again.
     */
    private static final int sDefaultTimeout = 3000;
    private static final int HIDE_TOPBAR = 777;
    private boolean isShowTopBar = false;
    /**
     * Runs on the thread that created the activity, so it can change topBar directly.
     */
    private Handler mhandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == HIDE_TOPBAR) {
                topBar.setVisibility(View.INVISIBLE);
                isShowTopBar = false;
            } else if (msg.what == 22) {
                ToastUtils.showShort(CTX, "4844346345");
            }
            // Returning false does not stop the Handler's own handleMessage from running after
            // this callback.
            return false;
        }
    });

    @Override
    protected int getContentViewID() {
        return R.layout.video_dialog;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // This must run first, because videoView is used by the listeners set just below.
        init();
        topBar.setcancleArrow(true);
        topBar.setRightText(getString(R.string.close));
        topBar.setActTitle(getString(R.string.video_chat_input_view));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                topBar.setVisibility(View.INVISIBLE);
                isShowTopBar = false;
            }
        });
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isShowTopBar) {
                    topBar.setVisibility(View.VISIBLE);
                    isShowTopBar = true;
                    // Any pending hide is dropped before a new one is posted, so each touch that
                    // shows the bar gets a full three seconds. For example, a touch at 2.5 s
                    // pushes the hide to 5.5 s instead of 3 s.
                    mhandler.removeMessages(HIDE_TOPBAR);
                    sendMsg();
                } else {
                    topBar.setVisibility(View.INVISIBLE);
                    isShowTopBar = false;
                }
                // Returning false lets the VideoView handle the same touch as well.
                return false;
            }
        });
        // 加入相应的mediacontroller
        mController = new MediaController(this);
        String videoUrl = getIntent().getStringExtra("videoUrl");
        // A missing path and a path to a file that does not exist both show the same "file does
        // not exist" toast, and nothing plays.
        if (!StringUtils.isEmpty(videoUrl)) {
            File file = new File(videoUrl);
            if (file.exists()) {
                startVideo(videoUrl);
                sendMsg();
            } else {
                ToastUtils.showShort(CTX,"文件不存在！");
            }
        } else {
            ToastUtils.showShort(CTX,"文件不存在！");
        }

    }

    private void init() {
        allLinear = (LinearLayout) findViewById(R.id.allLinear);
        videoView = (VideoView) findViewById(R.id.vv_video);
    }

    /**
     * 延时隐藏标题栏
     */
    private void sendMsg() {
        Message msg = Message.obtain();
        msg.what = HIDE_TOPBAR;
        mhandler.sendMessageDelayed(msg, sDefaultTimeout);
    }

    /**
     * 播放视频
     *
     * @param path
     */
    private void startVideo(String path) {
        if (!StringUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                videoView.setVideoPath(file.getAbsolutePath());
                videoView.setMediaController(mController);
                mController.setMediaPlayer(videoView);
                // The MediaController is wired both ways here: the view shows it, and it drives
                // the view's playback.
                videoView.start();
            } else {
                ToastUtils.showShort(CTX, R.string.unknow_video_url);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Asks the shared AudioPlayer to destroy its media player when this screen closes.
        AudioPlayer.getInstance().destroyMediaPlayer();
        // Drops a pending hide, so mhandler does not touch topBar after the activity is gone.
        mhandler.removeMessages(HIDE_TOPBAR);
        super.onDestroy();
    }

    @Override
    public void onRightClick(View view) {
        finish();
    }

}
