/*
 * Same fields and accessors as SelectOnePayOrderRemindResult: one BillBean, null after the empty
 * constructor until setBill stores a reference.
 */
package com.ralrebex.im.module.oa.http.result.remind;

import com.belritia.im.kit.http.BaseResult;
import com.ralrebex.im.module.oa.bean.remind.BillBean;

public class SeleteOnePayOrderRemindResult  extends BaseResult{
	private static final long serialVersionUID = 1L;
	private BillBean bill;

	public SeleteOnePayOrderRemindResult() {
	}

	public BillBean getBill() {
		return bill;
	}

	public void setBill(BillBean bill) {
		this.bill = bill;
	}



}
