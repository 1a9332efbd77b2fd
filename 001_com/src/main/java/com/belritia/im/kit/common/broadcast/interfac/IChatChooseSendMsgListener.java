package com.belritia.im.kit.common.broadcast.interfac;

import java.util.List;

/**
 * Pictures, location, video or files chosen to send in the chat.
 */
public interface IChatChooseSendMsgListener extends BroadcastBaseListener {
    void onChatChooseImageCallBack(List<String> paths);

    void onChatChooseLocationCallBack(String json);

    void onChatChooseVideoCallBack(String json);

    void onChatChooseFileCallBack(List<String> paths);
}
