package com.belritia.arrow.core.netload;

import com.belritia.arrow.core.httprequest.ArrowHttpProcessListener;
import com.belritia.arrow.utils.http.HttpProcessor;

import org.xutils.http.RequestParams;

import java.io.File;

/**
 * Cancel, error and success release the job from DownloadProcessManager before notifying the listener.
 * Success passes the server's answer for the uploaded file.
 */
public class UploadJob extends NetLoadJobBase  {
	private UploadJobListener listener;

	public UploadJobListener getListener() {
		return listener;
	}

	public void setListener(UploadJobListener listener) {
		this.listener = listener;
	}

	@Override
	public void start() {
		// Posts the local file to url as the multipart field "uploadedfile", as the other uploads
		// of the core do; success passes the server's answer text, which names the uploaded file.
		RequestParams params = new RequestParams(getUrl());
		params.addBodyParameter("uploadedfile", new File(getLocalPath()));
		cancelable=HttpProcessor.UpLoadFile(params, new ArrowHttpProcessListener<String>() {
			@Override
			public void onCancelled() {
				UploadJob.this.onCancelled();
			}

			@Override
			public void onError(Throwable ex) {
				UploadJob.this.onError(ex);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				UploadJob.this.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(String result) {
				UploadJob.this.onSuccess(result);
			}
		});
	}

	@Override
	public void onCancelled() {
		DownloadProcessManager.getInstance().onFinishJob(this);
		if(listener!=null){
			listener.onCancelled();
		}
	}

	@Override
	public void onError(Throwable error) {
		DownloadProcessManager.getInstance().onFinishJob(this);
		if(listener!=null){
			listener.onError(error);
		}
	}

	@Override
	public void onLoading(long total, long current,boolean isUploading) {
		if(listener!=null){
			listener.onLoading(total, current);
		}
	}

	@Override
	public void onSuccess(String filePath) {
		DownloadProcessManager.getInstance().onFinishJob(this);
		if(listener!=null){
			listener.onSuccess(filePath);
		}
	}

}
