/*
 * Request for creating a payment reminder; the constructor fixes the command ADD_BILL, and the
 * bill is attached afterwards through setBill, since no constructor takes it.
 */
package com.ralrebex.im.module.oa.http.request.remind;

import com.ralrebex.im.module.oa.bean.remind.BillBean;
import com.ralrebex.im.module.oa.http.request.OABaseRequest;

/**
 * 创建付款提醒请求
 * 
 */
public class AddPayOrderRemindRequest extends OABaseRequest {

	private BillBean bill;

	public AddPayOrderRemindRequest() {
		setCommand("ADD_BILL");
	}

	public BillBean getBill() {
		return bill;
	}

	public void setBill(BillBean bill) {
		this.bill = bill;
	}
}
