/*
 * Chatroom request reporting a refused whiteboard invitation; beyond the base request fields it
 * carries the inviting user's id.
 */
package com.ralrebex.im.module.whiteboard.bean.pushprotocol;

import com.ralrebex.im.module.whiteboard.bean.BaseChatroomRequest;

public class RefuseJoinWhiteBoardRoom extends BaseChatroomRequest{
    //邀请人ID
    private int inviteUserId;

    public int getInviteUserId() {
        return inviteUserId;
    }

    public void setInviteUserId(int inviteUserId) {
        this.inviteUserId = inviteUserId;
    }
}
