package com.belritia.im.kit.module.chat.module.raw;

import com.belritia.im.kit.model.chat.BaseChatBean;

/**
 * Callbacks through which the chat view shows a message, its failed-send state and its sending
 * state.
 */
public interface ChatViewSendInterface {


    /**
     * 显示聊天信息
     *
     * @param chatBean
     * @param objectNumber
     * @param position
     */
    void onDisplayChatView(BaseChatBean chatBean, long objectNumber, int position);

    /**
     * 发送信息失败显示
     *
     * @param chatBean
     */
    void onSendMessageFailDisplay(BaseChatBean chatBean);

    /**
     * 发送发送消息中显示
     *
     * @param chatBean
     */
    void onSendingMessageDisplay(BaseChatBean chatBean);


}
