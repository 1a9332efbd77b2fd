/*
 * Request for deleting a vote by its id under DELETE_VOTE; its only constructor requires the id,
 * which setVoteId can still replace afterwards.
 */
package com.ralrebex.im.module.oa.http.request.vote;

import com.ralrebex.im.module.oa.http.request.OABaseRequest;

public class DeleteVoteRequest extends OABaseRequest {
	/**
	 * 将要删除的问题在数据库中的主键
	 */
	private int voteId;

	public DeleteVoteRequest(int voteId) {
		setCommand("DELETE_VOTE");
		this.voteId = voteId;
	}

	public int getVoteId() {
		return voteId;
	}

	public void setVoteId(int voteId) {
		this.voteId = voteId;
	}

}
