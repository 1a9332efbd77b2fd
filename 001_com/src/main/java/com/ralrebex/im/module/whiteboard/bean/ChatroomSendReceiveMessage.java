/*
 * Chatroom message request that uses the CHATROOM_SEND_RECEIVE_MESSAGE command and carries an int
 * message code and a string body. Both constructors set the same command string and fill in the
 * room and source ids.
 */
package com.ralrebex.im.module.whiteboard.bean;

public class ChatroomSendReceiveMessage extends BaseChatroomRequest {

    private int messageCmd;
    private String messageContent;

    /**
     * This form leaves messageCmd at 0 and messageContent null until the setters run.
     */
    public ChatroomSendReceiveMessage(long chatroomId, int sourceId) {
        super();
        setCommand("CHATROOM_SEND_RECEIVE_MESSAGE");
        setChatroomId(chatroomId);
        setSourceId(sourceId);
    }

    /**
     * Fills in the message code and body in one step, along with the room and source ids.
     */
    public ChatroomSendReceiveMessage(long chatroomId, int sourceId, int roomType,int messageCmd,String messageContent) {
        super();
        setCommand("CHATROOM_SEND_RECEIVE_MESSAGE");
        setChatroomId(chatroomId);
        setSourceId(sourceId);
        this.messageCmd = messageCmd;
        this.messageContent = messageContent;
    }

    public int getMessageCmd() {
        return messageCmd;
    }

    public void setMessageCmd(int messageCmd) {
        this.messageCmd = messageCmd;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }
}
