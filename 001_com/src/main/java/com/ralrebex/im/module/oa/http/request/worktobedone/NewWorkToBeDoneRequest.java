/*
 * Request for publishing a new to-do item under PUBLISH_BACKLOG, carrying its publisher id and the
 * Backlog data; the backlog is read and replaced through getNewWorkToBeDone and
 * setNewWorkToBeDone.
 */
package com.ralrebex.im.module.oa.http.request.worktobedone;

import com.ralrebex.im.module.oa.bean.worktobedone.Backlog;
import com.ralrebex.im.module.oa.http.request.OABaseRequest;

/**
 * 新建待办事项请求
 * 
 */
public class NewWorkToBeDoneRequest extends OABaseRequest {
	/**
	 * 待办事项发布者id
	 */
	private int publisherId;
	/**
	 * 新的待办事项
	 */
	private Backlog backlog;

	public NewWorkToBeDoneRequest() {
		setCommand("PUBLISH_BACKLOG");
	}

	/**
	 * Sets the app id on the base request and writes backLogType into the given Backlog rather
	 * than a field, so the caller's object changes and a null backlog throws NullPointerException
	 * at the final step.
	 */
	public NewWorkToBeDoneRequest(int backLogType, short appId, int publisherId, Backlog backlog) {
		setCommand("PUBLISH_BACKLOG");
		super.setAppId(appId);
		this.publisherId = publisherId;
		this.backlog = backlog;
		backlog.setBackLogType(backLogType);
	}

	public int getPublisherId() {
		return publisherId;
	}

	public void setPublisherId(int publisherId) {
		this.publisherId = publisherId;
	}

	public Backlog getNewWorkToBeDone() {
		return backlog;
	}

	public void setNewWorkToBeDone(Backlog backlog) {
		this.backlog = backlog;
	}

}
