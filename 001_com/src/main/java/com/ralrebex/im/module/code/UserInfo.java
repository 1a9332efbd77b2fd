package com.ralrebex.im.module.code;

/**
 * The user in a personal QR code (its JSON is the code's text).
 */
public class UserInfo {

    private int userId;
    private String userName;
    private String userIcon;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }
}
