/*
 * Receives the file chat bean whose upload progress is being reported.
 */
package com.belritia.im.kit.common.interfaces;

import com.belritia.im.kit.model.chat.FileChatParentBean;

public interface IUploadFileProgCallBack {
	public void upLoadFileProgress(FileChatParentBean fileChatParentBean);
}
