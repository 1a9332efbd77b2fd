package com.ralrebex.im.module.whiteboard.bean;

import com.belritia.im.kit.http.BaseResult;

import java.util.List;

/**
 * The open whiteboard room of a group (0 when none) and the group's managers.
 */
public class GetRoomIdofGroupResult extends BaseResult {

    private long chatroomId;
    private List<Integer> managerIds;

    public long getChatroomId() {
        return chatroomId;
    }

    public List<Integer> getManagerIds() {
        return managerIds;
    }
}
