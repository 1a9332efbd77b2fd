package com.ralrebex.im.module.oa.http.result.vote;

import com.belritia.im.kit.http.BaseResult;
import com.ralrebex.im.module.oa.bean.vote.Option;
import com.ralrebex.im.module.oa.bean.vote.Vote;
import java.util.List;

/**
 * 投票详情
 */
public class LookVoteDetailResult extends BaseResult {

	private Vote vote;
	private List<Option> options;

	public Vote getVote() {
		return vote;
	}

	public void setVote(Vote vote) {
		this.vote = vote;
	}

	public List<Option> getOptions() {
		return options;
	}

	public void setOptions(List<Option> options) {
		this.options = options;
	}
}
