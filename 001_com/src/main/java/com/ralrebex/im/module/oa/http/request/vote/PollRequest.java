/*
 * Request for publishing a new vote under PUBLISH_VOTE, carrying the vote data and its option
 * texts as two separate members. The full constructor also passes the short app id to the base
 * request's setAppId, which the no-argument form does not touch, so with that form only the
 * command is set until the setters are called.
 */
package com.ralrebex.im.module.oa.http.request.vote;

import com.ralrebex.im.module.oa.bean.vote.Vote;
import com.ralrebex.im.module.oa.http.request.OABaseRequest;

import java.util.List;

/**
 * 投票请求
 * 
 */
public class PollRequest extends OABaseRequest {
	private List<String> options;
	private Vote vote;

	/**
	 * 初始化类对象
	 * 
	 * 
	 */
	public PollRequest() {
		setCommand("PUBLISH_VOTE");
	}

	/**
	 * 初始化类对象
	 * 
	 * @param options
	 *            所有的投票选项的集合
	 * @param vote
	 *            投票数据
	 */
	public PollRequest(List<String> options, Vote vote, short appId) {
		setCommand("PUBLISH_VOTE");
		this.options = options;
		this.vote = vote;
		super.setAppId(appId);
	}

	public List<String> getOptions() {
		return options;
	}

	public void setOptions(List<String> options) {
		this.options = options;
	}

	public Vote getVote() {
		return vote;
	}

	public void setVote(Vote vote) {
		this.vote = vote;
	}
}
