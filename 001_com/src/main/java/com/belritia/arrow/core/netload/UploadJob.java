package com.belritia.arrow.core.netload;

import com.belritia.arrow.utils.http.HttpProcessor;

/**
 * Cancel, error and success release the job from DownloadProcessManager before notifying the listener.
 * Success passes the file path.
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
		 HttpProcessor.downLoadFile(getContext(), getUrl(),getLocalPath(),this);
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
