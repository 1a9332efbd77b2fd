/*
 * Plays one chat voice clip at a time through a shared MediaPlayer and animates the speaker icon
 * of the row being played. startPlay toggles: with nothing playing, it prepares and starts the
 * path and loops a three-frame animation on the row's image. While a clip plays, it stops that
 * clip and puts the previous row back to its still icon. On completion the player is released and
 * stopPlay restores the icon. destroyMediaPlayer clears all static state, so getInstance then
 * builds a fresh object.
 */
package com.belritia.im.kit.tools.media.audio;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.widget.ImageView;

import com.belritia.im.kit.R;
import com.belritia.im.kit.model.chat.AudioChatBean;
import com.belritia.im.kit.model.chat.BaseChatBean;
import com.belritia.im.kit.module.chat.module.raw.ChatAudioRaw;
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.utils.ToastUtils;

/**
 * 语音播放单例类
 */
public class AudioPlayer {

    /**
     * The player, the singleton, and the row and bean from the last startPlay are static, so every
     * caller shares them until destroyMediaPlayer clears them; the animation and context belong to
     * the instance.
     */
    private static MediaPlayer mMediaPlayer;
    private static AudioPlayer audioPlayer;
    private static ChatAudioRaw chatAudioRaw;
    private Context CTX;
    private static AudioChatBean baseChatBean;
    public ChatAudioRaw getChatAudioRaw() {
        return chatAudioRaw;
    }

    public AudioChatBean getBaseChatBean() {
        return baseChatBean;
    }

    public MediaPlayer getmMediaPlayer() {
        return mMediaPlayer;
    }

    private AnimationDrawable animationDrawable;

    /**
     * 获得实例的方法
     *
     * @return 播放器实例
     */
    public static AudioPlayer getInstance() {
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer();
        }
        return audioPlayer;
    }

    /**
     * 播放音频方法，根据当前播放状态，进行播放和暂停切换
     *
     * @param path 播放源的路径或网络地址
     */
    public void startPlay(Context context, final ChatAudioRaw raw,
                          final String path, final AudioChatBean bean) {
        // The context is stored before the checks because setAnimation resolves frame drawables by
        // name through it; an empty path or a null row then returns without touching the player.
        CTX = context;
        if (StringUtils.isEmpty(path)) {
            return;
        }
        if (raw == null) {
            return;
        }
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        // The previous row and bean are captured before being replaced, so the stop branch
        // restores the icon of the clip that was actually playing rather than the one just tapped.
        final ChatAudioRaw lastRaw = chatAudioRaw;
        final AudioChatBean lastBean = baseChatBean;
        chatAudioRaw = raw;
        baseChatBean = bean;
        // A call while audio is playing only stops it and does not start the new path, so a second
        // tap on any row acts as stop.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            if (lastBean != null && animationDrawable != null) {
                animationDrawable.stop();
                animationDrawable = null;
                if (lastRaw != null) {
                    lastRaw.getAudioImg().setBackgroundResource(0);
                    if (lastBean.isComing()) {
                        lastRaw.getAudioImg().setBackgroundResource(
                                R.drawable.receive_audio_3);
                    } else {
                        lastRaw.getAudioImg().setBackgroundResource(
                                R.drawable.send_audio_3);
                    }
                }
            }
        } else {
            try {
                Mediaflag = true;
                // reset returns the reused player to its idle state so setDataSource is allowed;
                // prepare is synchronous, so a network path blocks the calling thread until it is
                // buffered.
                mMediaPlayer.reset();// 把各项参数恢复到初始状态
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                mMediaPlayer.setDataSource(path);
                mMediaPlayer.prepare(); // 进行缓冲
                mMediaPlayer.start();
                mMediaPlayer
                        .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                if (mMediaPlayer != null) {
                                    mMediaPlayer.release();
                                }
                                mMediaPlayer = null;
                                stopPlay(raw, bean);
                            }
                        });

                setAnimation(raw.getAudioImg(), bean.isComing());
                animationDrawable.start();

            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShort(context,"语音文件损坏");
            }
        }

    }

    /**
     * 设置播放动画
     */
    private void setAnimation(ImageView image, boolean inComing) {
        animationDrawable = new AnimationDrawable();
        for (int i = 1; i <= 3; i++) {
            String name;
            int id;
            if (inComing) {
                name = "receive_audio_" + i;
                id = CTX.getResources().getIdentifier(name, "drawable",
                        CTX.getPackageName());
            } else {
                name = "send_audio_" + i;
                id = CTX.getResources().getIdentifier(name, "drawable",
                        CTX.getPackageName());

            }

            Drawable drawable = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                drawable = CTX.getResources().getDrawable(id, null);
            } else {
                drawable = CTX.getResources().getDrawable(id);
            }
            animationDrawable.addFrame(drawable, 300);
        }
        animationDrawable.setOneShot(false);
        image.setBackground(animationDrawable);
    }

    /**
     * 停止播放
     */
    public void stopPlay(final ChatAudioRaw raw, final BaseChatBean bean) {
        if (raw == null) {
            return;
        }

        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable = null;
            AudioChatBean audioChatBean = (AudioChatBean) bean;
            raw.getAudioImg().setBackgroundResource(0);
            if (audioChatBean.isComing()) {
                raw.getAudioImg().setBackgroundResource(
                        R.drawable.receive_audio_3);
            } else {
                raw.getAudioImg().setBackgroundResource(
                        R.drawable.send_audio_3);
            }
        }

        if (mMediaPlayer == null) {
            return;
        }

        try {
            mMediaPlayer.stop(); // 不管是否播放都可以调用这个方法
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set to true by startPlay before each attempt and never set back, so it reports whether this
     * instance has ever tried to play.
     */
    private boolean Mediaflag = false;

    public boolean getMediaflag() {
        return Mediaflag;
    }

    public void destroyMediaPlayer() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = null;
        audioPlayer = null;
        chatAudioRaw = null;
        baseChatBean = null;
    }
}
