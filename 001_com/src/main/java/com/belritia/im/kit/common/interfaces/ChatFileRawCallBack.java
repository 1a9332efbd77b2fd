package com.belritia.im.kit.common.interfaces;

import com.belritia.im.kit.model.chat.FileChatParentBean;

/**
 * 文件item的回调方法
 */
public interface ChatFileRawCallBack {
	/**
	 * 文件上传回调
	 */
	public void onFileUpLoad(ChatFileOperatingListener chatFileOperatingListener, FileChatParentBean fileChatBean);

	/**
    * 文件重新上传回调
     */
	public void onFileReUpload(FileChatParentBean fileChatBean);
}
