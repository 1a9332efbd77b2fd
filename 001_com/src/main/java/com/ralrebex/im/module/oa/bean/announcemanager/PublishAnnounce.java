/*
 * Plain holder for an announcement to publish: author, title, body, cover image, two integer flags
 * and the list of recipient user ids.
 */
package com.ralrebex.im.module.oa.bean.announcemanager;

import java.util.List;

//发布公告bean
public class PublishAnnounce {

	private int publisherId;//发布者ID
	private String headline;//公告标题
	private String message;//公告内容
	private String coverImage;//封面/列表图
	/**
	 * Stored as an int rather than a boolean, and the allowed values are not checked here.
	 */
	private int isFeedback;//是否反馈
	private int isDraft;//保存草稿
	private List<Integer> userIdArray;//想要发布的人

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

	public String getCoverImage() {
		return coverImage;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public int getIsFeedback() {
		return isFeedback;
	}

	public void setIsFeedback(int isFeedback) {
		this.isFeedback = isFeedback;
	}

	public int getIsDraft() {
		return isDraft;
	}

	public void setIsDraft(int isDraft) {
		this.isDraft = isDraft;
	}

	public List<Integer> getUserIdArray() {
		return userIdArray;
	}

	/**
	 * Keeps the given list itself, so later changes by the caller show through getUserIdArray.
	 */
	public void setUserIdArray(List<Integer> userIdArray) {
		this.userIdArray = userIdArray;
	}

}
