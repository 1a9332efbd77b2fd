/*
 * Downloads a URL to a local path as one job in DownloadProcessManager's queue. start passes this
 * job to HttpProcessor as its own callback. Cancel, error and success each release the job from
 * the manager, so a waiting job can start, before telling the listener.
 */
package com.belritia.arrow.core.netload;

import com.belritia.arrow.utils.http.HttpProcessor;

public class DownloadJob extends NetLoadJobBase {
	private DownloadJobListener listener;

	public DownloadJobListener getListener() {
		return listener;
	}

	public void setListener(DownloadJobListener listener) {
		this.listener = listener;
	}

	@Override
	public void start() {
		cancelable=HttpProcessor.downLoadFile(getContext(), getUrl(),getLocalPath(),this);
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
		// lastTime is refreshed on every progress callback, whether or not a listener is set.
		this.lastTime=System.currentTimeMillis();
	}

	@Override
	public void onSuccess(String filePath) {
		DownloadProcessManager.getInstance().onFinishJob(this);
		if(listener!=null){
			listener.onSuccess();
		}
	}

}
