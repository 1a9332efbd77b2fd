/*
 * Reply holder for whether a vote has already been cast, kept in one boolean.
 */
package com.ralrebex.im.module.oa.http.result.vote;

import com.belritia.im.kit.http.BaseResult;

public class IsVoteResult extends BaseResult{
	/*
	 * {"ok":true,"vote":false}  vote是否投过票
	 * */
	
	private boolean isVote;
	
	public IsVoteResult(boolean isVote) {
		super();
		this.isVote = isVote;
	}

	public IsVoteResult() {
		super();
	}

	/**
	 * These accessor names make the JavaBean property vote, as in the sample reply; the no-arg
	 * constructor leaves it false.
	 */
	public boolean isVote() {
		return isVote;
	}

	public void setVote(boolean isVote) {
		this.isVote = isVote;
	}
	
}
