package com.ralrebex.im.module.oa.http.result.vote;

import com.belritia.im.kit.http.BaseResult;
import com.ralrebex.im.module.oa.bean.vote.Option;
import com.ralrebex.im.module.oa.bean.vote.Vote;
import com.ralrebex.im.module.oa.bean.vote.Voter;
import java.util.List;

/**
 * 投票结果：各选项得票及投票人
 */
public class VoteResult extends BaseResult {

	private Vote vote;
	private List<Option> options;
	private List<Voter> voters;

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

	public List<Voter> getVoters() {
		return voters;
	}

	public void setVoters(List<Voter> voters) {
		this.voters = voters;
	}
}
