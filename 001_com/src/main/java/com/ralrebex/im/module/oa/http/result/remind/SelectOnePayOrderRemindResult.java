/*
 * Holds one BillBean, set and read through setBill and getBill, with an explicit empty
 * constructor, so the bill starts out null.
 */
package com.ralrebex.im.module.oa.http.result.remind;

import com.belritia.im.kit.http.BaseResult;
import com.ralrebex.im.module.oa.bean.remind.BillBean;

public class SelectOnePayOrderRemindResult  extends BaseResult{

	public SelectOnePayOrderRemindResult() {
	}
	private static final long serialVersionUID = 1L;
	private BillBean bill;
	public BillBean getBill() {
		return bill;
	}
	public void setBill(BillBean bill) {
		this.bill = bill;
	}
}
