package com.ralrebex.im.module.whiteboard.bean;

/**
 * A page drawing received from the room (DrawJsonBean JSON in messageBody).
 */
public class DrawCMDResult extends BaseChatroomRequest {

    private String messageBody;

    public String getMessageBody() {
        return messageBody;
    }
}
