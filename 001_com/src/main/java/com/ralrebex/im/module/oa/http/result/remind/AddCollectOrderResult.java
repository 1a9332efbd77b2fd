package com.ralrebex.im.module.oa.http.result.remind;

import com.belritia.im.kit.http.BaseResult;

/**
 * 新建收款提醒结果
 */
public class AddCollectOrderResult extends BaseResult {

	private int receiptId;

	public int getReceiptId() {
		return receiptId;
	}

	public void setReceiptId(int receiptId) {
		this.receiptId = receiptId;
	}
}
