package com.ralrebex.im.module.oa.http.request.approval;

import com.ralrebex.im.module.oa.http.request.OABaseRequest;

/**
 * 查看待我审批的申请列表 state 0:待处理 1:已处理
 */
public class LookMyApprovalListRequest extends OABaseRequest {

	private int state;
	private int pageNo;
	private int pageSize;
	private long requestTime;

	public LookMyApprovalListRequest() {
		super();
		setCommand("SEARCH_APPROVAL_LIST");
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setRequestTime(long requestTime) {
		this.requestTime = requestTime;
	}
}
