/*
 * Wraps FileUploadHelper with user interface feedback and a database update. startUpload shows a
 * loading dialog, then gives the helper an inner callback that updates the dialog text on progress
 * and marks the file's row in the video table after each success. It also shows a result dialog on
 * each failure and on completion, then forwards every event to the optional callback given to the
 * constructor. These dialog calls run inside the helper's callbacks, which Retrofit delivers on
 * the main thread.
 */
package com.ralrebex.video.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.utils.SuccessPopupUtil;
import com.ralrebex.utils.Tools;
import com.ralrebex.utils.WxResultDialog;
import com.ralrebex.video.MediaItem;

import java.io.File;
import java.util.List;

public class UploadManager {

    private String TAG = "Upload_log";
    /**
     * One helper per manager, and the helper keeps its run state in fields, so a new startUpload
     * on the same manager replaces the state of a run still in progress.
     */
    private FileUploadHelper mUploadHelper;
    private Context context;
    private FileUploadHelper.UploadCallback uploadCallback;

    /**
     * uploadCallback may be null; each forwarding step below checks for that.
     */
    public UploadManager(Context context, FileUploadHelper.UploadCallback uploadCallback) {
        this.mUploadHelper = new FileUploadHelper();
        this.context = context;
        this.uploadCallback = uploadCallback;
    }

    public void startUpload(String ip,
                            String token,
                            String e_id,
                            String num,
                            String name,
                            List<MediaItem> files) {
        // The dialog is shown before the helper starts, so an empty list still closes it through
        // the immediate onAllComplete.
        SuccessPopupUtil.showLoadingDialog(context);
        mUploadHelper.startUpload(ip, token, e_id, num, name, files, new FileUploadHelper.UploadCallback() {
            @Override
            public void onUploadProgress(int current, int total) {
                Log.d(TAG, "上传进度: " + current + "/" + total);
                SuccessPopupUtil.updateLoadingText("上传进度: " + current + "/" + total);
                if (uploadCallback != null) {
                    uploadCallback.onUploadProgress(current, total);
                }
            }

            @Override
            public void onFileSuccess(File file, String fileId) {
                Log.d(TAG, "文件上传成功: " + file.getName() + ", 文件ID: " + file.getAbsolutePath() + "--" + file.getPath());
                // The row is updated before the outer callback hears of the success, and a
                // database error does not stop the run because DeleteDbFileRecord catches it.
                DeleteDbFileRecord(file);
                if (uploadCallback != null) {
                    uploadCallback.onFileSuccess(file, fileId);
                }
            }

            @Override
            public void onFileFailure(File file, String error) {
                Log.e(TAG, "文件上传失败: " + file.getName() + ", 错误: " + error);
                // The loading dialog is hidden on each failure, while the helper goes on with the
                // next file.
                SuccessPopupUtil.hideLoadingDialog();
                new WxResultDialog(context, false, error).setAutoDismissTime(2000).show();
                if (uploadCallback != null) {
                    uploadCallback.onFileFailure(file, error);
                }
            }

            @Override
            public void onAllComplete(int successCount, int failureCount) {
                Log.d(TAG, "所有文件处理完成: 成功" + successCount + "个, 失败" + failureCount + "个");
                SuccessPopupUtil.hideLoadingDialog();
                // The completion dialog is shown whatever the counts, for example 成功0/失败3 after
                // three failed files.
                new WxResultDialog(context, true, "上传完成, 成功" + successCount + "/失败" + failureCount).setAutoDismissTime(2000).show();
                if (uploadCallback != null) {
                    uploadCallback.onAllComplete(successCount, failureCount);
                }
            }
        });
    }


    /**
     * 处理数据库
     */
    public synchronized void DeleteDbFileRecord(File file) {
        try {
            CallHistoryDatabase helper = CallHistoryDatabase.getInstance(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            long currentTime = System.currentTimeMillis();
            // 删除成功
            ContentValues values = new ContentValues();
            values.put("time", Tools.parseUnixTimeConstainSecond(currentTime));
            values.put("isdelete", 0);//删除修改标志位
            values.put("status", 1);//删除修改上传状态
            // The match is exact string equality, so the stored path must be the same absolute
            // form that File produces from MediaItem.getPath().
            db.update(CallHistoryDatabase.Video_Table_Name, values, "path = ?", new String[]{file.getAbsolutePath()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
