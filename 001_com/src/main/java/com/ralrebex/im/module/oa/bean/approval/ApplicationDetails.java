/*
 * Full view of one approval request, adding approvers, copy recipients, content text and approval
 * time to the summary fields. The full constructor fills ten fields but not approvers or
 * proposerIcon, which stay null until their setters run. The order number is applicationNum here,
 * where the summary class calls it applicationId.
 */
package com.ralrebex.im.module.oa.bean.approval;

import java.util.List;

public class ApplicationDetails {
	
	/**
	 * 审核人
	 */
	private List<Approver> approvers;
	private String proposerIcon;
	private int applicationType;//申请类型  1:加班申请 2:请假申请 3:商务申请 4:合同申请
	private int state;// 工单状态 0：提交审批 1：审批中  2: 转办  3：审批通过 4: 驳回
	private int proposerId;
	/**
	 * Holds plain user ids, while approvers holds Approver objects; the two lists are set
	 * separately and nothing here keeps them in step.
	 */
	private List<Integer> approverIds;//审批人（或审批通过结束则显示最后的审批人）
	private List<Integer> ccList;//抄送人	
	private long requestTime;//申请日期
	private String content;//申请内容	
	private String proposerName;//申请人名字
	/**
	 * Stays 0 until the constructor or setAgreeTime sets it.
	 */
	private long agreeTime;//审批通过时间		
	private int applicationNum;//审批单号ID
	
	public ApplicationDetails() {
		super();
	}

	/**
	 * Arguments follow the field order from applicationType onward; approverIds and ccList share a
	 * type, so swapping them compiles without error.
	 */
	public ApplicationDetails(int applicationType, int state, int proposerId,
			List<Integer> approverIds, List<Integer> ccList, long requestTime,
			String content, String proposerName, long agreeTime, int applicationNum) {
		super();
		this.applicationType = applicationType;
		this.state = state;
		this.proposerId = proposerId;
		this.approverIds = approverIds;
		this.ccList = ccList;
		this.requestTime = requestTime;
		this.content = content;
		this.proposerName = proposerName;
		this.agreeTime = agreeTime;
		this.applicationNum = applicationNum;
	}

	public List<Approver> getApprovers() {
		return approvers;
	}

	public void setApprovers(List<Approver> approvers) {
		this.approvers = approvers;
	}

	public String getProposerIcon() {
		return proposerIcon;
	}

	public void setProposerIcon(String proposerIcon) {
		this.proposerIcon = proposerIcon;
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

	public List<Integer> getApproverIds() {
		return approverIds;
	}

	/**
	 * Stores the caller's list as is, so later edits to it show through this object.
	 */
	public void setApproverIds(List<Integer> approverIds) {
		this.approverIds = approverIds;
	}

	public List<Integer> getCcList() {
		return ccList;
	}

	public void setCcList(List<Integer> ccList) {
		this.ccList = ccList;
	}

	public long getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(long requestTime) {
		this.requestTime = requestTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getProposerName() {
		return proposerName;
	}

	public void setProposerName(String proposerName) {
		this.proposerName = proposerName;
	}

	public long getAgreeTime() {
		return agreeTime;
	}

	public void setAgreeTime(long agreeTime) {
		this.agreeTime = agreeTime;
	}

	public int getApplicationNum() {
		return applicationNum;
	}

	public void setApplicationNum(int applicationNum) {
		this.applicationNum = applicationNum;
	}
	
}
