/*
 * Polls a light reading once a second and switches an infrared LED on when it is dark and off when
 * it is bright, using two thresholds so the LED does not flicker near one value. onCreate reads
 * both thresholds from the shared Led instance and sends the first poll message. Each poll then
 * re-posts itself after 1000 ms until onDestroy removes it. The LED flag, counter and init flag
 * are changed only by the poll and read by onDestroy, and both run on the thread that created the
 * handler.
 */
package com.ralrebex.sipua.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ralrebex.sipua.R;
import com.ralrebex.utils.ILed;
import com.ralrebex.utils.Led;

public class InfraredLedService extends Service {

    private static final String TAG = "InfraredLedService";

    private ILed mLed;
    private int maxLightThreshold;
    private int minLightThreshold;

    /**
     * Holds the state this service last set, starting as false. It does not read the hardware.
     */
    private boolean bInfraredLedOpen;
    /**
     * Stays true until the first switch-off, so that a bright reading can force the LED off even
     * when this service never turned it on.
     */
    private boolean bInit;
    /**
     * Counts polls that met a switch condition. It is shared by both branches and reset only when
     * the LED switches.
     */
    private int timerCount;
    private int currentValue;

    private final int MSG_UPDATE_DATA = 0;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_UPDATE_DATA) {
                // Drops any other queued poll so only one polling chain stays alive.
                handler.removeMessages(MSG_UPDATE_DATA);
                controlInfraredLed();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        mLed = Led.getInstance();
        maxLightThreshold = mLed.getMaxLightThreshold();
        minLightThreshold = mLed.getMinLightThreshold();
        Log.d(TAG, "onCreate: maxLightThreshold:" + maxLightThreshold);
        timerCount = 0;
        bInit = true;
        // Starts the polling chain right away instead of waiting for onStartCommand.
        handler.sendEmptyMessage(MSG_UPDATE_DATA);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startF();
        // The system recreates the service after killing it, which runs onCreate again and
        // restarts polling.
        return START_STICKY;
    }

    private void startF() {
        Log.d(TAG, "startF");
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d(TAG, "setNotification: Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
            Intent intent = new Intent(this, MainActivity.class);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            final String CHANNEL_ID = "Infrared_id";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "channel_name", NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("channel_description");
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);
            notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setOngoing(true)
                    .setContentTitle("PttKeyService")
                    .setContentText("running")
                    .setSmallIcon(R.drawable.icon72)
                    .setPriority(Notification.PRIORITY_MIN)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();
        } else {
            notification = new Notification.Builder(this)
                    .setContentTitle("PttKeyService")
                    .setContentText("running")
                    .setSmallIcon(R.drawable.icon72)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon72))
                    .build();
        }
        Log.d(TAG, "startForeground");
        // The notification is shown as a foreground notice and then removed again with the next
        // call, so the service does not stay in the foreground.
        startForeground(1, notification);
        stopForeground(true);
    }

    private void controlInfraredLed(){
        currentValue = mLed.getLightValue();
        Log.d(TAG, "controlInfraredLed: " + currentValue);
        Log.d(TAG, "controlInfraredLed: currentValue:" + currentValue +
                ", minLightThreshold:" + minLightThreshold + ", maxLightThreshold:" + maxLightThreshold +
                ", bInfraredLedOpen:" + bInfraredLedOpen);
        // TODO: 可否只设定一个光照强度范围，而不设定两个不同状态切换的范围
        if(currentValue < minLightThreshold && bInfraredLedOpen == false){
            // Acts on the second matching poll. For example, with min 10, readings of 5 at 0 s and
            // 1 s turn the LED on at the 1 s poll.
            timerCount++;
            if(timerCount == 2){
                mLed.setInfraredLedOn();
                bInfraredLedOpen = true;
                timerCount = 0;
            }
        } else if(currentValue > maxLightThreshold && (bInfraredLedOpen == true || bInit == true)){
            // bInit lets this branch run before the LED was ever opened. Two bright polls then
            // turn it off and end the init phase.
            timerCount++;
            if(timerCount == 2){
                mLed.setInfraredLedOff();
                bInfraredLedOpen = false;
                timerCount = 0;
                bInit = false;
            }
        }
        // Re-posts on every poll, whether or not anything switched.
        handler.sendEmptyMessageDelayed(MSG_UPDATE_DATA, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Turns the LED off only if this service left it on.
        if(bInfraredLedOpen && mLed != null){
            mLed.setInfraredLedOff();
        }
        // Ends the polling chain so no poll runs after destruction.
        handler.removeMessages(MSG_UPDATE_DATA);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
