/*
 * Asks for a room id by group with QUERY_ROOMID_WITH_GROUP_ID; groupId is not a constructor
 * argument and stays 0 until setGroupId is called.
 */
package com.ralrebex.im.module.whiteboard.bean;

public class GetRoomIdofGroupRequest extends BaseChatroomRequest {

    public GetRoomIdofGroupRequest(int sourceId) {
        super();
        setCommand("QUERY_ROOMID_WITH_GROUP_ID");
        setSourceId(sourceId);
    }

    private int groupId;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
