package com.belritia.im.kit.common.interfaces;

/**
 * 下载接口
 */
public interface ChatFileOperatingListener {
    /**
     * 开始下载
     */
    public void onStart();
    /**
     * 下载进度
     * 
     * @param totalSize
     *            文件总长
     * @param current
     *            已经下载的大小
     */
    public void onLoading(long totalSize, long current, boolean like);

    /**
     * 下载成功
     */
    public void onSuccess();

    /**
     * 下载失败
     * 
     * @param ex
     */
    public void onError(String ex);
}
