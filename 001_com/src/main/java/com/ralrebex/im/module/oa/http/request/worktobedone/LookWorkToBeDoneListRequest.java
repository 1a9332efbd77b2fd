package com.ralrebex.im.module.oa.http.request.worktobedone;

import com.ralrebex.im.module.oa.http.request.OABaseRequest;

/**
 * 查看待办事项列表请求（按关键字筛选，分页）
 * 
 */
public class LookWorkToBeDoneListRequest extends OABaseRequest {
	/**
	 * 待办事项类型
	 */
	private int backLogType;
	/**
	 * 关键字，空串表示全部
	 */
	private String keyword;
	/**
	 * 待办事项发布者id
	 */
	private int publisherId;
	private int pageNo;
	private int pageSize;

	public LookWorkToBeDoneListRequest(int backLogType, short appId, String keyword, int publisherId, int pageNo,
			int pageSize) {
		setCommand("SELECT_BACKLOG_LIST");
		super.setAppId(appId);
		this.backLogType = backLogType;
		this.keyword = keyword;
		this.publisherId = publisherId;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}
}
