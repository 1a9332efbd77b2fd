/*
 * Holds a single ReceiptBean instead of a list, beside the BaseResult fields and a
 * serialVersionUID of 1; it is null until setReceipt is called.
 */
package com.ralrebex.im.module.oa.http.result.remind;

import com.belritia.im.kit.http.BaseResult;
import com.ralrebex.im.module.oa.bean.remind.ReceiptBean;

/**
 * <h1>查询单一收款单结果类</h1>
 */

public class SelectOneCollectOrderResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	private  ReceiptBean  receipt;
	public ReceiptBean getReceipt() {
		return receipt;
	}

	public void setReceipt(ReceiptBean receipt) {
		this.receipt = receipt;
	}

}
