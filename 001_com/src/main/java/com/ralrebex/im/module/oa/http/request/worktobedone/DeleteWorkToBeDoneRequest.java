/*
 * Request for deleting a to-do item under DELETE_BACKLOG, identified by the item id together with
 * a publisher id.
 */
package com.ralrebex.im.module.oa.http.request.worktobedone;

import com.ralrebex.im.module.oa.http.request.OABaseRequest;

/**
 * 删除待办事项请求
 * 
 */
public class DeleteWorkToBeDoneRequest extends OABaseRequest {

	/**
	 * 删除待办事项id
	 */
	private int backlogId;
	/**
	 * 删除待办事项发布者id
	 */
	private int publisherId;

	public DeleteWorkToBeDoneRequest() {
		setCommand("DELETE_BACKLOG");
	}

	/**
	 * Takes the publisher id first and the backlog id second, the reverse of
	 * LookWorkToBeDoneDetailRequest; both are int, so swapped arguments still compile.
	 */
	public DeleteWorkToBeDoneRequest(int publisherId, int backlogId) {
		setCommand("DELETE_BACKLOG");
		this.backlogId = backlogId;
		this.publisherId = publisherId;
	}

	public int getPublisherId() {
		return publisherId;
	}

	public void setPublisherId(int publisherId) {
		this.publisherId = publisherId;
	}

	public int getBacklogId() {
		return backlogId;
	}

	public void setBacklogId(int backlogId) {
		this.backlogId = backlogId;
	}

}
