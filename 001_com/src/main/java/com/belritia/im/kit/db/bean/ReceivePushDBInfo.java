package com.belritia.im.kit.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A custom push received from the IM server, kept per user.
 */
@DatabaseTable(tableName = "ReceivePush")
public class ReceivePushDBInfo {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private int currentUserId;
    @DatabaseField
    private long requestId;
    @DatabaseField
    private int sourceId;
    @DatabaseField
    private short noticeType;
    @DatabaseField
    private String noticeContent;
    @DatabaseField
    private long noticeTime;

    public int getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(int currentUserId) {
        this.currentUserId = currentUserId;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public short getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(short noticeType) {
        this.noticeType = noticeType;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public long getNoticeTime() {
        return noticeTime;
    }

    public void setNoticeTime(long noticeTime) {
        this.noticeTime = noticeTime;
    }
}
