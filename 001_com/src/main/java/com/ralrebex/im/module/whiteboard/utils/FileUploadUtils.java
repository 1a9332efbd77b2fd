/*
 * Uploads a batch of local files as multipart POSTs through xUtils and reports the resulting URLs
 * once the batch completes. UpLoadFile first registers every path in timeFileArray under its list
 * index with SENDING status. It then starts one request per file, and each request's callback
 * carries that index. Each successful response goes through onResult, which parses the JSON Url
 * field, expands it to a full URL and marks the entry SUCCESS. After every update the whole array
 * is scanned, and the stored listener receives the URL list only when no entry is still SENDING
 * and all are SUCCESS.
 */
package com.ralrebex.im.module.whiteboard.utils;

import android.content.Context;
import android.util.SparseArray;

import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.httprequest.ArrowHttpProcessListener;
import com.belritia.im.kit.utils.LogUtils;
import com.belritia.im.kit.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FileUploadUtils {
    private static String TAG = "HttpFileProcessor";
    /**
     * Keyed by each file's position in the list passed to UpLoadFile, and shared by every callback
     * of the batch.
     */
    private SparseArray<FileStatus> timeFileArray = new SparseArray<FileStatus>();
    //是否正在发送
    public final static int SENDING = 0;
    //发送成功
    public final static int SUCCESS = 1;
    //发送失败
    public final static int FAILED = 2;
    /**
     * Listener from the latest UpLoadFile call; onResult reports the finished batch to it.
     */
    private ArrowHttpProcessListener<ArrayList<String>> callBack;


    /**
     * 文件发送<br>
     *
     * @param files    待发送文件路径<br>
     * @param url      服务器地址<br>
     * @param callBack 发送回调<br>
     */
    public void UpLoadFile(Context context, List<String> files, String url, ArrowHttpProcessListener<ArrayList<String>> callBack) {
        this.callBack = callBack;
        int count = files.size();
        LogUtils.e(TAG, "上传图片数量  " + count + " 张");
        int i = 0;

        // Every entry is registered before any request starts. Otherwise a quick response could
        // find the batch complete just because later files were not yet in the array.
        for (String file : files) {
            FileStatus item = new FileStatus(i, file, null, SENDING);
            timeFileArray.put(i, item);
            i++;
        }

        i = 0;
        for (String file : files) {

            RequestParams params = new RequestParams(url);
            params.addBodyParameter("uploadedfile", new File(file));
            // The index i ties this request's callback to the entry registered for the same file
            // above.
            UpLoadFile(url, params, new UpdateFielCallBack(i, file));
            i++;
        }
    }

    public <T> Callback.Cancelable UpLoadFile(String url,RequestParams params, final Callback.CommonCallback<T> callback){
        // Forces a multipart form body, so the File body parameter is sent as a file part.
        params.setMultipart(true);
        return x.http().post(params,callback);
    }

    public <T> Callback.Cancelable DownLoadFile(String url,String downLoadPath, final Callback.CommonCallback<T> callback){
        RequestParams params = new RequestParams(url);
        // Auto-resume lets an interrupted download continue into the existing file at downLoadPath
        // instead of starting over.
        params.setAutoResume(true);
        params.setSaveFilePath(downLoadPath);
        return x.http().get(params,callback);
    }

    private class UpdateFielCallBack extends ArrowHttpProcessListener<String> {
        private int fileId;
        public UpdateFielCallBack(int id, String source) {
            this.fileId = id;
        }

        @Override
        public void onSuccess(String result) {
            onResult(fileId, result, SUCCESS);
        }

        @Override
        public void onError(Throwable e) {

        }
    }

    /**
     * Synchronized so that one status update and the completeness scan that follows it are not
     * interleaved with another callback's.
     */
    private synchronized void onResult(int id, String result, int status) {
        FileStatus item = timeFileArray.get(id);
        if (item != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // The response body must be a JSON object with a Url string; on a parse error the
                // entry keeps its previous status.
                result = jsonObject.getString("Url");
                item.setFileUrl(getFullUrlPath(result));
                item.setStatus(status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        boolean success = true;
        for (int i = 0; i < timeFileArray.size(); i++) {
            FileStatus item1 = timeFileArray.valueAt(i);
            if (item1.getStatus() == SENDING) {
                success = false;
                break;
            }
        }
        // For three files, after ids 0 and 1 succeed, entry 2 is still SENDING, so nothing is
        // reported. Once id 2 succeeds, the list holds three URLs in ascending index order.
        if (success) {
            ArrayList<String> result1 = new ArrayList<String>();
            for (int i = 0; i < timeFileArray.size(); i++) {
                FileStatus item1 = timeFileArray.valueAt(i);
                if (item1.getStatus() == SUCCESS) {
                    result1.add(item1.getFileUrl());
                }
            }
            // Only a fully successful batch is reported; a batch in which any entry has another
            // status produces no call.
            if (result1.size() == timeFileArray.size()) {
                callBack.onSuccess(result1);
            }
        }
    }

    /**
     * Input that StringUtils.isEmpty rejects becomes an empty string. Values accepted by
     * isStartWithHttp pass through unchanged. Anything else is appended to the configured download
     * URL after a slash, e.g. img/a.png becomes the download URL followed by /img/a.png.
     */
    public static String getFullUrlPath(String url) {
        if (!StringUtils.isEmpty(url)) {
            if(!StringUtils.isStartWithHttp(url)){
                url = (ArrowIMEngine.getInstance().getAppConfig().getDownloadUrl() + "/" + url).replace("\\", "\"");
            }
        } else {
            url = "";
        }

        return url;
    }

    /**
     * Per-file upload state: list index, local path, resolved URL once uploaded, and one of
     * SENDING, SUCCESS or FAILED.
     */
    private class FileStatus {
        private int fileId;
        private String fileSource;// 文件来源
        private String fileUrl;// 文件路径
        private int status;//成功失败

        public FileStatus(int id, String source, String url, int status) {
            this.fileId = id;
            this.fileSource = source;
            this.fileUrl = url;
            this.status = status;
        }

        public int getFileId() {
            return fileId;
        }

        public String getFileSource() {
            return fileSource;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String url) {
            this.fileUrl = url;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
