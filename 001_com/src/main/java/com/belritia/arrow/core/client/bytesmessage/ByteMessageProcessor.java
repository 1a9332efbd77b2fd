/*
 * Uploads one local file to the configured upload URL as a multipart body field and relays the
 * HTTP callbacks to the given listener. The request goes through HttpProcessor, whose anonymous
 * listener forwards error, progress and success; cancellation is ignored.
 */
package com.belritia.arrow.core.client.bytesmessage;

import android.content.Context;

import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.httprequest.ArrowHttpProcessListener;
import com.belritia.arrow.im.common.log.ArrowImLog;
import com.belritia.arrow.utils.http.HttpProcessor;

import java.io.File;

import org.xutils.http.RequestParams;

public class ByteMessageProcessor {


    public static void uploadFile(final Context context, String filePath, final ByteMessageUploadListener listener) {
        String url = ArrowIMEngine.getInstance().getAppConfig().getUploadUrl();
        RequestParams params = new RequestParams(url);
        File file = new File(filePath);
        // The file goes in the multipart field named uploadedfile; no check is made here that the
        // path exists.
        params.addBodyParameter("uploadedfile", file);


        ArrowImLog.i("ArrowIM", "上传文件路径　　" + url);
        HttpProcessor.UpLoadFile(params, new ArrowHttpProcessListener<String>() {


            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUpLoding) {
                listener.onLoading(total, current, isUpLoding);
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onSuccess(String s) {
                listener.onSuccess();
            }
        });
    }
}
