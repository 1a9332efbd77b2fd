package com.belritia.im.kit.common.broadcast.interfac;

/**
 * The own group list changed.
 */
public interface IGroupListUpdateListener extends BroadcastBaseListener {
    void onGroupListUpdateCallBack();
}
