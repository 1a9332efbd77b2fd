package com.belritia.im.kit.module.chat.module.handler;

import com.belritia.im.kit.model.chat.BaseChatBean;

/**
 * The chat list changed (redraw), or an own message was added to it.
 */
public interface MessageHandlerCallBack {

    void notifyData();

    void addSendMessageToDataSource(BaseChatBean chatBean);
}
