package com.belritia.im.kit.common.broadcast.interfac;

/**
 * Friends were invited into a group.
 */
public interface IInviteFriend2GroupListener extends BroadcastBaseListener {
    void InviteFriend2GroupCallBack(int groupId);
}
