package com.ralrebex.im.module.oa.http.request.vote;

import com.ralrebex.im.module.oa.http.request.OABaseRequest;

/**
 * 查询用户是否已经投过票
 */
public class IsVoteRequest extends OABaseRequest {

	private int voteId;

	public IsVoteRequest(int voteId, int userId) {
		setCommand("IS_VOTE");
		this.voteId = voteId;
		setUserId(userId);
	}
}
