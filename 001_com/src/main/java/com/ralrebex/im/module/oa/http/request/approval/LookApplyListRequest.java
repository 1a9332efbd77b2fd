package com.ralrebex.im.module.oa.http.request.approval;

import com.ralrebex.im.module.oa.http.request.OABaseRequest;

/**
 * 查看我的申请列表 applicationState 1:待处理 2:已处理
 */
public class LookApplyListRequest extends OABaseRequest {

	private int applicationState;
	private int pageNo;
	private int pageSize;

	public LookApplyListRequest() {
		super();
		setCommand("SEARCH_APPLICATION_LIST");
	}

	public void setApplicationState(int applicationState) {
		this.applicationState = applicationState;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
