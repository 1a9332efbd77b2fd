/*
 * Turns a file message into a bean holding a FileContent and writes it back to a ChatInfo. The
 * message can come either as an ArrowMessage with its content text or from a stored ChatInfo. Both
 * load paths return false if the base properties cannot be set. Otherwise they parse the content
 * and then compute the download state through the parent class.
 */
package com.belritia.im.kit.model.chat;

import android.content.Context;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.message.base.ArrowMessage;
import com.belritia.arrow.core.message.content.ContentBase;
import com.belritia.arrow.core.message.content.FileContent;
import com.belritia.arrow.core.message.content.FileContentBase;

public class FileChatBean extends FileChatParentBean {
    /**
     * Starts non-null so the load methods can fill it in place. setContent replaces the instance,
     * and getContentBase, getFileContent and createChatInfo use whichever instance is current.
     */
    private FileContent content = new FileContent();

    public FileContent getContent() {
        return content;
    }

    public void setContent(FileContent content) {
        this.content = content;
    }

    @Override
    public boolean fromArrowRequest(Context context, ArrowMessage arrowMessage, String contentText) {
        if (!super.initBaseProperties(context, arrowMessage)) {
            return false;
        }
        content.initContent(contentText);
        initDownloadingStatus();
        return true;
    }

    @Override
    public boolean fromChatInfo(Context context, ChatInfo chatInfo) {
        if (!super.initBaseProperties(context, chatInfo)) {
            return false;
        }
        content.initContent(chatInfo.getContent());
        initDownloadingStatus();
        return true;
    }

    @Override
    public ContentBase getContentBase() {
        return content;
    }

    @Override
    public ChatInfo createChatInfo() {
        ChatInfo chatInfo = new ChatInfo();
        super.initChatInfo(chatInfo);
        chatInfo.setContent(content.createLogContent());
        return chatInfo;
    }

    @Override
    public FileContentBase getFileContent() {
        return content;
    }
}
