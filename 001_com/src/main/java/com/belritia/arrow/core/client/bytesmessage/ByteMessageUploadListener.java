package com.belritia.arrow.core.client.bytesmessage;

/**
 * Progress and end of a file upload (ByteMessageProcessor.uploadFile).
 */
public interface ByteMessageUploadListener {

    void onLoading(long total, long current, boolean isUploading);

    void onSuccess();

    void onError(Throwable e);
}
