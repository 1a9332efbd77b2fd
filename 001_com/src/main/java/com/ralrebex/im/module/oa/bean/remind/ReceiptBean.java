package com.ralrebex.im.module.oa.bean.remind;

/**
 * 收款单：收款提醒的内容
 */
public class ReceiptBean {

	private int receiptId; // 收款单id
	private float amount; // 收款金额
	private String companyName; // 公司名字
	private String drawee; // 收款人
	private long gatheringDate; // 收款时间
	private int gatheringMethod; // 收款方式
	private String payAccount; // 收款账号
	private String payTeller; // 收款行
	private String illustration; // 说明
	private long remindTime; // 提醒时间

	public int getReceiptId() {
		return receiptId;
	}

	public void setReceiptId(int receiptId) {
		this.receiptId = receiptId;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getDrawee() {
		return drawee;
	}

	public void setDrawee(String drawee) {
		this.drawee = drawee;
	}

	public long getGatheringDate() {
		return gatheringDate;
	}

	public void setGatheringDate(long gatheringDate) {
		this.gatheringDate = gatheringDate;
	}

	public int getGatheringMethod() {
		return gatheringMethod;
	}

	public void setGatheringMethod(int gatheringMethod) {
		this.gatheringMethod = gatheringMethod;
	}

	public String getPayAccount() {
		return payAccount;
	}

	public void setPayAccount(String payAccount) {
		this.payAccount = payAccount;
	}

	public String getPayTeller() {
		return payTeller;
	}

	public void setPayTeller(String payTeller) {
		this.payTeller = payTeller;
	}

	public String getIllustration() {
		return illustration;
	}

	public void setIllustration(String illustration) {
		this.illustration = illustration;
	}

	public long getRemindTime() {
		return remindTime;
	}

	public void setRemindTime(long remindTime) {
		this.remindTime = remindTime;
	}
}
