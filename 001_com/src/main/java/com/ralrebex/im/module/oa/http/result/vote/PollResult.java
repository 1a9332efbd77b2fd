/*
 * Reply holder for a poll request, carrying the id of the vote.
 */
package com.ralrebex.im.module.oa.http.result.vote;

import com.belritia.im.kit.http.BaseResult;

public class PollResult extends BaseResult {
	
	/**
	 * ok":true,"voteId":8
	 * */
	private int voteId;

	public PollResult(int voteId) {
		super();
		this.voteId = voteId;
	}

	/**
	 * Leaves voteId at 0 until setVoteId is called.
	 */
	public PollResult() {

		super();
	}

	public int getVoteId() {
		return voteId;
	}

	public void setVoteId(int voteId) {
		this.voteId = voteId;
	}
	
}
