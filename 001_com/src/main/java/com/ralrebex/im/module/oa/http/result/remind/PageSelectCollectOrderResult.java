/*
 * Holds a page of ReceiptBean entries as an ArrayList; the field is named receiptList but is read
 * and written through getDatas and setDatas, and stays null until set.
 */
package com.ralrebex.im.module.oa.http.result.remind;

import com.belritia.im.kit.http.BaseResult;
import com.ralrebex.im.module.oa.bean.remind.ReceiptBean;

import java.util.ArrayList;

/**
 * <h1>分页查询收款单结果类</h1>
 */

public class PageSelectCollectOrderResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	
	private  ArrayList<ReceiptBean>  receiptList;

	public ArrayList<ReceiptBean> getDatas() {
		return receiptList;
	}

	public void setDatas(ArrayList<ReceiptBean> receiptList) {
		this.receiptList = receiptList;
	}

}
