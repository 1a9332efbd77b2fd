/*
 * A single callback with no arguments, announced as a stranger-info update; it carries no data to
 * the receiver.
 */
package com.belritia.im.kit.common.broadcast.interfac;

/**
 * 陌生人更新回调
 */
public interface IGroupNotFriendInfoUpdateListener extends BroadcastBaseListener {
    public void onGroupNotFriendInfoUpDateCallBack();
}
