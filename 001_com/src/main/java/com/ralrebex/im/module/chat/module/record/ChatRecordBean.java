package com.ralrebex.im.module.chat.module.record;

import java.io.Serializable;

/**
 * What the chat record screen searches: whose chat (single or group) and the key word.
 */
public class ChatRecordBean implements Serializable {

    private int userId;
    private int targetId;
    private String keyWord;
    private ChatRecordType chatRecordType;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public ChatRecordType getChatRecordType() {
        return chatRecordType;
    }

    public void setChatRecordType(ChatRecordType chatRecordType) {
        this.chatRecordType = chatRecordType;
    }
}
