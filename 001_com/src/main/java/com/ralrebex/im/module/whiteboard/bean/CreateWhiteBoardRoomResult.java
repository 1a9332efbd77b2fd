/*
 * Result of creating a whiteboard room, adding the new room's long id to BaseResult.
 */
package com.ralrebex.im.module.whiteboard.bean;

import com.belritia.im.kit.http.BaseResult;

public class CreateWhiteBoardRoomResult extends BaseResult {
    private long chatRoomId;

    public long getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(long chatRoomId) {
        this.chatRoomId = chatRoomId;
    }
}
