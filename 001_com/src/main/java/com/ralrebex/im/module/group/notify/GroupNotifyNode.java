package com.ralrebex.im.module.group.notify;

import com.belritia.arrow.core.buf.db.bean.NotifyStatus;

/**
 * A row of the group notification list (made by GroupNotifyInfoCover).
 */
public class GroupNotifyNode {

    private String notifyId;
    private int groupID;
    private String groupName;
    private String groupIcon;
    private String userName;
    private String userIcon;
    private String loginName;
    private String userAccout;
    private String note;
    private String time;
    private NotifyStatus status;
    private String action;
    private boolean request;
    private boolean userAddRequest;
    private String disposeName;

    public String getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
    }

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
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

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setUserAccout(String userAccout) {
        this.userAccout = userAccout;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public NotifyStatus getStatus() {
        return status;
    }

    public void setStatus(NotifyStatus status) {
        this.status = status;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /** An invitation or join request that can be agreed to. */
    public boolean isRequest() {
        return request;
    }

    public void setRequest(boolean request) {
        this.request = request;
    }

    /** The row is about a user (shows the user), not the group. */
    public boolean isUserAddRequest() {
        return userAddRequest;
    }

    public void setUserAddRequest(boolean userAddRequest) {
        this.userAddRequest = userAddRequest;
    }

    public void setDisposeName(String disposeName) {
        this.disposeName = disposeName;
    }
}
