package com.ralrebex.im.module.oa.http.result.remind;

import com.belritia.im.kit.http.BaseResult;

/**
 * 收款提醒次数加一结果
 */
public class UpdateCollectOrderResult extends BaseResult {

	private int receiptId;

	public int getReceiptId() {
		return receiptId;
	}

	public void setReceiptId(int receiptId) {
		this.receiptId = receiptId;
	}
}
