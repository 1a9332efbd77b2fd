/*
 * Callback pair: one clears the chat's messages, the other deletes by a given long sid.
 */
package com.belritia.im.kit.common.broadcast.interfac;

/**
 * 清除聊天界面的消息广播
 */
public interface ICleanChatMsgListener extends BroadcastBaseListener {
    public void onCleanChatMsg();
    public void onDelChatMsg(long sid);
}
