/*
 * Request for creating a collection reminder; the constructor fixes the command ADD_GATHERING, and
 * the receipt is attached afterwards with setReceipt, since no constructor takes it.
 */
package com.ralrebex.im.module.oa.http.request.remind;

import com.ralrebex.im.module.oa.bean.remind.ReceiptBean;
import com.ralrebex.im.module.oa.http.request.OABaseRequest;

/**
 * 新建收款提醒请求
 * 
 */
public class AddCollectRemindRequest extends OABaseRequest {
	private ReceiptBean receipt;

	public AddCollectRemindRequest() {
		setCommand("ADD_GATHERING");
	}

	public ReceiptBean getReceipt() {
		return receipt;
	}

	public void setReceipt(ReceiptBean receipt) {
		this.receipt = receipt;
	}

}
