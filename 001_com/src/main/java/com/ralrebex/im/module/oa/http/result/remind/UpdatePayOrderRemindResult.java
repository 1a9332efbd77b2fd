package com.ralrebex.im.module.oa.http.result.remind;

import com.belritia.im.kit.http.BaseResult;

/**
 * 修改付款提醒结果
 */
public class UpdatePayOrderRemindResult extends BaseResult {

	private int billId;

	public int getBillId() {
		return billId;
	}

	public void setBillId(int billId) {
		this.billId = billId;
	}
}
