/*
 * Uploads a batch of local files and reports once with every server result. UpLoadFile first
 * records each path in timeFileArray under its list index with status SENDING. It then starts one
 * multipart POST per file, without waiting, and each callback carries that file's index. Each
 * success calls onResult, which stores the response for that index. Once no entry is still
 * SENDING, onResult gathers the SUCCESS results and passes them to the caller only if every file
 * succeeded. The array and the callBack field belong to the instance, so one processor tracks one
 * batch.
 */
package com.belritia.im.kit.http;

import android.content.Context;
import android.util.SparseArray;

import com.belritia.im.kit.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpFileProcessor {

    private static String TAG = "HttpFileProcessor";

    // 定义了三个成功   失败  发送中 状态
    public static final int SENDING = 0;
    public static final int SUCCESS = 1;
    public static final int FAILED = 2;

    private HttpFileListener<ArrayList<String>> callBack;

    /**
     * Keys are the list indexes 0..n-1. valueAt walks the keys in ascending order, so results come
     * out in the order of the input list.
     */
    private SparseArray<FileStatus> timeFileArray = new SparseArray<FileStatus>();

    /**
     * @param context
     * @param files      存放上传文件list
     * @param upLoadPath 上传路径
     * @param callBack
     */
    public void UpLoadFile(Context context, List<String> files, String upLoadPath, final HttpFileListener<ArrayList<String>> callBack) {
        this.callBack = callBack;
        int size = files.size();

        LogUtils.e(TAG, "上传图片数量  " + size + " 张");
        int i = 0;
        // Every entry is registered before any request starts, so an early callback cannot find
        // the batch complete while later files are not yet recorded.
        for (String fileUrl : files) {
            timeFileArray.put(i, new FileStatus(i, fileUrl, null, 0));
            i++;
        }

        i = 0;

        // With an empty list nothing is posted and onResult never runs, so the listener gets no
        // callback.
        for (String fileUrl : files) {

            RequestParams params = new RequestParams(upLoadPath);
            params.addBodyParameter("uploadedfile", new File(fileUrl));
            params.setConnectTimeout(30 * 20000);//设置超时间为10分钟
            //使用自定义的回调HttpProcessListener,让它继承自Callback.CommonCallback
            UpLoadFile(upLoadPath, params, new UpdateFielCallBack(i, fileUrl));
            i++;
        }
    }

    /**
     * Forces multipart encoding so a File body parameter is sent as a file part. Returns the
     * Cancelable so the caller can abort the request.
     */
    public <T> Callback.Cancelable UpLoadFile(String uploadHost, RequestParams params, Callback.CommonCallback<T> callback) {
        //设置请求编码方式
        params.setMultipart(true);
        return x.http().post(params, callback);
    }

    public <T> Callback.Cancelable DownLoadFile(String url, String filePath, Callback.CommonCallback<T> callback) {
        RequestParams params = new RequestParams(url);
        params.setAutoResume(true);
        params.setSaveFilePath(filePath);
        return x.http().get(params, callback);
    }


    /**
     * 上传其中一个文件到服务器的回调
     */
    private class UpdateFielCallBack extends HttpProcessListener<String> {
        private int fileId;

        /**
         * timestamp receives the file's list index, which becomes the key passed to onResult.
         */
        public UpdateFielCallBack(int timestamp, String url) {
            fileId = timestamp;
        }

        @Override
        public void onFailure(HttpException e, String message) {
            callBack.onFailure(e, message);
        }

        @Override
        public void onSuccess(String result) {
            // The raw response body is stored as the file's server URL.
            onResult(fileId, result, SUCCESS);
        }
    }

    /**
     * @param fileId  用于判断回调对应的任务
     * @param fileUrl 上传成功的文件地址
     * @param status  上传结果状态
     */
    private synchronized void onResult(int fileId, String fileUrl, int status) {
        //更新对应文件的记录
        FileStatus value = timeFileArray.get(fileId);
        // synchronized keeps the update and the completeness scan together when callbacks overlap.
        // An unknown fileId leaves the array unchanged but still runs the scan.
        if (value != null) {
            value.setFileUrl(fileUrl);
            value.setStatus(status);
        }

        //判断状态，并收集成功的路径
        boolean isAllDown = true;

        // Example with three files: after indexes 0 and 1 succeed, index 2 is still SENDING, so
        // the method returns. When index 2 succeeds, the scan passes and all three results are
        // collected.
        for (int i = 0; i < timeFileArray.size(); i++) {
            if (timeFileArray.valueAt(i).getStatus() == SENDING) {
                isAllDown = false;
                break;
            }
        }
        //id上传完
        if (isAllDown) {
            //取出url
            ArrayList<String> downFileList = new ArrayList<String>();
            for (int i = 0; i < timeFileArray.size(); i++) {
                value = timeFileArray.valueAt(i);
                if (value.getStatus() == SUCCESS) {
                    downFileList.add(value.getFileUrl());
                }
            }
            //判断是否有上传失败
            if (downFileList.size() == timeFileArray.size()) {
                callBack.onSuccess(downFileList);
            }

        }
    }

    /**
     * 文件上传的记录
     */
    private class FileStatus {
        private int fileId; //数组中的id

        private String fileSource;//本地路径

        private String fileUrl;//上传的服务器路径 目前url

        private int status; 	// 0  初始化  步发送状态   1 网络请求成功，返回路径    2 网络请求失败，得不到路径

        public int getFileId() {
            return fileId;
        }

        public String getFileSource() {
            return fileSource;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }


        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * @param fileId     文件在数组中记录的id
         * @param fileSource 文件的本地路径
         * @param fileUrl    文件的服务器路径
         * @param status     文件上传状态 成功， 失败 或是 发送中
         */
        public FileStatus(int fileId, String fileSource, String fileUrl, int status) {
            this.fileId = fileId;
            this.fileSource = fileSource;
            this.fileUrl = fileUrl;
            this.status = status;
        }
    }


}
