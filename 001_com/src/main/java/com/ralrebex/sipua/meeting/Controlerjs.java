/*
 * Bridges JavaScript in a WebView to native Android behaviour, with each @JavascriptInterface
 * method callable from page script. selectSpeaker switches the speakerphone. startVibrator and
 * stopVibrator start and stop a ToneGenerator held in the toneGenerator field.
 * AndroidcallInterface maps string events from the page onto MeetingMainActivity actions and short
 * toasts. The two tone methods share toneGenerator, so a start first releases any earlier
 * generator and a stop releases and clears it.
 */
package com.ralrebex.sipua.meeting;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.ralrebex.sipua.SipUAApp;

public class Controlerjs {
    private static int currVolume;
    private Context mContext;
    private Activity mActivity;
    private AudioManager audioManager;
    private boolean isSpeakerOpen;

    ToneGenerator toneGenerator = null;

    public Controlerjs(Context context,Activity activity) {
        this.mContext = context;
        this.mActivity = activity;

    }
    @JavascriptInterface
    public void selectSpeaker(boolean isSpeakerOpen){
        // The AudioManager is fetched again on every call. Any exception from the calls below is
        // caught and printed, including one caused by a null manager in the on branch.
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        try {
            if (isSpeakerOpen) {
                Log.e("devlog","开启扬声器");
                if(!audioManager.isSpeakerphoneOn())//判断扬声器是否开启
                {
                    // Volume is forced to the voice-call stream maximum only when the speaker was
                    // off and is being turned on; flag 0 changes the volume without showing any
                    // UI. If the speaker is already on, the volume is left as it is.
                    audioManager.setSpeakerphoneOn(true); // 打开扬声器
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);//最大音量
                }
            } else {

                Log.e("devlog","关闭扬声器");
                if (audioManager!=null && audioManager.isSpeakerphoneOn()) {//判断扬声器是否开启
                    audioManager.setSpeakerphoneOn(false);

                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }
    @JavascriptInterface
    public void startVibrator() {
        // Releasing any earlier generator first keeps at most one in the field, so repeated starts
        // do not pile up native tone resources.
        if (toneGenerator != null) {
            toneGenerator.stopTone();
            toneGenerator.release();
            toneGenerator = null;
        }        
        try {
            // -1: default stream type
            toneGenerator = new ToneGenerator(-1, 100);
            toneGenerator.startTone(ToneGenerator.TONE_SUP_CALL_WAITING);
            try {
                // Blocks the calling thread for one second; the tone is not stopped here and goes
                // on until stopVibrator or a later start replaces it.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        } catch (RuntimeException e) {
            // The ToneGenerator constructor throws a RuntimeException when it cannot be created;
            // clearing the field keeps stopVibrator from touching that instance.
            toneGenerator = null;
        }
    }
    @JavascriptInterface
    public void stopVibrator(){
        Log.e("devlog","关闭震动");
        if (toneGenerator != null) {
            // Stopping, releasing and nulling together make a second stop call a no-op.
            toneGenerator.stopTone();
            toneGenerator.release();
            toneGenerator = null;
        }
    }

    /*
     * 调用Android原生方法处理
     */
    @JavascriptInterface
    public void AndroidcallInterface(String value) {
        Log.e("20231225","参数55555---"+value);
        // Each check is a separate if, but the literals all differ, so at most one branch runs; an
        // unrecognised value is only logged.
        if("onJoin".equals(value)){
            MeetingMainActivity.getInstance().inviteUser();
        }

        if("onKickOut".equals(value)){
            MeetingMainActivity.getInstance().finish();
            // JavaScript interface calls do not arrive on the UI thread, so the toast is posted to
            // the main-thread handler. It uses SipUAApp.mContext rather than the meeting activity
            // that was just finished.
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext, "您已被主持人移除会议！", Toast.LENGTH_SHORT).show();
                }
            });
        }
        if("onLeave".equals(value)){
            MeetingMainActivity.getInstance().finish();
        }
        if("onEnd".equals(value)){
            MeetingMainActivity.getInstance().finish();
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext, "会议结束！", Toast.LENGTH_SHORT).show();
                }
            });
        }
        if("rejoin_fail".equals(value)){
            MeetingMainActivity.getInstance().finish();
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext, "加入会议失败！", Toast.LENGTH_SHORT).show();
                }
            });
        }
        if("join_fail".equals(value)){
            MeetingMainActivity.getInstance().finish();
            SipUAApp.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SipUAApp.mContext, "加入会议失败！", Toast.LENGTH_SHORT).show();
                }
            });
        }
        if("landscape".equals(value)){
            MeetingMainActivity.getInstance().setscreen();
        }

        if("onInvite".equals(value)){
            MeetingMainActivity.getInstance().inviteUser2();
        }
    }

}
