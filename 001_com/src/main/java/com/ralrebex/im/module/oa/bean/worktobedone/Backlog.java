/*
 * Holds one to-do item: its text, a reminder time and reminder type, a creation time, an item id
 * and a separate int type, all with plain getters and setters. Neither constructor sets
 * backLogType, so it stays zero until setBackLogType runs.
 */
package com.ralrebex.im.module.oa.bean.worktobedone;

public class Backlog {

    private String content;//内容
    private long remindTime;//定时时间
    private int remindType;//定时类型
    private long publishTime;//创建时间
    private int backlogId;//待办事项id
    private int backLogType;

    /**
     * Full form with the id; the id comes before publishTime in the argument list, unlike the
     * field order.
     */
    public Backlog(String content, long remindTime, int remindType, int backlogId,long publishTime) {
        this.content = content;
        this.remindTime = remindTime;
        this.remindType = remindType;
        this.backlogId = backlogId;
        this.publishTime = publishTime;
    }

    /**
     * Same as the five-argument form but without an id, so backlogId stays zero until setBacklogId
     * is called.
     */
    public Backlog(String content, long remindTime, int remindType, long publishTime) {
        this.content = content;
        this.remindTime = remindTime;
        this.remindType = remindType;
        this.publishTime = publishTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(long remindTime) {
        this.remindTime = remindTime;
    }

    public int getRemindType() {
        return remindType;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public int getBacklogId() {
        return backlogId;
    }

    public void setBacklogId(int backlogId) {
        this.backlogId = backlogId;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public int getBackLogType() {
        return backLogType;
    }

    public void setBackLogType(int backLogType) {
        this.backLogType = backLogType;
    }
}
