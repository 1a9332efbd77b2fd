/*
 * A text chat message bean that keeps its text in a TextContent. It fills that content from either
 * a network message or a stored ChatInfo, always after the base properties load successfully.
 * createChatInfo writes the bean back into a storable ChatInfo.
 */
package com.belritia.im.kit.model.chat;

import android.content.Context;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.base.ArrowMessage;
import com.belritia.arrow.core.message.content.ContentBase;
import com.belritia.arrow.core.message.content.TextContent;

public class TextChatBean extends BaseChatBean {

    /**
     * Created eagerly, so setContent(String) can write into it before any other setter is called.
     */
    private TextContent content = new TextContent();

    public TextChatBean() {
        setMessageFormat(MessageFormat.TEXT);
    }

    public TextContent getContent() {
        return content;
    }

    public void setContent(TextContent content) {
        this.content = content;
    }

    /**
     * Changes the existing content object in place instead of replacing it.
     */
    public void setContent(String contentString) {
        this.content.setContent(contentString);
    }

    @Override
    public boolean fromArrowRequest(Context context, ArrowMessage response, String contentString) {
        // If the base properties fail, it returns false and leaves the content untouched.
        if (!initBaseProperties(context, response)) {
            return false;
        }
        content.initContent(contentString);
        return true;
    }

    @Override
    public boolean fromChatInfo(Context context, ChatInfo chatInfo) {
        if (!initBaseProperties(context, chatInfo)) {
            return false;
        }
        content.initContent(chatInfo.getContent());
        return true;
    }

    @Override
    public ContentBase getContentBase() {
        return content;
    }

    @Override
    public ChatInfo createChatInfo() {
        ChatInfo chatInfo = new ChatInfo();
        initChatInfo(chatInfo);
        // The content goes into storage in its log form, which fromChatInfo later reads back
        // through initContent.
        chatInfo.setContent(content.createLogContent());
        return chatInfo;
    }
}
