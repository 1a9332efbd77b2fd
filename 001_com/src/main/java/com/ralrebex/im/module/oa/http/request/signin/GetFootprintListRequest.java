package com.ralrebex.im.module.oa.http.request.signin;

import com.ralrebex.im.module.oa.http.request.OABaseRequest;

import java.util.List;

/**
 * 查询足迹（签到记录，最新的在前）请求
 */
public class GetFootprintListRequest extends OABaseRequest {

	private List<Integer> userIds;
	private int pageNo;
	private int pageSize;

	public GetFootprintListRequest(List<Integer> userIds, int pageNo, int pageSize) {
		setCommand("SEARCH_SIGNED_RECORED");
		this.userIds = userIds;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}
}
