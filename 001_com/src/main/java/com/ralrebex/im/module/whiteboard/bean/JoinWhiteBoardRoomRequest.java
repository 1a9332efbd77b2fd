/*
 * Join request that sends USER_JOIN_CHATROOM for a room. The three-argument constructor fills in
 * the source id, room id and innviteId, while the empty one leaves them all at 0.
 */
package com.ralrebex.im.module.whiteboard.bean;

public class JoinWhiteBoardRoomRequest extends BaseChatroomRequest {
    private int innviteId;

    public JoinWhiteBoardRoomRequest() {
        super();
        setCommand("USER_JOIN_CHATROOM");
    }

    public JoinWhiteBoardRoomRequest(int sourceId,long chatroomId, int innviteId) {
        super();
        setCommand("USER_JOIN_CHATROOM");
        setSourceId(sourceId);
        setChatroomId(chatroomId);
        this.innviteId = innviteId;
    }

    public int getInnviteId() {
        return innviteId;
    }

    public void setInnviteId(int innviteId) {
        this.innviteId = innviteId;
    }
}
