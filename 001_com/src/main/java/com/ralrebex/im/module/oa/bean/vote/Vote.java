/*
 * Holds one vote's header data: the topic, the publisher's id, name and icon, publish and end
 * times as longs, an int anonymity flag and an int vote type. Everything is plain get and set with
 * no checks, and two pairs of accessors under different names read and write the same publisher
 * fields.
 */
package com.ralrebex.im.module.oa.bean.vote;

public class Vote {
    private String topic;//问题
    private int publisherId;//发布人id
    private long publishTime;//发布时间
    private int voteId;//投票id
    private String publisherName;//发布人名字
    private String publisherIcon;//发布人icon
    private long overTime;//投票结束时间
    private int isAnonymous;//是否是匿名投票
    private int voteType;//投票类型

    /**
     * Arguments come as topic, publisherId, voteId, publishTime, voteType, OverTime, isAnonymous,
     * publisherName, publisherIcon, which differs from the field order, so positional callers must
     * match this list; the vote type goes through its setter and the rest are assigned directly.
     */
    public Vote(String topic, int publisherId, int voteId,long publishTime,int voteType, long OverTime,int isAnonymous, String publisherName, String publisherIcon) {
        this.topic = topic;
        this.publisherId = publisherId;
        this.voteId = voteId;
        this.publishTime = publishTime;
        this.setVoteType(voteType);
        this.overTime=OverTime;
        this.isAnonymous=isAnonymous;
        this.publisherName = publisherName;
        this.publisherIcon = publisherIcon;
    }

    /**
     * Leaves every number at zero and every string null until the setters run.
     */
    public Vote() {
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(int publisherId) {
        this.publisherId = publisherId;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public int getVoteId() {
        return voteId;
    }

    public void setVoteId(int voteId) {
        this.voteId = voteId;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public void setPublisherIcon(String publisherIcon) {
        this.publisherIcon = publisherIcon;
    }

    public long getOverTime() {
        return overTime;
    }

    public void setOverTime(long overTime) {
        this.overTime = overTime;
    }

    public int getIsAnonymous() {
        return isAnonymous;
    }

    public void setIsAnonymous(int isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    /**
     * Reads and writes the same publisherName field as getPublisherName and setPublisherName, so
     * either pair sees the other's changes.
     */
    public String getPublishName() {
        return publisherName;
    }

    public void setPublishName(String publishName) {
        this.publisherName = publishName;
    }

    public String getPublisherIcon() {
        return publisherIcon;
    }

    /**
     * Writes the same publisherIcon field as setPublisherIcon.
     */
    public void setPublishIcon(String publisherIcon) {
        this.publisherIcon = publisherIcon;
    }

    public int getVoteType() {
        return voteType;
    }

    public void setVoteType(int voteType) {
        this.voteType = voteType;
    }
}
