/*
 * Request for the results of one vote under SELECT_VOTE_RESULT; it differs from
 * LookVoteDetailRequest only in that command, with voteId set by constructor or setter.
 */
package com.ralrebex.im.module.oa.http.request.vote;

import com.ralrebex.im.module.oa.http.request.OABaseRequest;

public class VoteResultRequest extends OABaseRequest {
	/**
	 * 需要查询的投票的id
	 */
	private int voteId;

	public VoteResultRequest() {
		setCommand("SELECT_VOTE_RESULT");
	}

	public VoteResultRequest(int voteId) {
		setCommand("SELECT_VOTE_RESULT");
		this.voteId = voteId;
	}

	public int getVoteId() {
		return voteId;
	}

	public void setVoteId(int voteId) {
		this.voteId = voteId;
	}

}
