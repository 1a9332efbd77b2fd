/*
 * Keeps a push-to-talk notification shown by a foreground service on its own channel, and lets
 * other code rewrite its title and text. onStartCommand creates the channel on Android 8.0 and
 * later and puts the service in the foreground with placeholder group and talker labels. The
 * static Notification methods build a new notification through SipUAApp.mContext under the same
 * ID, so it replaces the one on screen. onDestroy cancels it. The static methods need
 * SipUAApp.mContext to be set before they are called.
 */
package com.ralrebex.sipua.message;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;

public class NotificationPTTService extends Service {

    /**
     * Shown to the user as the channel name; both onStartCommand and the static updates use it.
     */
    public static String app_name = "PTT";
    public static final String CHANNEL_ID_STRING = "nyd002";
    /**
     * The channel ID and NOTICE_ID differ from those in NotificationService (nyd001 and 100), so
     * the two services' notifications do not replace each other.
     */
    public static final int NOTICE_ID = 102;


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Uses the application-wide context from SipUAApp rather than the service itself, the same
        // context the static updates use.
        Context context = SipUAApp.mContext;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists keeps its settings, so running this on every
            // start command is harmless.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID_STRING, app_name, NotificationManager.IMPORTANCE_DEFAULT);

            // No sound, so each title or text change stays silent.
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The starting labels read "Current group:" and "Talker:" with no values; callers fill
        // them in later through Notification(title, content).
        android.app.Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID_STRING)
                /*此处可以进行ui的绘制*/
                .setContentTitle("当前组：")
                .setContentText("讲话人：")
                .setSmallIcon(R.drawable.icon64)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .build();//此方法必须添加，否则无法显示通知

        // Enters the foreground under NOTICE_ID (102), the same ID that Notification(title,
        // content) posts under.
        startForeground(NOTICE_ID, notification);
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // never read, so a restart with a null intent changes nothing here.
        return START_STICKY;
    }


    /** Changes the title (the current group); the text goes back to the talker label. */
    public static void Notification(String title) {
        Notification(title, "讲话人：");
    }

    /**
     * Can run before the service has started, so it creates the channel itself first.
     */
    public static void Notification(String title, String content) {
        Context context = SipUAApp.mContext;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID_STRING, app_name, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setSound(null, null);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        android.app.Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID_STRING)
                /*此处可以进行ui的绘制*/
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.icon64)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .build();//此方法必须添加，否则无法显示通知
        // Posting under NOTICE_ID replaces the foreground notification's content instead of adding
        // a second notification.
        notificationManager.notify(NOTICE_ID, notification);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The notification is removed only on API 18 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Context context = this.getApplicationContext();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(NOTICE_ID);
        }
    }
}
