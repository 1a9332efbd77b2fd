package com.ralrebex.im.module.whiteboard.bean;

/**
 * A page drawing (DrawJsonBean JSON in messageBody) sent to the room over the IM connection.
 */
public class DrawCMDRequest extends BaseChatroomRequest {

    private String messageBody;

    public DrawCMDRequest(long roomId, int userId) {
        setCommand("WHITE_BOARD_DRAW_MESSAGE");
        setChatroomId(roomId);
        setSourceId(userId);
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }
}
