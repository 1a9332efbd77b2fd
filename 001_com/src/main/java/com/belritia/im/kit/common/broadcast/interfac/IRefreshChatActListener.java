package com.belritia.im.kit.common.broadcast.interfac;

/**
 * The chat must reload, or a red packet is to be sent in it.
 */
public interface IRefreshChatActListener extends BroadcastBaseListener {
    void onRefreshChatCallback();

    void onSendRedPacket(int targetId, boolean isGroup, double money, String content);
}
