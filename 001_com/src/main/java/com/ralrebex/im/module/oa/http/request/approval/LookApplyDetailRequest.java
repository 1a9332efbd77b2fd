package com.ralrebex.im.module.oa.http.request.approval;

import com.ralrebex.im.module.oa.http.request.OABaseRequest;

/**
 * 查看一个申请的详情及各审批人的审批结果
 */
public class LookApplyDetailRequest extends OABaseRequest {

	private int applicationId;

	public LookApplyDetailRequest(int applicationId) {
		super();
		setCommand("SEARCH_APPLICATION_INFO");
		this.applicationId = applicationId;
	}
}
