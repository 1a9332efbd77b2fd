/*
 * Holds an ArrayList of BillBean entries in billList, reached through getDatas and setDatas; the
 * setter stores the reference it gets, so caller and result share one list.
 */
package com.ralrebex.im.module.oa.http.result.remind;

import com.belritia.im.kit.http.BaseResult;
import com.ralrebex.im.module.oa.bean.remind.BillBean;

import java.util.ArrayList;

public class PageSelectPayOrderResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	private ArrayList<BillBean> billList;

	public ArrayList<BillBean> getDatas() {
		return billList;
	}

	public void setDatas(ArrayList<BillBean> billList) {
		this.billList = billList;
	}
}
