/*
 * Plain data holder for a whiteboard-creation push. It records the creating user (id, name, icon)
 * and the board's numeric id, icon, name and introduction. Each field has a getter and setter with
 * no checks, so any value, null included, is stored exactly as given.
 */
package com.ralrebex.im.module.whiteboard.bean.pushprotocol;

/**
 * 功能描述：创建白板
 */

public class CreateWhiteBoardRoom {
    //用户名称
    private String userName;
    //用户头像
    private String userIcon;
    //白板编号
    private int imGroupId;
    //白板头像
    private String imGroupIcon;
    //白板名称
    private String imGroupName;
    //白板简介
    private String imGroupIntroduce;
    //用户Id
    private int userId;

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

    /**
     * Returns 0 when never set, because the board id is a primitive int rather than a nullable
     * value.
     */
    public int getImGroupId() {
        return imGroupId;
    }

    public void setImGroupId(int imGroupId) {
        this.imGroupId = imGroupId;
    }

    public String getImGroupIcon() {
        return imGroupIcon;
    }

    public void setImGroupIcon(String imGroupIcon) {
        this.imGroupIcon = imGroupIcon;
    }

    public String getImGroupName() {
        return imGroupName;
    }

    public void setImGroupName(String imGroupName) {
        this.imGroupName = imGroupName;
    }

    public String getImGroupIntroduce() {
        return imGroupIntroduce;
    }

    public void setImGroupIntroduce(String imGroupIntroduce) {
        this.imGroupIntroduce = imGroupIntroduce;
    }

    /**
     * Like the board id, an unset user id reads as 0.
     */
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
