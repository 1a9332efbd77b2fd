/*
 * Fields of a contract application: how many contracts there are, when they were signed, the
 * signing company and person on each side, and the contract text.
 */
package com.ralrebex.im.module.oa.bean.approval;

public class ContractApplyContent {
	/**
	 * The count is stored as an int with no range check, so 0 or negative values are kept as
	 * given.
	 */
	private int contractNum;//合同数量
	/**
	 * Raw long time value; this class applies no unit or formatting.
	 */
	private long signTime;//签订时间
	private String ourpartCompany;//我方签约单位
	private String ourpartPerson;//我方签约人员
	private String counterpartCompany;//对方签约单位
	private String counterpartPerson;//对方签约人员
	private String contractContent;//合同内容
	
	public ContractApplyContent() {
		super();
	}

	/**
	 * The four String parameters for the two parties come our side first, then the counterpart,
	 * with company before person; mixing them up still compiles because all share the String type.
	 */
	public ContractApplyContent(int contractNum, long signTime,
			String ourpartCompany, String ourpartPerson,
			String counterpartCompany, String counterpartPerson,
			String contractContent) {
		super();
		this.contractNum = contractNum;
		this.signTime = signTime;
		this.ourpartCompany = ourpartCompany;
		this.ourpartPerson = ourpartPerson;
		this.counterpartCompany = counterpartCompany;
		this.counterpartPerson = counterpartPerson;
		this.contractContent = contractContent;
	}

	public int getContractNum() {
		return contractNum;
	}

	public void setContractNum(int contractNum) {
		this.contractNum = contractNum;
	}

	public long getSignTime() {
		return signTime;
	}

	public void setSignTime(long signTime) {
		this.signTime = signTime;
	}

	public String getOurpartCompany() {
		return ourpartCompany;
	}

	public void setOurpartCompany(String ourpartCompany) {
		this.ourpartCompany = ourpartCompany;
	}

	public String getOurpartPerson() {
		return ourpartPerson;
	}

	public void setOurpartPerson(String ourpartPerson) {
		this.ourpartPerson = ourpartPerson;
	}

	public String getCounterpartCompany() {
		return counterpartCompany;
	}

	public void setCounterpartCompany(String counterpartCompany) {
		this.counterpartCompany = counterpartCompany;
	}

	public String getCounterpartPerson() {
		return counterpartPerson;
	}

	public void setCounterpartPerson(String counterpartPerson) {
		this.counterpartPerson = counterpartPerson;
	}

	public String getContractContent() {
		return contractContent;
	}

	public void setContractContent(String contractContent) {
		this.contractContent = contractContent;
	}
}
