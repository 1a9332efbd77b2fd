package com.ralrebex.im.module.oa.http.result.vote;

import com.belritia.im.kit.http.BaseResult;
import com.ralrebex.im.module.oa.bean.vote.Vote;
import java.util.List;

/**
 * 投票列表（一页）
 */
public class LookVoteListResult extends BaseResult {

	private List<Vote> votes;

	public List<Vote> getVotes() {
		return votes;
	}

	public void setVotes(List<Vote> votes) {
		this.votes = votes;
	}
}
