/*
 * Turns system volume-change broadcasts into a spoken announcement of the new level. onReceive
 * stores the latest VOLUME_CHANGED_ACTION intent in a static field and reschedules one shared
 * Runnable for 500 ms later on a static Handler. The Runnable reads the stream-type and value
 * extras and speaks the level through Zed3SpeechSynthesizer when it differs from the last value
 * seen. It then passes the pair to setStreamsVolume. All state is static, so every receiver
 * instance shares the same pending task and last value.
 */
package com.ralrebex.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.utils.Zed3SpeechSynthesizer;

public class UnifiedVolumeBroadcastReceiver extends BroadcastReceiver {
    static boolean isFirst = false;
    /**
     * Last announced level; because it starts at 0, a first change to level 0 is not spoken.
     */
    static int oldVolumeValue = 0;
    /**
     * Handler() without a Looper binds to the looper of the thread that first loads this class,
     * and the task runs there.
     */
    private static Handler queue = new Handler();
    static Intent lastIntent = null;
    static Runnable task = new Runnable() {

        @Override
        public void run() {

            Logger.info(tag, "\r");
            if (lastIntent == null) {
                Log.e(tag, "Task#run() intent = " + lastIntent.getAction());
                queue.removeCallbacks(this);
                return;
            }
            Log.e(tag, "Task#run() intent = " + lastIntent.getAction());
            // 当前音量类型
            int currentStream = lastIntent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", 0);

            // 当前音量值
            int volumeValue = lastIntent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 0);
            // Missing extras default to 0. Only a change is spoken: values 5 then 5 speak once, 5
            // then 6 speak twice.
            if (oldVolumeValue != volumeValue) {
                oldVolumeValue = volumeValue;
                String streamType = getStreamTypeInfo(currentStream);
                Log.e(tag, "Task#run() streamType = " + streamType + ", volumeValue = " + volumeValue);
                // The spoken text is the localized volume string, then the number, then the
                // class_t string.
                String text = SipUAApp.getAppContext().getString(R.string.volume) + volumeValue + SipUAApp.getAppContext().getString(R.string.class_t);
                Log.e(tag, "Task#run() text = " + text);
                Zed3SpeechSynthesizer.startSpeakingNoLimit(text);
            }
            // Any stream type other than 10 goes to setStreamsVolume, even when the value did not
            // change.
            if (currentStream != 10) {
                setStreamsVolume(currentStream, volumeValue);
            }
        }
    };
    private static final int[] AUDIO_STREAMS = {AudioManager.STREAM_MUSIC, AudioManager.STREAM_RING, AudioManager.STREAM_VOICE_CALL};
    private static final String tag = UnifiedVolumeBroadcastReceiver.class.getSimpleName();
    private static AudioManager sAudioManager = (AudioManager) SipUAApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);

    /**
     * Logs the request and only reports whether the value is non-negative; no AudioManager call is
     * made here.
     */
    private static boolean setStreamsVolume(int currentStream, int newVolumeValue) {
        Logger.info(tag, "setStreamsVolume() currentStream = " + getStreamTypeInfo(currentStream) + ",newVolumeValue = " + newVolumeValue);
        if (newVolumeValue >= 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Maps a platform stream-type number to a readable name for logs. E.g. 3 gives STREAM_MUSIC,
     * while 10 falls to the default branch, is logged and gives UNKNOWN.
     */
    private static String getStreamTypeInfo(int streamType) {
        String streamTypeInfo = "UNKNOWN";
        switch (streamType) {
            case 0:
                streamTypeInfo = "STREAM_VOICE_CALL";
                break;
            case 1:
                streamTypeInfo = "STREAM_SYSTEM";
                break;
            case 2:
                streamTypeInfo = "STREAM_RING";
                break;
            case 3:
                streamTypeInfo = "STREAM_MUSIC";
                break;
            case 4:
                streamTypeInfo = "STREAM_ALARM";
                break;
            case 5:
                streamTypeInfo = "STREAM_NOTIFICATION";
                break;
            case 8:
                streamTypeInfo = "STREAM_DTMF";
                break;
            default:
                Logger.info(tag, "getStreamTypeInfo " + "UNKNOWN Stream, " + "streamType = " + streamType);
                break;
        }
        return streamTypeInfo;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored. The intent is kept so the delayed task reads the newest
        // extras: broadcasts at 0 ms and 300 ms leave one run at 800 ms that uses the second
        // intent.
        if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
            Log.e(tag, "Task#run() ACTION_UNIFIEDVOLUME_RECEIVER = ");
            lastIntent = intent;
            // Debounce: only the last volume change within 500 ms is handled.
            queue.removeCallbacks(task);
            queue.postDelayed(task, 500);
        }
    }
}
