package com.belritia.arrow.core.netload;

/**
 * Callbacks for one load job. onLoading reports total and current progress.
 */
public interface NetJobListener {
	/**
	 * 加载中
	 * 
	 * @param total
	 * @param current
	 */
	public void onLoading(long total, long current);

	/**
	 * 加载失败
	 * 
	 * @param error
	 */
	public void onError(Throwable error);

	/**
	 * 取消加载
	 */
	public void onCancelled();

	/** 开始加载 */
	public void onStart();
	
}
