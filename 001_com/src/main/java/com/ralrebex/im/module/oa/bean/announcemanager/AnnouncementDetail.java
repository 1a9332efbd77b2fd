package com.ralrebex.im.module.oa.bean.announcemanager;

import java.util.List;

/**
 * 发布的公告，或公告的已读/未读人员
 */
public class AnnouncementDetail {

	private int publisherId; // 发布者ID
	private String headline; // 公告标题
	private String message; // 公告内容
	private long publishTime; // 发布时间
	private List<Integer> userIdArray; // 接收人（或已读/未读的人）

	public int getPublisherId() {
		return publisherId;
	}

	public void setPublisherId(int publisherId) {
		this.publisherId = publisherId;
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

	public long getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}

	public List<Integer> getUserIdArray() {
		return userIdArray;
	}

	public void setUserIdArray(List<Integer> userIdArray) {
		this.userIdArray = userIdArray;
	}
}
