/*
 * Adds chatroom fields to BaseRequest for whiteboard requests: a long room id, an int source id,
 * and a room type that starts at 1 unless a caller changes it.
 */
package com.ralrebex.im.module.whiteboard.bean;

import com.belritia.im.kit.http.BaseRequest;

public class BaseChatroomRequest extends BaseRequest {
    private long chatroomId;
    private int sourceId;
    private int roomType = 1;


    public long getChatroomId() {
        return chatroomId;
    }

    public void setChatroomId(long chatroomId) {
        this.chatroomId = chatroomId;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }
}
