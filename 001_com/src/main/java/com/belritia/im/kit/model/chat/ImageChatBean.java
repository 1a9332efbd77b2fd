/*
 * Holds an ImageContent parsed from either an incoming ArrowMessage's content text or a stored
 * ChatInfo. Parsing happens only after the base properties are set. createChatInfo writes the bean
 * back as a ChatInfo holding the content's log form.
 */
package com.belritia.im.kit.model.chat;

import android.content.Context;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.message.base.ArrowMessage;
import com.belritia.arrow.core.message.content.ContentBase;
import com.belritia.arrow.core.message.content.FileContentBase;
import com.belritia.arrow.core.message.content.ImageContent;

/**
 * 图片消息数据处理
 */
public class ImageChatBean extends FileChatParentBean {

    /**
     * A single instance backs getImageContent, getContentBase and getFileContent, so a change made
     * through one is seen through the others.
     */
    private ImageContent content = new ImageContent();

    public ImageContent getImageContent() {
        return content;
    }

    @Override
    public boolean fromArrowRequest(Context context, ArrowMessage arrowMessage, String contentText) {
        if (!super.initBaseProperties(context, arrowMessage)) {
            return false;
        }
        setContent(contentText);
        return true;
    }

    /**
     * Always returns true, so fromChatInfo succeeds whenever the base properties were set. Parsing
     * fills the existing ImageContent in place.
     */
    public boolean setContent(String contentText) {
        content.initContent(contentText);
        return true;
    }

    @Override
    public boolean fromChatInfo(Context context, ChatInfo chatInfo) {
        if (!super.initBaseProperties(context, chatInfo)) {
            return false;
        }
        return setContent(chatInfo.getContent());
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
