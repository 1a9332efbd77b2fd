package com.ralrebex.im.module.oa.http.result.remind;

import com.belritia.im.kit.http.BaseResult;

/**
 * 新建付款提醒结果
 */
public class AddPayOrderRemindResult extends BaseResult {

	private int billId;

	public int getBillId() {
		return billId;
	}

	public void setBillId(int billId) {
		this.billId = billId;
	}
}
