/*
 * Runs an in-app update on the thread that owns this Handler: a VERSION_HAS_UPDATE message carries
 * the version name, file name and host, and shows a prompt. Accepting the prompt opens a progress
 * dialog and starts downloadApkThread, which writes the file into MessageTools.getUpdateDir() and
 * reports back with DOWN_LOADING, DOWN_FINISH, SDCARDFULL or DOWNLOADFAILED messages. DOWN_FINISH
 * launches the package installer and then exits the app. The handler and the thread share
 * cancelUpdate, downLoadDialog and progressBar, and ptt_Name and updateHost must be set by a
 * VERSION_HAS_UPDATE message before the download starts.
 */
package com.ralrebex.sipua.autoUpdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ralrebex.flow.FlowStatistics;
import com.ralrebex.log.MyLog;
import com.ralrebex.message.MessageTools;
import com.ralrebex.net.HttpManage;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.MainActivity;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.utils.Tools;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.apache.http.HttpEntity;

public class UpdateVersionHandler extends Handler {

    private static final String TAG = "UpdateVersionHandler";
    /**
     * Message codes for this handler; the switch in handleMessage matches each one by equality.
     */
    public static final int DOWN_LOADING = 1;
    public static final int DOWN_FINISH = 2;
    public static final int VERSION_HAS_UPDATE = 4;
    public static final int SDCARDFULL = 8;
    public static final int DOWNLOADFAILED = 16;

    private ProgressBar progressBar;
    private Dialog downLoadDialog;
    /**
     * Raised by the Cancel button or by the free-space check; the download loop stops at its next
     * check once it is true.
     */
    private boolean cancelUpdate = false;
    private String ptt_Name = "";
    private String updateHost = "";
    AutoConfigManager ac;


    /**
     * Parent of both dialogs; it is also passed to Tools.exitApp2 after the installer starts.
     */
    Activity mActivity = null;

