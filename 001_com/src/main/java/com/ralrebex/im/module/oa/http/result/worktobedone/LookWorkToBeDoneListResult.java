/*
 * Reply holder for a list of to-do entries, each a LookWorkToBeDoneDetail, kept under the backlog
 * field.
 */
package com.ralrebex.im.module.oa.http.result.worktobedone;

import com.belritia.im.kit.http.BaseResult;
import com.ralrebex.im.module.oa.bean.worktobedone.LookWorkToBeDoneDetail;

import java.util.List;

public class LookWorkToBeDoneListResult extends BaseResult {
	/*
	 * {"ok":true,"backlog":[{"id":46,"key":"考勤统计","selection":"半天","finishAt":
	 * "2016-12-01","state":0},{"id":45,"key":"小车费","selection":"等于","finishAt":
	 * "2016-12-06","state":0}, {"id":44,"key":"考勤统计","selection":"半天","finishAt":
	 * "2016-09-02","state":0},{"id":43,"key":"住所电话","selection":"虽然","finishAt":
	 * "2016-07-12","state":0}]}
	 * 
	 * state是否已完成，0未完成 1完成
	 */

	private List<LookWorkToBeDoneDetail> backlog;

	/**
	 * This is the only constructor, so there is no no-arg form. The list reference itself is kept,
	 * so later changes made through the caller's list show up in getBacklog.
	 */
	public LookWorkToBeDoneListResult(List<LookWorkToBeDoneDetail> backlog) {
		super();
		this.backlog = backlog;
	}

	public List<LookWorkToBeDoneDetail> getBacklog() {
		return backlog;
	}

	public void setBacklog(List<LookWorkToBeDoneDetail> backlog) {
		this.backlog = backlog;
	}

}
