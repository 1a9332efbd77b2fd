/*
 * Refusal of a room invitation that sends USER_REFUSE_CHATROOM; the constructor takes the source
 * id, room id and inviteUserId in that order and fills in all three.
 */
package com.ralrebex.im.module.whiteboard.bean;

public class RefuseJoinChatroomRequest extends BaseChatroomRequest {

    public RefuseJoinChatroomRequest(int sourceId , long chatroomId, int inviteUserId) {
        super();
        setCommand("USER_REFUSE_CHATROOM");
        setSourceId(sourceId);
        setChatroomId(chatroomId);
        this.inviteUserId = inviteUserId;
    }

    private int inviteUserId;

    public int getInviteUserId() {
        return inviteUserId;
    }

    public void setInviteUserId(int inviteUserId) {
        this.inviteUserId = inviteUserId;
    }
}
