/*
 * Request for deleting one payment reminder by its bill id; either constructor sets DELETE_BILL,
 * and billId keeps its default of 0 unless passed in.
 */
package com.ralrebex.im.module.oa.http.request.remind;

import com.ralrebex.im.module.oa.http.request.OABaseRequest;

/**
 * 删除付款提醒请求
 * 
 */
public class DeletePayOrderRequest extends OABaseRequest {
	private int billId;

	/**
	 * 初始化类对象
	 * 
	 * @param billId
	 *            要删除的付款提醒id
	 */
	public DeletePayOrderRequest(int billId) {
		this.billId = billId;
		setCommand("DELETE_BILL");
	}

	/**
	 * 初始化类对象
	 */
	public DeletePayOrderRequest() {
		setCommand("DELETE_BILL");
	}

}
