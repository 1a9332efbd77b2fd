/*
 * Streams the device camera and microphone to an RTMP URL from a foreground service that is
 * started with that URL in an intent extra. onCreate sets the local server flag in Receiver,
 * registers this service for incoming-call events, posts the ongoing notification and builds the
 * RtmpCamera1. That object must exist before onStartCommand passes the URL to Startstream.
 * Connection callbacks from the streaming library show toasts on the UI thread and report status
 * codes with a padded IMEI through AihttpInterface. An incoming call stops the service, and
 * onDestroy then stops the stream, drops the camera object and clears the flag.
 */
package com.ralrebex.sipua.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pedro.rtplibrary.rtmp.RtmpCamera1;
import com.serenegiant.utils.UIThreadHelper;
import com.calrato.TranscribeMainActivity;
import com.ralrebex.sipua.z106w.ui.Z106wCameraCall;
import com.ralrebex.media.MediaRecorderListener;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.ui.http.AihttpInterface;
import com.ralrebex.utils.Tools;

import net.ossrs.rtmp.ConnectCheckerRtmp;

public class CameraPushServer extends Service implements ConnectCheckerRtmp, MediaRecorderListener {

    /*
     * 直播地址
     * */
    public static final String CMAERA_PHTH = "cmaera_url";


    private RtmpCamera1 rtmpCamera1;
    private String url ;
    private static final int NOTIID = 200;

    public static final String CHANNEL_ID_STRING = "nyd003";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service can receive a null intent, which carries no URL, so nothing is
        // started. Repeated starts still reach Startstream, which ignores them while a stream is
        // already live.
        if (intent != null){
            url = intent.getStringExtra(CMAERA_PHTH);
            Startstream(url);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static final String TAG = "CameraPushActivity";

    @Override
    public void onCreate() {
        Receiver.isLocalServer = true;
        Receiver.setListener(this);
        setupForeground();
        if (Z106wCameraCall.getsInstance() == null && TranscribeMainActivity.getsInstance() == null){
            rtmpCamera1  = new RtmpCamera1(this,this,MediaRecorder.AudioSource.DEFAULT);
        }else {
            rtmpCamera1  = new RtmpCamera1(this,this,MediaRecorder.AudioSource.DEFAULT);
        }
        // Caps the reconnect attempts that reTry in onConnectionFailedRtmp can make.
        rtmpCamera1.setReTries(10);
    }



    private void Startstream(String url){
        if (TextUtils.isEmpty(url)){
            Toast.makeText(this, "直播地址为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (Z106wCameraCall.getsInstance() == null && TranscribeMainActivity.getsInstance() == null){
        if(!rtmpCamera1.isStreaming()) {
            // && binds tighter than ||, so an active recording skips preparation, and prepareAudio
            // runs only if prepareVideo succeeded. Video is 1280x720 at 25 fps, with a bitrate of
            // 1024 * 2048 = 2,097,152 and rotation 90.
            if (rtmpCamera1.isRecording()
                    || rtmpCamera1.prepareVideo(1280, 720, 25, 1024 * 2048, false, 90)
                    && rtmpCamera1.prepareAudio()) {
                rtmpCamera1.startStream(url);
            } else {
                Toast.makeText(this, "Error preparing stream, This device cant do it",
                        Toast.LENGTH_SHORT).show();
            }
        }
        }else {
            if(!rtmpCamera1.isStreaming()) {
                if (rtmpCamera1.isRecording()
                        || rtmpCamera1.prepareVideo(1280, 720, 25, 1024 * 2048, false, 90)
                        && rtmpCamera1.prepareAudio()) {
                    rtmpCamera1.startStream(url);
                } else {
                    Toast.makeText(this, "Error preparing stream, This device cant do it",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void Stopstream() {
        // Nulling the field after stopping lets a late failure callback see that the camera is
        // gone and return without retrying.
        if (null != rtmpCamera1){
            rtmpCamera1.stopStream();
            rtmpCamera1 = null;
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("onConnectionFailedRtmp", "onDestroy ");
        Stopstream();
        // Cleared after the stream stops, so the flag is true only while this service exists.
        Receiver.isLocalServer = false;
    }

    @Override
    public void onConnectionSuccessRtmp() {
        // Library callbacks may arrive off the main thread, so the toast is posted to the UI
        // thread, while the status report below runs on the calling thread.
        UIThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CameraPushServer.this, "推流成功", Toast.LENGTH_SHORT).show();

            }
        });

        // A 14-character IMEI gets a trailing 0 to make 15 characters, and any other length is
        // sent unchanged. The same padding is applied for statuses 3 and 4.
        AihttpInterface.sendStatus(Tools.getToken(),
                DeviceInfo.IMEI.length()==14?DeviceInfo.IMEI +"0":DeviceInfo.IMEI, "2");
    }

    @Override
    public void onConnectionFailedRtmp(final String reason) {
        UIThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("onConnectionFailedRtmp", "Connection failed. " + reason);
                if (rtmpCamera1 == null) {
                    return;
                }
                // Schedules another connect after 5000 ms while the retry budget set in onCreate
                // lasts. Once reTry returns false, the failure is reported as status 3 and
                // streaming stops.
                if (rtmpCamera1.reTry(5000L, reason)) {
                    Toast.makeText(CameraPushServer.this, "Retry", Toast.LENGTH_SHORT).show();
                } else {
                    AihttpInterface.sendStatus(Tools.getToken(),
                            DeviceInfo.IMEI.length()==14?DeviceInfo.IMEI +"0":DeviceInfo.IMEI, "3");
                    rtmpCamera1.stopStream();

                }
            }
        });
    }

    @Override
    public void onDisconnectRtmp() {
        UIThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CameraPushServer.this, "Disconnected", Toast.LENGTH_SHORT).show();
            }
        });
        Log.i("onConnectionFailedRtmp", "Disconnected ");
        AihttpInterface.sendStatus(Tools.getToken(),
                DeviceInfo.IMEI.length()==14?DeviceInfo.IMEI +"0":DeviceInfo.IMEI, "4");
    }

    @Override
    public void onAuthErrorRtmp() {

    }

    @Override
    public void onAuthSuccessRtmp() {

    }

    @Override
    public void onNewBitrateRtmp(long l) {

    }

    @Override
    public void onRecorderRelease() {

    }
    /**
     * Display name of the notification channel created on API 26 and above.
     */
    public static String app_name = "Record";

    private void setupForeground(){

        NotificationManager notificationManager = (NotificationManager) SipUAApp.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26, and the channel must be created before a notification
        // is posted with its id. Its sound is cleared so the notification stays silent.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID_STRING, app_name, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setSound(null,null);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Notification notification = new NotificationCompat.Builder(SipUAApp.mContext, CHANNEL_ID_STRING)
                .setSmallIcon(R.drawable.icon64)
                .setWhen(System.currentTimeMillis())
                .setContentText("直播中···")
                .setAutoCancel(false)
                .setOngoing(true).build();
        // Promotes the service to the foreground with notification id 200, keeping the ongoing
        // notification visible while it runs.
        startForeground(NOTIID,notification);
    }

    @Override
    public void onCallIncoming(String number, String userName) {
        Log.i("onConnectionFailedRtmp", "onCallIncoming ");
        stopSelf();
    }
}
