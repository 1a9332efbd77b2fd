package com.belritia.im.kit.common.broadcast.interfac;

/**
 * The chat must reload after a reply.
 */
public interface IRefreshReplyChatActListener extends BroadcastBaseListener {
    void onRefreshReplyChatCallback();
}
