/*
 * Quit request that sends USER_QUIT_CHATROOM together with an int close status.
 */
package com.ralrebex.im.module.whiteboard.bean;

public class ExitChatoomRequest extends BaseChatroomRequest {

    private int chatRoomCloseStatue;

    /**
     * Leaves the source id, room id and close status at 0 until they are set.
     */
    public ExitChatoomRequest() {
        super();
        setCommand("USER_QUIT_CHATROOM");
    }

    /**
     * Mind the argument order: source id, then close status, then room id.
     */
    public ExitChatoomRequest(int sourceId, int chatRoomCloseStatue,long chatroomId) {
        super();
        setCommand("USER_QUIT_CHATROOM");
        setSourceId(sourceId);
        setChatroomId(chatroomId);
        this.chatRoomCloseStatue = chatRoomCloseStatue;
    }

    public int getChatRoomCloseStatue() {
        return chatRoomCloseStatue;
    }

    public void setChatRoomCloseStatue(int chatRoomCloseStatue) {
        this.chatRoomCloseStatue = chatRoomCloseStatue;
    }
}
