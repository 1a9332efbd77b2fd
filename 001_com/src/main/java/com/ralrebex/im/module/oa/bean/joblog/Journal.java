package com.ralrebex.im.module.oa.bean.joblog;

/**
 * 工作日志（日报、周报、月报）
 */
public class Journal {

	private int journalId; // 日志id
	private int journalType; // 日志类型 0:日报 1:周报 2:月报
	private int publisherId; // 发布者ID
	private String publisherName; // 发布者名字
	private String publisherIcon; // 发布者头像
	private long publishTime; // 发布时间
	private String finishWork; // 已完成工作
	private String unfinishWork; // 未完成工作
	private String planingWork; // 计划工作
	private int isRead; // 接收人是否已读 0:未读 1:已读

	public int getJournalId() {
		return journalId;
	}

	public void setJournalId(int journalId) {
		this.journalId = journalId;
	}

	public int getJournalType() {
		return journalType;
	}

	public void setJournalType(int journalType) {
		this.journalType = journalType;
	}

	public int getPublisherId() {
		return publisherId;
	}

	public void setPublisherId(int publisherId) {
		this.publisherId = publisherId;
	}

	public String getPublisherName() {
		return publisherName;
	}

	public void setPublisherName(String publisherName) {
		this.publisherName = publisherName;
	}

	public String getPublisherIcon() {
		return publisherIcon;
	}

	public void setPublisherIcon(String publisherIcon) {
		this.publisherIcon = publisherIcon;
	}

	public long getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}

	public String getFinishWork() {
		return finishWork;
	}

	public void setFinishWork(String finishWork) {
		this.finishWork = finishWork;
	}

	public String getUnfinishWork() {
		return unfinishWork;
	}

	public void setUnfinishWork(String unfinishWork) {
		this.unfinishWork = unfinishWork;
	}

	public String getPlaningWork() {
		return planingWork;
	}

	public void setPlaningWork(String planingWork) {
		this.planingWork = planingWork;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
}
