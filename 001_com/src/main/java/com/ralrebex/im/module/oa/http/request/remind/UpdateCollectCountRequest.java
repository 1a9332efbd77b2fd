package com.ralrebex.im.module.oa.http.request.remind;

import com.ralrebex.im.module.oa.http.request.OABaseRequest;

/**
 * 收款单提醒次数加一请求
 */
public class UpdateCollectCountRequest extends OABaseRequest {

	private int receiptId;

	public UpdateCollectCountRequest() {
		setCommand("UPDATE_GATHERING");
	}

	public void setReceiptId(int receiptId) {
		this.receiptId = receiptId;
	}
}
