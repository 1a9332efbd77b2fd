/*
 * Summary row for one approval request, with its number, type code, status code, applicant id,
 * name, icon and request time. Either build it empty and fill it through setters, or pass all
 * seven values to the full constructor.
 */
package com.ralrebex.im.module.oa.bean.approval;

public class Application {
	
	private int applicationId;//申请ID （审批单号）
	private int applicationType;//申请类型  1:加班申请 2:请假申请 3:商务申请 4:合同申请
	private int state;// 工单状态 0：提交审批 1：审批中  2: 转办  3：审批通过 4: 驳回
	private int proposerId;//申请人ID
	/**
	 * Stored as a raw long; this class applies no unit or conversion.
	 */
	private long requestTime;//申请日期
	private String proposerName;//申请人名字
	private String proposerIcon;//申请人头像
	
	public Application() {
		super();
	}

	/**
	 * Arguments map one to one onto the fields in declaration order; the int parameters (id, type,
	 * state, proposer) share a type, so swapping them still compiles.
	 */
	public Application(int applicationId, int applicationType, int state, int proposerId, long requestTime,
			String proposerName, String proposerIcon) {
		super();
		this.applicationId = applicationId;
		this.applicationType = applicationType;
		this.state = state;
		this.proposerId = proposerId;
		this.requestTime = requestTime;
		this.proposerName = proposerName;
		this.proposerIcon = proposerIcon;
	}

	public int getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(int applicationId) {
		this.applicationId = applicationId;
	}

	public int getApplicationType() {
		return applicationType;
	}

	public void setApplicationType(int applicationType) {
		this.applicationType = applicationType;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getProposerId() {
		return proposerId;
	}

	public void setProposerId(int proposerId) {
		this.proposerId = proposerId;
	}

	public long getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(long requestTime) {
		this.requestTime = requestTime;
	}

	public String getProposerName() {
		return proposerName;
	}

	public void setProposerName(String proposerName) {
		this.proposerName = proposerName;
	}

	public String getProposerIcon() {
		return proposerIcon;
	}

	public void setProposerIcon(String proposerIcon) {
		this.proposerIcon = proposerIcon;
	}
}