    public UpdateVersionHandler(Activity activity) {
        mActivity = activity;

    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case DOWN_LOADING:
                int progess = msg.arg1;
                // progressBar is assigned in showDownloadDialog just before the download thread
                // starts, so it is set by the time progress messages from that thread arrive.
                progressBar.setProgress(progess);
                break;
            case DOWN_FINISH:
                Bundle apkData = msg.getData();
                String path = apkData.getString("apkpath");
                String fileName = apkData.getString("pttname");
                installAPK(path, fileName);
                break;
            case VERSION_HAS_UPDATE:
                Bundle data = msg.getData();
                String versionName = data.getString("versionname");
                // Kept in fields because the download starts later, from the Update button, which
                // has no access to this message.
                ptt_Name = data.getString("pttname");
                updateHost = data.getString("updatehost");
                showUpdateVersionDialog(versionName);
                break;
            case UpdateVersionHandler.SDCARDFULL:
                // Dismissing the dialog and clearing the reference stops later messages from
                // acting on a closed dialog.
                if (downLoadDialog != null) {
                    downLoadDialog.dismiss();
                    downLoadDialog = null;
                }
                Toast.makeText(SipUAApp.mContext,SipUAApp.mContext.getResources().getString(R.string.sd_check), Toast.LENGTH_SHORT)
                        .show();
                break;
            case UpdateVersionHandler.DOWNLOADFAILED:
                if (downLoadDialog != null) {
                    downLoadDialog.dismiss();
                    downLoadDialog = null;
                }
                Toast.makeText(SipUAApp.mContext,SipUAApp.mContext.getResources().getString(R.string.download_failed), Toast.LENGTH_SHORT)
                        .show();
                break;
            default:
                break;
        }
    }

    /**
     * 安装apk
     */
    private void installAPK(String path, String fileName) {


        // Nothing happens when either part is empty or the file is absent, so a missing download
        // produces no message to the user.
        if(TextUtils.isEmpty(path)||TextUtils.isEmpty(fileName))
            return;

        File file = new File(path, fileName);

        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        MyLog.e(TAG, "installAPK() filepath=" + file.toString() + "  " + file.getPath());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            Uri apkUri = FileProvider.getUriForFile(SipUAApp.mContext, "com.ralrebex.sipua.provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }else{
            intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
        }
        SipUAApp.mContext.startActivity(intent);

        // The app closes only when the file has content; with an empty file the installer is
        // launched but the app stays open.
        if (file.length() > 0) {
            Tools.exitApp2(mActivity);
        }
    }

    /**
     * 显示版本更新通知对话框
     */
    private void showUpdateVersionDialog(String versionName) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.setting_update_title);
        // The text is update_1, a space, the version name, a space, then update_2, so a version
        // name such as 2.1.0 sits between the two resource strings.
        builder.setMessage(mActivity.getResources().getString(R.string.setting_update_1) + " " + versionName + " "
                + mActivity.getResources().getString(R.string.setting_update_2));
        // 更新
        builder.setPositiveButton(mActivity.getResources().getString(R.string.update),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The download needs mounted external storage; without it only a toast is
                        // shown, and neither the dialog nor the thread starts.
                        dialog.dismiss();
                        // 判断sdcard是否可用
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            // 显示下载对话框
                            showDownloadDialog();
                        } else {
                            Toast.makeText(SipUAApp.mContext, SipUAApp.mContext.getResources().getString(R.string.sd_check_2), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });

        // 稍后更新
        builder.setNegativeButton(mActivity.getResources().getString(R.string.no_update),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Records in SipUAApp that the user postponed the update.
                        SipUAApp.updateNextTime = true;
                        dialog.dismiss();
                    }
                });

        // 如果主界面正在关闭，则不显示对话框
        if (MainActivity.getInstance().isFinishing()) {
            // MainActivity.getInstance() has to be non-null at this point; when the main screen is
            // finishing, the prompt is dropped without being shown.
            return;
        }
        Dialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    /**
     * 显示软件下载对话框
     */
    protected void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.updating);
        final LayoutInflater inflater = LayoutInflater.from(mActivity);
        View v = inflater.inflate(R.layout.downloaddialog, null);
        // Kept in a field so that handleMessage can move the bar when DOWN_LOADING messages
        // arrive.
        progressBar = (ProgressBar) v.findViewById(R.id.updateProgress);
        builder.setView(v);
        builder.setNegativeButton(mActivity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // This only raises the flag. The thread finishes its current read and write, then
                // stops at the loop check and leaves a partial file, which the size check in run
                // replaces on the next attempt.
                cancelUpdate = true;
            }
        });
        downLoadDialog = builder.create();
        // Touching outside the dialog does not close it, so Cancel is the way to stop the
        // download.
        downLoadDialog.setCanceledOnTouchOutside(false);
        downLoadDialog.show();

        // The thread receives this handler as its Handler, so every status message it sends comes
        // back to handleMessage.
        downloadApk(updateHost, ptt_Name);
    }

    private void downloadApk(String host, String name) {
        new downloadApkThread(this, host, name).start();
    }

    /**
     * Compares canonical paths so that "..", "." and symbolic links are resolved first. The added
     * trailing separator stops a sibling directory from matching: /x/update2/a.apk does not match
     * base /x/update. Another example: with base /x/update/, the name "../a.apk" resolves to
     * /x/a.apk, so the method returns false.
     */
    private static boolean isInsideDir(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return target.getCanonicalPath().startsWith(base);
    }

    /**
     * Lets the finally block close streams that may be null or already closed, without an
     * IOException escaping.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns free space in whole megabytes. For example, 2,560,000 free blocks of 4096 bytes give
     * 10,485,760,000 / 1024 / 1024 = 10000. Returns 0 when storage is not mounted.
     */
    long readSDCard() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            // Both counts are stored as long before they are multiplied, so large cards do not
            // overflow int arithmetic.
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            long sdcard = availCount * blockSize / 1024 / 1024;
            org.dratevan.tools.MyLog.e("UpdateVersionService", "sdcard  left" + sdcard + "m");
            return sdcard;
        }
        return 0;
    }

    /**
     * 下载apk的线程
     */
    public class downloadApkThread extends Thread {

        /**
         * Copies of the host and file name taken at construction, so a later VERSION_HAS_UPDATE
         * message does not change a download that is already running.
         */
        String mUpdateHost = "";
        String mPttName = "";
        Handler mHandler = null;
        /**
         * Last percentage sent; it stays 0 while the content length is 0, because the division is
         * then skipped.
         */
        int progress = 0;

        public downloadApkThread(Handler handler, String updhost, String pttname) {
            mHandler = handler;
            mUpdateHost = updhost;
            mPttName = pttname;
            setName("downloadApkThread");
        }

        @Override
        public void run() {
            HttpEntity entity = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {

                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String path = MessageTools.getUpdateDir();
                    // The file name is appended directly to the host string, so the host must
                    // already end with the path separator.
                    String urlStr = mUpdateHost + mPttName;
                    ac = new AutoConfigManager(SipUAApp.mContext);
                    String lastHttpStr = ac.getHttpConfig();

                    // The stored scheme picks both the client and the port: the literal text
                    // "port" in the URL is replaced with HttpManage's https or http port. Any
                    // other stored value leaves entity null, which is reported as a failure.
                    if (lastHttpStr.equalsIgnoreCase("https://")) {
                        urlStr = urlStr.replace("http://", "https://").replace("port", HttpManage.https_port);
                        entity = HttpManage.HttpsClientUpdateVersion(urlStr);
                    } else if (lastHttpStr.equalsIgnoreCase("http://")) {
                        urlStr = urlStr.replace("https://", "http://").replace("port", HttpManage.http_port);
                        entity = HttpManage.HttpClientUpdateVersion(urlStr);
                    }
                    if (entity == null) {
                        mHandler.sendEmptyMessage(UpdateVersionHandler.DOWNLOADFAILED);
                        return;
                    }

                    long file_size = entity.getContentLength();
                    // The length is narrowed to int. An unknown length comes back negative, never
                    // equals an existing file's size, and so forces a fresh download.
                    int totalsize = (int) file_size;
                    is = entity.getContent();

                    File file = new File(path);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    File file2 = new File(path, mPttName);
                    // Rejects a file name that resolves outside the update directory before
                    // anything is written.
                    if (!isInsideDir(file, file2)) {
                        is.close();
                        mHandler.sendEmptyMessage(UpdateVersionHandler.DOWNLOADFAILED);
                        return;
                    }
                    // 判断如果文件存在并且文件大小正确
                    if (file2.exists() && file2.length() == totalsize) {
                        // A file already on disk with exactly the reported length is reused:
                        // nothing is downloaded and DOWN_FINISH is sent at once.
                        if (UpdateVersionHandler.this.downLoadDialog != null) {
                            UpdateVersionHandler.this.downLoadDialog.dismiss();
                            UpdateVersionHandler.this.downLoadDialog = null;
                        }
                        Message msg2 = new Message();
                        msg2.what = DOWN_FINISH;
                        Bundle bd = new Bundle();
                        bd.putString("apkpath", path);
                        bd.putString("pttname", mPttName);
                        msg2.setData(bd);
                        mHandler.sendMessage(msg2);
                    } else {
                        // 判断SD卡上是否有足够空间
                        if (readSDCard() < 30) {
                            // With less than 30 MB free, the download stops before the output file
                            // is opened, so no partial file is created.
                            UpdateVersionHandler.this.cancelUpdate = true;
                            mHandler.sendEmptyMessage(SDCARDFULL);
                            return;
                        }
                        // 文件不存在或大小不符，重新下载
                        fos = new FileOutputStream(file2);
                        // Opening FileOutputStream has truncated any older or partial file, and
                        // the copy runs 1 KB at a time. For example, after 512,000 of 1,024,000
                        // bytes, progress is (512000 / 1024000) * 100 = 50.
                        byte[] buf = new byte[1024];
                        int ch = -1;
                        int count = 0;
                        do {
                            ch = is.read(buf);
                            if (ch > 0) {
                                count += ch;
                                FlowStatistics.DownLoad_APK += ch;
                            }
                            if (totalsize != 0) {
                                progress = (int) (((float) count / totalsize) * 100);
                            }

                            // A progress message is sent on every pass, including the last one
                            // after the end of the stream.
                            Message msg = new Message();
                            msg.what = DOWN_LOADING;
                            msg.arg1 = progress;
                            mHandler.sendMessage(msg);
                            // At the end of the stream, the dialog is closed and DOWN_FINISH is
                            // posted with a 2000 ms delay before the loop exits.
                            if (ch <= 0) {
                                if (UpdateVersionHandler.this.downLoadDialog != null) {
                                    UpdateVersionHandler.this.downLoadDialog.dismiss();
                                    UpdateVersionHandler.this.downLoadDialog = null;
                                }
                                Message msg2 = new Message();
                                msg2.what = DOWN_FINISH;
                                Bundle bd = new Bundle();
                                bd.putString("apkpath", path);
                                bd.putString("pttname", mPttName);
                                msg2.setData(bd);
                                mHandler.sendMessageDelayed(msg2, 2000);
                                break;
                            }
                            fos.write(buf, 0, ch);
                        } while (!cancelUpdate);
                        org.dratevan.tools.MyLog.e("UpdateVersionService", "download apk count == " + count + " " + FlowStatistics.DownLoad_APK);
                        fos.close();
                    }
                    is.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // Both kinds of failure send DOWNLOADFAILED, so the handler closes the dialog and
                // shows a toast.
                mHandler.sendEmptyMessage(UpdateVersionHandler.DOWNLOADFAILED);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(UpdateVersionHandler.DOWNLOADFAILED);
            } finally {
                // Runs on every exit path, including the early returns and exceptions, so any
                // stream still open is closed.
                closeQuietly(fos);
                closeQuietly(is);
            }
        }
    }

}
