/*
 * Reply holder returning the id given to a newly created to-do item.
 */
package com.ralrebex.im.module.oa.http.result.worktobedone;

import com.belritia.im.kit.http.BaseResult;

public class NewWorkToBeDoneResult extends BaseResult {
	/*
	 * {"ok":true,"backlogId":3}
	 * */
	private int backlogId;

	/**
	 * This is the only constructor, so backlogId must be supplied when the object is built.
	 */
	public NewWorkToBeDoneResult(int backlogId) {
		super();
		this.backlogId = backlogId;
	}

	public int getBacklogId() {
		return backlogId;
	}

	public void setBacklogId(int backlogId) {
		this.backlogId = backlogId;
	}
	
}
