package com.belritia.im.kit.common.broadcast.interfac;

/**
 * A friend's remark name changed.
 */
public interface IModifyFriendMarkNameListener extends BroadcastBaseListener {
    void onFriendMarkNameCallback();
}
