package com.ralrebex.im.module.oa.bean.approval;

/**
 * 请假申请内容
 */
public class VacateApplyContent {

	private int offType; // 请假类型
	private long startTime;
	private long endTime;
	private String reason;

	public int getOffType() {
		return offType;
	}

	public void setOffType(int offType) {
		this.offType = offType;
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
