package com.ralrebex.im.module.oa.bean.approval;

/**
 * 审批人及其审批结果
 */
public class Approver {

	private int approverId;
	private String approverName;
	private String approverIcon;
	private int state; // 0：未审批 3：同意 4：驳回
	private long approveTime;

	public int getApproverId() {
		return approverId;
	}

	public void setApproverId(int approverId) {
		this.approverId = approverId;
	}

	public String getApproverName() {
		return approverName;
	}

	public void setApproverName(String approverName) {
		this.approverName = approverName;
	}

	public String getApproverIcon() {
		return approverIcon;
	}

	public void setApproverIcon(String approverIcon) {
		this.approverIcon = approverIcon;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getApproveTime() {
		return approveTime;
	}

	public void setApproveTime(long approveTime) {
		this.approveTime = approveTime;
	}
}
