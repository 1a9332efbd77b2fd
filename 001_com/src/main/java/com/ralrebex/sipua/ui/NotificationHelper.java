/*
 * Posts high-priority notifications on one channel; tapping any of them opens EventManageActivity.
 * Each call makes sure the channel exists, raises a process-wide counter used as the badge number,
 * and posts under an id from Random.nextInt(10000). This lets successive notifications sit side by
 * side instead of replacing one another.
 */
package com.ralrebex.sipua.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.ralrebex.customgroup.EventManageActivity;
import com.ralrebex.sipua.R;

import org.dratevan.tools.Random;

public class NotificationHelper {
    private static final String CHANNEL_ID = "wechat_channel";
    /**
     * Only ever incremented in this class. Because it is static, it starts again at 0 when the
     * process restarts.
     */
    private static int messageCount = 0;

    public static void showNotification(Context context, String title, String content) {
        // On API 26 and above a notification posted to a channel that does not exist is not shown,
        // so the channel is created before notify.
        createNotificationChannel(context);
        messageCount++;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon72)
                .setContentTitle(title)
                .setContentText(content)
                .setNumber(messageCount)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setOngoing(false) // 允许左右滑动删除
                .setAutoCancel(true)
                .setContentIntent(getPendingIntent(context));

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(Random.nextInt(10000), builder.build());
    }

    private static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // High importance, together with public lockscreen visibility, lets the message show
            // as a heads-up and show in full on the lock screen.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(true); //小圆点是否显示在桌面图标上
            channel.setBypassDnd(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * Every notification uses request code 0 with FLAG_UPDATE_CURRENT, so they all share one
     * PendingIntent. CLEAR_TOP reuses an existing EventManageActivity in the task by clearing the
     * activities above it. FLAG_IMMUTABLE is required for PendingIntents on API 31 and above.
     */
    private static PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, EventManageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
