package com.belritia.im.kit.common.broadcast.interfac;

/**
 * Unread marks must be redrawn.
 */
public interface IRefreshSessionRedPointListener extends BroadcastBaseListener {
    void onRefreshRedPoint();
}
