package com.ralrebex.im.module.oa.http.result.approval;

import com.belritia.im.kit.http.BaseResult;

/**
 * 提交申请结果
 */
public class SubmitApplyResult extends BaseResult {

	private int applicationId; // 新申请的单号

	public int getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(int applicationId) {
		this.applicationId = applicationId;
	}
}
