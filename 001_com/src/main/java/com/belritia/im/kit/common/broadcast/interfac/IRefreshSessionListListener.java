package com.belritia.im.kit.common.broadcast.interfac;

/**
 * The session list must reload.
 */
public interface IRefreshSessionListListener extends BroadcastBaseListener {
    void onRefreshSessionList();
}
