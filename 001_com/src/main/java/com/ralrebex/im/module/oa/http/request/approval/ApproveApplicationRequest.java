package com.ralrebex.im.module.oa.http.request.approval;

import com.ralrebex.im.module.oa.http.request.OABaseRequest;

/**
 * 审批一个申请 state 3：同意 4：驳回
 */
public class ApproveApplicationRequest extends OABaseRequest {

	private int applicationId;
	private int state;

	public ApproveApplicationRequest(int applicationId, int state) {
		super();
		setCommand("APPROVE_APPLICATION");
		this.applicationId = applicationId;
		this.state = state;
	}
}
