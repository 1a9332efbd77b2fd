/*
 * Downloads a newer APK in the background when the service is started with a "currentVersion"
 * extra, shows progress in a custom notification, then hands the file to the system package
 * installer. onStartCommand prepares the save directory and the notification, then starts the
 * download. The download callbacks post percent values to a Handler, which rewrites the
 * RemoteViews and reposts notification 0. The view, notification and manager fields are shared by
 * all these paths, so initNotification must run before any callback fires. Success and error both
 * end with stopSelf, and onDestroy then cancels notification 0.
 */
package com.ralrebex.im.module.setting.version;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.belritia.im.kit.http.HttpProcessor;
import com.belritia.im.kit.utils.ToastUtils;
import com.ralrebex.sipua.R;

import java.io.File;

import org.xutils.common.Callback;

/**
 * 版本更新服务
 */
public class VersionUpdateService extends Service {
    private String savePath = null;
    private RemoteViews view = null;
    private Notification notification = new Notification();
    private NotificationManager manager = null;
    /**
     * Built when the service object is created, so its messages run on that thread's Looper;
     * msg.what carries a percent from 0 to 100, and returning false lets the Handler's default
     * handling run afterwards.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int currentProgress = msg.what;
            view.setProgressBar(R.id.version_progress, 100, currentProgress, false);
            view.setTextViewText(R.id.version_tv, currentProgress + "/100");
            view.setImageViewResource(R.id.version_image, R.drawable.ic_launcher);
            notification.contentView = view;
            manager.notify(0, notification);
            return false;
        }
    });

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one without the extra, ends the command at once; 0 is
        // START_STICKY_COMPATIBILITY.
        if (intent == null) {
            return 0;
        }
        if (!intent.hasExtra("currentVersion")) {
            return 0;
        }
        savePath = VersionConfig.SavePath;
        File file = new File(savePath);
        // mkdirs also creates any missing parent folders.
        if (!file.exists()) {
            file.mkdirs();
        }
        initNotification();
        // Throws ClassCastException if the extra holds another type.
        VersionBean currentVersionInfo = (VersionBean) intent.getSerializableExtra("currentVersion");

        String downloadUrl = currentVersionInfo.getInstallUrl();
        // The target path is the save directory, a fixed prefix, the short version and ".apk";
        // version "2.1" gives SavePath + prefix + "2.1.apk".
        final String newFilePath = VersionConfig.SavePath + "BeingChat" + currentVersionInfo.getVersionShort() + ".apk";
        HttpProcessor.DownLoadFile(downloadUrl, newFilePath, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                ToastUtils.showLong(VersionUpdateService.this, "已检测到最新版本! 正在开始下载!");
                manager.notify(0, notification);
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Multiplying before dividing keeps the percent under integer division: 512 of
                // 2048 bytes gives 51200 / 2048 = 25; a total of 0 throws ArithmeticException.
                int currentProgress = (int) (current * 100 / total);
                // Sends the update through the Handler, so notification edits happen on the
                // Handler's thread.
                Message message = handler.obtainMessage();
                message.what = currentProgress;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(File result) {
                notification.contentView.setTextViewText(R.id.version_tv, "下载成功!");
                ToastUtils.showShort(VersionUpdateService.this, "已下载至" + VersionConfig.SavePath + "目录下");
                try {
                    // Pauses two seconds before launching the installer.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                final File file = new File(newFilePath);
                if (file.exists()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK is required to start an activity from a Service context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Uri.fromFile with the APK MIME type lets the system route the intent to the
                    // package installer.
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    startActivity(intent);
                }
                // Stops the service, which leads to onDestroy and removes the progress
                // notification.
                stopSelf();
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                stopSelf();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Sets up the shared notification: the launcher icon, the NotificationManager, and a
     * RemoteViews layout whose bar starts at 0 of 100.
     */
    private void initNotification() {
        notification.icon = R.drawable.ic_launcher;
        manager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
        view = new RemoteViews(this.getPackageName(), R.layout.version_notifation_custom_view);
        notification.contentView = view;
        notification.contentView.setProgressBar(R.id.version_progress, 100, 0, false);
        notification.contentView.setTextViewText(R.id.version_tv, "100%");
        notification.contentView.setImageViewResource(R.id.version_image, R.drawable.ic_launcher);
    }

    @Override
    public void onDestroy() {
        if (manager != null) {
            manager.cancel(0);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
