package com.belritia.im.kit.model.chat;

import com.belritia.arrow.core.service.notifybean.NotificationType;

/**
 * What a notification opens: its type and, for chats, the chat.
 */
public class NotifyBean {

    private NotificationType type;
    private ArrowChatBean bean;

    public NotificationType getType() {
        return type;
    }

    public void setType(NotificationType type) {
        this.type = type;
    }

    public ArrowChatBean getBean() {
        return bean;
    }

    public void setBean(ArrowChatBean bean) {
        this.bean = bean;
    }
}
