package com.ralrebex.im.module.oa.bean.approval;

/**
 * 报销明细
 */
public class Expense {

	private String type; // 报销类型
	private float amount; // 金额
	private String detail; // 明细

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
