/*
 * Shows push-to-talk status in a notification by running a sticky foreground service and letting
 * other code rewrite that notification's text. onStartCommand posts a notification with
 * placeholder group and speaker labels and promotes the service to foreground. The static
 * Notification method builds one with caller-supplied text under the same id and channel, so it
 * replaces the foreground one. onDestroy cancels that id. Both builders read SipUAApp.mContext, so
 * it must be set before either runs.
 */
package com.ralrebex.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;

public class NotificationPTTService extends Service {

    public static String app_name = "PTT";

    /**
     * One id shared by startForeground, notify and cancel, so all three act on the same
     * notification.
     */
    public static final int NOTICE_ID = 101;
    public static final String CHANNEL_ID_STRING="nyd001";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        NotificationManager notificationManager = (NotificationManager) SipUAApp.mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        String title = "当前组：";
        String content = "讲话人：";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID_STRING, app_name,
                    NotificationManager.IMPORTANCE_DEFAULT);
            // A null sound keeps the channel silent, so each text update does not play a sound.
            mChannel.setSound(null,null);
            notificationManager.createNotificationChannel(mChannel);
        }

        Notification notification = new NotificationCompat.Builder(SipUAApp.mContext,CHANNEL_ID_STRING)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.icon64)
                .setWhen(System.currentTimeMillis())
                .setLargeIcon(BitmapFactory.decodeResource(SipUAApp.mContext.getResources(), R.drawable.icon64))
                .setAutoCancel(true)
                .build();

        // On Android O and later the channel must exist before this call, which is why it is
        // created above.
        startForeground(NOTICE_ID, notification);
        // After the system kills the service it restarts it with a null intent; the intent is
        // never read, so a restart shows the placeholder text again.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 更新当前组
     */
    public static void Notification(String title, String content) {

        NotificationManager notificationManager = (NotificationManager) SipUAApp.mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel is created here too because this method may run before the service has
        // started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID_STRING, app_name,
                    NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setSound(null,null);
            notificationManager.createNotificationChannel(mChannel);
        }

        Notification notification = new NotificationCompat.Builder(SipUAApp.mContext,CHANNEL_ID_STRING)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.icon64)
                .setWhen(System.currentTimeMillis())
                .setLargeIcon(BitmapFactory.decodeResource(SipUAApp.mContext.getResources(), R.drawable.icon64))
                .setAutoCancel(true)
                .build();

        // Posting under NOTICE_ID replaces the foreground notification; if the service is not
        // running, this posts a standalone notification.
        notificationManager.notify(NOTICE_ID, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Below API 18 the notification is not cancelled here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            manager.cancel(NOTICE_ID);
        }
    }
}
