package com.ralrebex.im.module.oa.bean.remind;

/**
 * 付款单：付款提醒的内容
 */
public class BillBean {

	private int billId; // 账单id
	private float amount; // 付款金额
	private String companyName; // 公司名字
	private String payee; // 收款人
	private String payeeAccount; // 收款账号
	private String bank; // 银行名
	private long payDate; // 付款时间
	private int payMethod; // 付款方式
	private String illustration; // 说明
	private long remindTime; // 提醒时间
	private int makeInvoice; // 是否开具发票

	public int getBillId() {
		return billId;
	}

	public void setBillId(int billId) {
		this.billId = billId;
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

	public String getPayee() {
		return payee;
	}

	public void setPayee(String payee) {
		this.payee = payee;
	}

	public String getPayeeAccount() {
		return payeeAccount;
	}

	public void setPayeeAccount(String payeeAccount) {
		this.payeeAccount = payeeAccount;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public long getPayDate() {
		return payDate;
	}

	public void setPayDate(long payDate) {
		this.payDate = payDate;
	}

	public int getPayMethod() {
		return payMethod;
	}

	public void setPayMethod(int payMethod) {
		this.payMethod = payMethod;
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

	public int getMakeInvoice() {
		return makeInvoice;
	}

	public void setMakeInvoice(int makeInvoice) {
		this.makeInvoice = makeInvoice;
	}
}
