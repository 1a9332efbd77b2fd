package com.ralrebex.im.module.whiteboard.bean;

import java.util.List;

/**
 * Opens a whiteboard room for a group or for single users; the server invites them.
 */
public class CreateChatroomRequest extends BaseChatroomRequest {

    private int groupId;
    private boolean single;
    private List<Integer> userIds;

    public CreateChatroomRequest() {
        setCommand("CREATE_CHATROOM");
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setSingle(boolean single) {
        this.single = single;
    }

    public void setUserIds(List<Integer> userIds) {
        this.userIds = userIds;
    }
}
