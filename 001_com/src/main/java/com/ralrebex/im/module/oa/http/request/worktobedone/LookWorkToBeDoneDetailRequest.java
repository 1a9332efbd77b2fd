/*
 * Request for the details of one to-do item under SELECT_BACKLOG, sent with the item's id and a
 * publisher id.
 */
package com.ralrebex.im.module.oa.http.request.worktobedone;

import com.ralrebex.im.module.oa.http.request.OABaseRequest;

/**
 * 查看待办事项详情请求
 * 
 */
public class LookWorkToBeDoneDetailRequest extends OABaseRequest {
	/**
	 * 需要查看的待办事项主键id
	 */
	private int backlogId;
	/**
	 * 待办事项被获取者的id
	 */
	private int publisherId;

	public LookWorkToBeDoneDetailRequest() {
		setCommand("SELECT_BACKLOG");
	}

	/**
	 * Takes the backlog id first and the publisher id second, the opposite of
	 * DeleteWorkToBeDoneRequest; both are int, so a swapped call still compiles.
	 */
	public LookWorkToBeDoneDetailRequest(int backlogId, int publisherId) {
		setCommand("SELECT_BACKLOG");
		this.backlogId = backlogId;
		this.publisherId = publisherId;
	}

	public int getBacklogId() {
		return backlogId;
	}

	public void setBacklogId(int backlogId) {
		this.backlogId = backlogId;
	}

	public int getPublisherId() {
		return publisherId;
	}

	public void setPublisherId(int publisherId) {
		this.publisherId = publisherId;
	}

}
