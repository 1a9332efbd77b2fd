package com.belritia.arrow.core.httprequest.result;

/**
 * 创建群的结果
 */
public class ResultOfCreateGroup extends BaseResBean {

	private static final long serialVersionUID = 1L;

	private int groupId;

	private long responseTime;

	public int getGroupId() {
		return groupId;
	}

	public long getResponseTime() {
		return responseTime;
	}

}
