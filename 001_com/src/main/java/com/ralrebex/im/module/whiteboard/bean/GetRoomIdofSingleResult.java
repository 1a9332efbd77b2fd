/*
 * Result of a room-id lookup by user, carrying the room id that was found as a long.
 */
package com.ralrebex.im.module.whiteboard.bean;

import com.belritia.im.kit.http.BaseResult;

public class GetRoomIdofSingleResult extends BaseResult {

    private long chatroomId;

    public long getChatroomId() {
        return chatroomId;
    }

    public void setChatroomId(long chatroomId) {
        this.chatroomId = chatroomId;
    }
}
