/*
 * Asks for a room id by user with QUERY_ROOMID_WITH_USER_ID; the int constructor also stores the
 * user id through the inherited setUserId.
 */
package com.ralrebex.im.module.whiteboard.bean;

public class GetRoomIdofSingleRequest extends BaseChatroomRequest {

    public GetRoomIdofSingleRequest() {
        super();
        setCommand("QUERY_ROOMID_WITH_USER_ID");
    }


    public GetRoomIdofSingleRequest(int userId) {
        super();
        setCommand("QUERY_ROOMID_WITH_USER_ID");
        setUserId(userId);
    }
}
