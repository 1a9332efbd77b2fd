package com.ralrebex.im.module.friend.notify;

import com.belritia.arrow.core.buf.db.bean.NotifyStatus;

/**
 * A row of the friend notification list (made by FriendNotifyNodeProcess): a friend request
 * (requestType 1) or the answer to one (2).
 */
public class FriendNotifyNode {

    private String notifyId;
    private int personId;
    private String personName;
    private String personIcon;
    private String personLoginName;
    private String content;
    private String time;
    private NotifyStatus status;
    private String action;
    private boolean readed;
    private int requestType;

    public String getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
    }

    public int getPersonId() {
        return personId;
    }

    public void setPersonId(int personId) {
        this.personId = personId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getPersonIcon() {
        return personIcon;
    }

    public void setPersonIcon(String personIcon) {
        this.personIcon = personIcon;
    }

    public void setPersonLoginName(String personLoginName) {
        this.personLoginName = personLoginName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public void setReaded(boolean readed) {
        this.readed = readed;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }
}
