package com.ralrebex.im.module.oa.bean.announcemanager;

import java.io.Serializable;

/**
 * 公告列表中的一条公告
 */
public class AnnouncementBean implements Serializable {

	private int announcementId; // 公告id
	private String headline; // 公告标题
	private String message; // 公告内容
	private int publisherId; // 发布者ID
	private long publishTime; // 发布时间

	public int getAnnouncementId() {
		return announcementId;
	}

	public void setAnnouncementId(int announcementId) {
		this.announcementId = announcementId;
	}

	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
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
}
