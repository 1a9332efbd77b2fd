/*
 * Reply holder for the detail of one to-do item, wrapped in a single LookDetailBean.
 */
package com.ralrebex.im.module.oa.http.result.worktobedone;

import com.belritia.im.kit.http.BaseResult;
import com.ralrebex.im.module.oa.bean.worktobedone.LookDetailBean;

public class LookWorkToBeDoneDetailResult extends BaseResult {
	/*
	 * {"ok":true,"detail":{"backlogId":15,"id":18,"key":"考勤统计","duration":
	 * "半天","beginTime":"2016-12-02","endTime":"2016-12-02","chNames":
	 * "A13,D1,A15","state":"等待","description":"请准时上下班"}}
	 */

	private LookDetailBean detail;

	/**
	 * This is the only constructor; the bean reference is stored as passed, so a null detail stays
	 * null until setDetail is called.
	 */
	public LookWorkToBeDoneDetailResult(LookDetailBean detail) {
		super();
		this.detail = detail;
	}

	public LookDetailBean getDetail() {
		return detail;
	}

	public void setDetail(LookDetailBean detail) {
		this.detail = detail;
	}

}
