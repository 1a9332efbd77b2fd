/*
 * Holder for one work log entry: the publisher id, the finished, unfinished and planned work text,
 * the log type code and the publish time.
 */
package com.ralrebex.im.module.oa.bean.joblog;

public class JobLogBean {

	private int publisherId;//发布者ID
	private String finishwork;//已完成工作
	private String unfinishWork;//未完成工作
	private String planingWork;//计划工作
	/**
	 * The type code is not validated; any int is kept, including values outside the listed ones.
	 */
	private int journalType;//日志类型 1:日报 2：周报  3：月报
	private long publishTime;//发布时间

	public int getPublisherId() {
		return publisherId;
	}

	public void setPublisherId(int publisherId) {
		this.publisherId = publisherId;
	}

	public String getFinishwork() {
		return finishwork;
	}

	public void setFinishwork(String finishwork) {
		this.finishwork = finishwork;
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

	public int getJournalType() {
		return journalType;
	}

	public void setJournalType(int journalType) {
		this.journalType = journalType;
	}

	public long getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}

	/**
	 * Leaves every field at its default: 0 for numbers, null for the texts.
	 */
	public JobLogBean() {
		super();
	}

	/**
	 * The three work texts come in finished, unfinished, planned order, all String, so a swap
	 * compiles unnoticed.
	 */
	public JobLogBean(int publisherId, String finishwork, String unfinishWork,
			String planingWork, int journalType, long publishTime) {
		super();
		this.publisherId = publisherId;
		this.finishwork = finishwork;
		this.unfinishWork = unfinishWork;
		this.planingWork = planingWork;
		this.journalType = journalType;
		this.publishTime = publishTime;
	}

}
