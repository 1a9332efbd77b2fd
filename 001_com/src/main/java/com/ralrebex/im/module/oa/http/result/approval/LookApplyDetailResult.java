package com.ralrebex.im.module.oa.http.result.approval;

import com.belritia.im.kit.http.BaseResult;
import com.ralrebex.im.module.oa.bean.approval.ApplicationDetails;

/**
 * 申请详情
 */
public class LookApplyDetailResult extends BaseResult {

	private ApplicationDetails application;

	public ApplicationDetails getApplication() {
		return application;
	}

	public void setApplication(ApplicationDetails application) {
		this.application = application;
	}
}
