package com.belritia.im.kit.common.broadcast.interfac;

/**
 * The friend list or a friend's remark changed.
 */
public interface IFriendListUpdateListener extends BroadcastBaseListener {
    void onFriendListUpdateCallBack();

    void onFriendRemarkUpdateCallBack();
}
