/*
 * Carries a plain-text notice and a group type inside a nested NotifyContent. Text comes in
 * through setContent, or through fromChatInfo, which copies the stored string as it is once the
 * base properties are set. createChatInfo writes that same string back, with no log-format
 * conversion. The group type stays in memory only and is not written to the ChatInfo.
 */
package com.belritia.im.kit.model.chat;

import android.content.Context;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.message.base.ArrowMessage;
import com.belritia.arrow.core.message.content.ContentBase;

public class NotifyMessageChatBean extends BaseChatBean {
    private NotifyMessageChatBean.NotifyContent content = new NotifyMessageChatBean.NotifyContent();

    public String getNotifyContent() {
        return content.getNotifyContent();
    }

    public boolean setContent(String contentText) {
        content.setNotifyContent(contentText);
        return true;
    }

    public int getGroupType() {
        return content.getGroupType();
    }

    public void setGroupType(int groupType) {
        content.setGroupType(groupType);
    }

    @Override
    public boolean fromArrowRequest(Context context, ArrowMessage arrowMessage, String contentText) {
        return true;
    }

    @Override
    public boolean fromChatInfo(Context context, ChatInfo chatInfo) {
        if (!super.initBaseProperties(context, chatInfo)) {
            return false;
        }
        content.setNotifyContent(chatInfo.getContent());
        return true;
    }

    @Override
    public ContentBase getContentBase() {
        // There is no ContentBase for this type, so callers get null here and must handle it.
        return null;
    }

    @Override
    public ChatInfo createChatInfo() {
        ChatInfo chatInfo = new ChatInfo();
        super.initChatInfo(chatInfo);
        chatInfo.setContent(content.getNotifyContent());
        return chatInfo;
    }

    /**
     * Its ContentBase overrides do nothing or return null. The text and group type are reached
     * only through the plain getters and setters.
     */
    public static class NotifyContent extends ContentBase {
        private String notifyContent;

        public String getNotifyContent() {
            return notifyContent;
        }

        public void setNotifyContent(String notifyContent) {
            this.notifyContent = notifyContent;
        }

        /**
         * Stays 0 until setGroupType is called.
         */
        private int groupType;

        public int getGroupType() {
            return groupType;
        }

        public void setGroupType(int groupType) {
            this.groupType = groupType;
        }

        @Override
        public void initContent(String contentText) {
        }

        @Override
        public String createSendContent() {
            return null;
        }

        @Override
        public String createLogContent() {
            return null;
        }
    }
}
