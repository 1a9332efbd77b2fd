/*
 * Request for updating a payment reminder under UPDATE_BILL; the id comes from the int constructor
 * and the new contents from setBill, so a complete update needs both, as neither constructor
 * accepts the bill.
 */
package com.ralrebex.im.module.oa.http.request.remind;

import com.ralrebex.im.module.oa.bean.remind.BillBean;
import com.ralrebex.im.module.oa.http.request.OABaseRequest;

/**
 * 更新服务器上的付款提醒信息请求
 * 
 */
public class UpdatePayOrderRequest extends OABaseRequest {

	private BillBean bill;
	private int billId;

	/**
	 * 初始化类对象
	 */
	public UpdatePayOrderRequest() {
		setCommand("UPDATE_BILL");
	}

	/**
	 * 初始化类对象
	 * 
	 * @param billId
	 *            更新的账单id
	 */
	public UpdatePayOrderRequest(int billId) {
		this.billId = billId;
		setCommand("UPDATE_BILL");
	}

	public BillBean getBill() {
		return bill;
	}

	public void setBill(BillBean bill) {
		this.bill = bill;
	}
}
