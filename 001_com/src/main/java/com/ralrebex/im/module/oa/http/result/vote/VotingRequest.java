package com.ralrebex.im.module.oa.http.result.vote;

import com.ralrebex.im.module.oa.http.request.OABaseRequest;

import java.util.List;

/**
 * 投票请求：投票人选中的选项
 */
public class VotingRequest extends OABaseRequest {

	private int voteId;
	private int voterId;
	private List<Integer> optionIds;

	public VotingRequest() {
		setCommand("VOTING");
	}

	public void setVoteId(int voteId) {
		this.voteId = voteId;
	}

	public void setVoterId(int voterId) {
		this.voterId = voterId;
	}

	public void setOptionIds(List<Integer> optionIds) {
		this.optionIds = optionIds;
	}
}
