/*
 * Heartbeat request whose constructor fixes the USER_HEARTBEAT_REQUEST command and fills in the
 * room and source ids.
 */
package com.ralrebex.im.module.whiteboard.bean;

public class ChatroomHeartBeatsBean extends BaseChatroomRequest {

    public ChatroomHeartBeatsBean(long chatroomId, int sourceId) {
        super();
        setCommand("USER_HEARTBEAT_REQUEST");
        setChatroomId(chatroomId);
        setSourceId(sourceId);
    }

}
