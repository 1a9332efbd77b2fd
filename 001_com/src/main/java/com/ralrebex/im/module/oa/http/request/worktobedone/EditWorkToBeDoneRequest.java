/*
 * Request for saving edits to a to-do item under UPDATE_BACKLOG, carrying the edited Backlog
 * together with the item id and the editor's id.
 */
package com.ralrebex.im.module.oa.http.request.worktobedone;

import com.ralrebex.im.module.oa.bean.worktobedone.Backlog;
import com.ralrebex.im.module.oa.http.request.OABaseRequest;

/**
 * 编辑待办事项请求
 * 
 */
public class EditWorkToBeDoneRequest extends OABaseRequest {
	/**
	 * 编辑后的待办事项
	 */
	private Backlog backlog;
	/**
	 * 待办事项id
	 */
	private int backlogId;
	/**
	 * 待办事项编辑者id
	 */
	private int publisherId;

	public EditWorkToBeDoneRequest() {
		setCommand("UPDATE_BACKLOG");
	}

	/**
	 * backLogType is not kept in a field but written into the given Backlog, so the caller's
	 * object is changed; backlog must not be null, or the final step throws NullPointerException.
	 */
	public EditWorkToBeDoneRequest(int backLogType, int backlogId, int publisherId, Backlog backlog) {
		setCommand("UPDATE_BACKLOG");
		this.backlog = backlog;
		this.backlogId = backlogId;
		this.publisherId = publisherId;
		backlog.setBackLogType(backLogType);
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

	public Backlog getBacklog() {
		return backlog;
	}

	public void setBacklog(Backlog backlog) {
		this.backlog = backlog;
	}
}
