/*
 * Invitation request that adds the invited user's id and a group id to the inherited room fields;
 * no constructor here sets its command.
 */
package com.ralrebex.im.module.whiteboard.bean;

public class InvitationOfJoinChatroomRequest extends BaseChatroomRequest {

    private int inviteUserId;
    private int groupId;

    public int getInviteUserId() {
        return inviteUserId;
    }

    public void setInviteUserId(int inviteUserId) {
        this.inviteUserId = inviteUserId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
