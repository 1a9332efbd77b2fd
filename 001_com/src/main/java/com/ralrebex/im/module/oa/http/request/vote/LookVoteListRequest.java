package com.ralrebex.im.module.oa.http.request.vote;

import com.ralrebex.im.module.oa.http.request.OABaseRequest;

/**
 * 查看投票列表请求
 */
public class LookVoteListRequest extends OABaseRequest {

	private int pageNo;
	private int pageSize;

	public LookVoteListRequest(short appId, int pageNo, int pageSize) {
		setCommand("SELECT_VOTE_LIST");
		super.setAppId(appId);
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}
}
