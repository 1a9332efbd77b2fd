package com.belritia.im.kit.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Chat background chosen by a user for a single chat (userId) or a group chat (groupId).
 */
@DatabaseTable(tableName = "ChatBGImage")
public class ChatBGImageDbInfo {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private int currentUserId;
    @DatabaseField
    private int userId;
    @DatabaseField
    private int groupId;
    @DatabaseField
    private String chatBgImagePath;
    @DatabaseField
    private boolean chooiseDefaultBg;

    public int getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(int currentUserId) {
        this.currentUserId = currentUserId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getChatBgImagePath() {
        return chatBgImagePath;
    }

    public void setChatBgImagePath(String chatBgImagePath) {
        this.chatBgImagePath = chatBgImagePath;
    }

    public boolean isChooiseDefaultBg() {
        return chooiseDefaultBg;
    }

    public void setChooiseDefaultBg(boolean chooiseDefaultBg) {
        this.chooiseDefaultBg = chooiseDefaultBg;
    }
}
