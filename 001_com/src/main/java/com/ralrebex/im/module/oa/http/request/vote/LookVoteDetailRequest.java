/*
 * Request for one vote's details under SELECT_VOTE; voteId comes from the constructor or
 * setVoteId, and stays 0 if neither supplies it.
 */
package com.ralrebex.im.module.oa.http.request.vote;

import com.ralrebex.im.module.oa.http.request.OABaseRequest;

public class LookVoteDetailRequest extends OABaseRequest {
	/**
	 * 需要查看的投票id
	 */
	private int voteId;

	public LookVoteDetailRequest() {
		setCommand("SELECT_VOTE");
	}

	public LookVoteDetailRequest(int voteId) {
		setCommand("SELECT_VOTE");
		this.voteId = voteId;
	}

	public int getVoteId() {
		return voteId;
	}

	public void setVoteId(int voteId) {
		this.voteId = voteId;
	}

}
