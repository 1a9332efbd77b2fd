package com.ralrebex.im.module.oa.bean.approval;

/**
 * 出差申请内容
 */
public class BusinessApplyContent {

	private String location; // 出差地点
	private long startTime;
	private long endTime;
	private String reason;

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
