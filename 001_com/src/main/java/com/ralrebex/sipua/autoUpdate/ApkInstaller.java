/*
 * Installs an APK file through Android's PackageInstaller session API and logs the outcome.
 * installApk registers a broadcast receiver for a private action, streams the file into a new
 * install session, and commits the session with a PendingIntent that sends that action back to
 * this package. The system then delivers status broadcasts to the receiver. A pending-user-action
 * status opens the confirmation screen and leaves the receiver registered; any other status
 * unregisters it and logs success or failure. An IOException before commit abandons the session
 * and drops the receiver, and an opened session handle is closed in the finally block.
 */
package com.ralrebex.sipua.autoUpdate;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ApkInstaller {
    private static final String TAG = "ApkInstaller";
    /**
     * Used both as the receiver's filter and as the commit callback's action, so the two must
     * match or the result never reaches the receiver.
     */
    private static final String ACTION_INSTALL_COMPLETE = "com.ralrebex.sipua.INSTALL_COMPLETE";

    /**
     * A missing file returns before any receiver is registered, so nothing is left to clean up.
     */
    public static void installApk(final Context context, File apkFile) {
        if (!apkFile.exists()) {
            Log.e(TAG, "APK file not found: " + apkFile);
            return;
        }

        // 注册广播接收器
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                // -1 is the fallback when the extra is absent; it falls to the default branch and
                // is logged as a failure.
                int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, -1);
                if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                    // The system's own confirmation screen. NEW_TASK is needed because the context
                    // may not be an Activity, and the early return keeps the receiver registered
                    // for the final status that follows the user's choice.
                    Intent confirmIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    if (confirmIntent != null) {
                        confirmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(confirmIntent);
                        return;
                    }
                }
                // The receiver unregisters itself once it gets a final result. Each call
                // registers its own receiver, and that receiver handles one result.
                context.unregisterReceiver(this);
                switch (status) {
                    case PackageInstaller.STATUS_SUCCESS:
                        Log.i(TAG, "Install succeeded");
                        break;
                    default:
                        String message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
                        Log.e(TAG, "Install failed: " + message);
                }
            }
        };
        // Registered before the session is committed, so the result broadcast cannot arrive before
        // a receiver exists.
        context.registerReceiver(receiver, new IntentFilter(ACTION_INSTALL_COMPLETE));

        PackageInstaller.Session session = null;
        try {
            // 创建安装会话
            PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
            PackageInstaller.SessionParams params =
                    new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);

            // setInstallReason exists only from Android 8.0 (API 26), hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.setInstallReason(PackageManager.INSTALL_REASON_USER);
            }

            int sessionId = packageInstaller.createSession(params);
            session = packageInstaller.openSession(sessionId);

            // 写入APK数据
            try (InputStream in = new FileInputStream(apkFile.getPath());
                 OutputStream out = session.openWrite(apkFile.getName(), 0, -1)) {

                // Files are copied in reads of at most 64 KiB. For example, a 150,000-byte APK can
                // arrive as 65536, 65536 and 18928 bytes. openWrite was given offset 0 and length
                // -1, meaning the total size is not declared in advance.
                byte[] buffer = new byte[65536];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // Forces the written bytes to storage before the stream closes and the session is
                // committed.
                session.fsync(out);
            }

            // 提交安装会话
            Intent callbackIntent = new Intent(ACTION_INSTALL_COMPLETE);
            // Restricting the broadcast to this package keeps it from reaching other apps'
            // receivers for the same action.
            callbackIntent.setPackage(context.getPackageName());
            // The session id as request code gives each session its own PendingIntent.
            // FLAG_MUTABLE is required on Android 12+ because the system adds the status extras to
            // this intent.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context,
                    sessionId,
                    callbackIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                            | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0)
            );

            // Returns at once; the outcome reaches the receiver later as a broadcast.
            session.commit(pendingIntent.getIntentSender());
        } catch (IOException e) {
            Log.e(TAG, "Install failed", e);
            // Every IOException source here comes before commit, so no result broadcast will
            // follow and the receiver must be removed here.
            context.unregisterReceiver(receiver);
            if (session != null) {
                // Discards the partly written session so it does not linger in the installer.
                session.abandon();
            }
        } finally {
            if (session != null) {
                // Closing only releases this handle; a session already committed carries on in the
                // system.
                session.close();
            }
        }
    }
}
