package com.belritia.arrow.core.netload;

import android.content.Context;

import org.xutils.common.Callback;

/**
 * One file transfer between url and localPath, run by a LoadProcessBase queue. HttpProcessor
 * reports to the on* methods.
 */
public abstract class NetLoadJobBase {

	private Context context;

	private String url;

	private String localPath;

	protected Callback.Cancelable cancelable;

	/**
	 * Last sign of life: the start of the job or its last progress report.
	 */
	protected long lastTime = System.currentTimeMillis();

	public abstract void start();

	public abstract void onCancelled();

	public abstract void onError(Throwable ex);

	public abstract void onLoading(long total, long current, boolean isUploading);

	public abstract void onSuccess(String filePath);

	/**
	 * True when nothing was heard for longer than timeout ms.
	 */
	public boolean isTimeout(long timeout) {
		return System.currentTimeMillis() - lastTime > timeout;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
}
