/*
 * Tracks whether a message's attachment is still downloading, for subclasses whose getFileContent
 * supplies that attachment. initDownloadingStatus sets the flag from the task ByteMessageManager
 * holds for this message id. isDownloaded combines that flag with whether the content has a path.
 */
package com.belritia.im.kit.model.chat;

import com.belritia.arrow.core.client.bytesmessage.ByteMessageManager;
import com.belritia.arrow.core.message.content.FileContentBase;

/**
 * 用于区分 文件和图片 Bean
 */
public abstract class FileChatParentBean extends BaseChatBean {

    public FileChatParentBean() {
    }


    private boolean isDownloading = false;

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public boolean isDownloaded() {
        return getFileContent().getPath() != null && !isDownloading;
    }

    public void initDownloadingStatus() {
        if (!isComing()) {
            isDownloading = false;
            return;
        }
        ByteMessageManager.FileInfo fileInfo = ByteMessageManager.getInstance().getFileInfo(this.getChatMessageId());
        // 没有正在下载任务
        if (fileInfo == null) {
            isDownloading = false;
            return;
        }
        // 有任务，并且 下载完毕
        if (fileInfo.getCurrent() >= fileInfo.getTotal() && fileInfo.getCurrent() != 0) {
            isDownloading = false;
            return;
        }
        isDownloading = true;
    }

    /**
     * 使用附件父类，方便文件下载、显示等
     */
    public abstract FileContentBase getFileContent();

}
