/*
 * Request for a single payment reminder by billId under SEARCH_ONE_BILL; without the int argument
 * billId stays at its default of 0.
 */
package com.ralrebex.im.module.oa.http.request.remind;

import com.ralrebex.im.module.oa.http.request.OABaseRequest;

/**
 * 查询单个付款提醒信息
 * 
 */
public class SelectOnePayOrderRequest extends OABaseRequest {
	private int billId;

	public SelectOnePayOrderRequest() {
		setCommand("SEARCH_ONE_BILL");
	}

	public SelectOnePayOrderRequest(int billId) {
		this.billId = billId;
		setCommand("SEARCH_ONE_BILL");
	}

}
