/*
 * Same shape as the name-search result: one ArrayList of ReceiptBean named receiptList with
 * matching getter and setter, here for receipts found by time; it is null until set.
 */
package com.ralrebex.im.module.oa.http.result.remind;

import com.belritia.im.kit.http.BaseResult;
import com.ralrebex.im.module.oa.bean.remind.ReceiptBean;

import java.util.ArrayList;

/**
 * <h1>收款单时间查询结果类</h1>
 */

public class SelectCollectOrderByTimeResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	private  ArrayList<ReceiptBean> receiptList;
	public ArrayList<ReceiptBean> getReceiptList() {
		return receiptList;
	}
	public void setReceiptList(ArrayList<ReceiptBean> receiptList) {
		this.receiptList = receiptList;
	}

}
