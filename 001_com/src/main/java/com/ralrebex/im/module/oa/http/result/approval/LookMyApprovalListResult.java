package com.ralrebex.im.module.oa.http.result.approval;

import com.belritia.im.kit.http.BaseResult;
import com.ralrebex.im.module.oa.bean.approval.Application;
import java.util.List;

/**
 * 待我审批的申请列表（一页）及总数
 */
public class LookMyApprovalListResult extends BaseResult {

	private List<Application> applicationList;
	private int count; // 总条数

	public List<Application> getApplicationList() {
		return applicationList;
	}

	public void setApplicationList(List<Application> applicationList) {
		this.applicationList = applicationList;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
