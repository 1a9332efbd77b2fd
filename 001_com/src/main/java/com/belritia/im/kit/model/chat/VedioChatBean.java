/*
 * A video chat message bean built on FileChatParentBean that keeps its data in a VideoContent.
 * Loading from a network message or a stored ChatInfo first fills the base properties, then parses
 * the content, then calls initDownloadingStatus. createChatInfo turns the bean back into a
 * storable record. getContentBase and getFileContent return the same VideoContent object.
 */
package com.belritia.im.kit.model.chat;

import android.content.Context;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.message.base.ArrowMessage;
import com.belritia.arrow.core.message.content.ContentBase;
import com.belritia.arrow.core.message.content.FileContentBase;
import com.belritia.arrow.core.message.content.VideoContent;

public class VedioChatBean extends FileChatParentBean {
    private VideoContent content = new VideoContent();
    /**
     * A flag that this class only stores and returns; nothing here sets it.
     */
    private boolean isGettingFirstVideo;

    public VideoContent getContent() {
        return content;
    }

    public void setContent(VideoContent content) {
        this.content = content;
    }

    public boolean isGettingFirstVideo() {
        return isGettingFirstVideo;
    }

    public void setGettingFirstVideo(boolean gettingFirstVideo) {
        isGettingFirstVideo = gettingFirstVideo;
    }

    @Override
    public boolean fromArrowRequest(Context context, ArrowMessage response, String contentString) {
        // On failure it returns false before parsing, so initDownloadingStatus runs only for a
        // bean whose base properties loaded.
        if (!initBaseProperties(context, response)) {
            return false;
        }
        content.initContent(contentString);
        // Runs only after the content has been parsed from contentString.
        initDownloadingStatus();
        return true;
    }

    @Override
    public boolean fromChatInfo(Context context, ChatInfo chatInfo) {
        if (!initBaseProperties(context, chatInfo)) {
            return false;
        }
        content.initContent(chatInfo.getContent());
        // Same order as for network messages: parse the content, then set the download status.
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
        initChatInfo(chatInfo);
        chatInfo.setContent(content.createLogContent());
        return chatInfo;
    }

    @Override
    public FileContentBase getFileContent() {
        return content;
    }
}
