/*
 * Request for a single collection reminder by receiptId under SEARCH_ONE_RECEIPT; the no-argument
 * form leaves receiptId at 0.
 */
package com.ralrebex.im.module.oa.http.request.remind;

import com.ralrebex.im.module.oa.http.request.OABaseRequest;

/**
 * 查询单个收款提醒
 * 
 */
public class SelectOneOrderRequest extends OABaseRequest {
	private int receiptId;

	public SelectOneOrderRequest() {
		setCommand("SEARCH_ONE_RECEIPT");
	}

	public SelectOneOrderRequest(int receiptId) {
		setCommand("SEARCH_ONE_RECEIPT");
		this.receiptId = receiptId;
	}

}
