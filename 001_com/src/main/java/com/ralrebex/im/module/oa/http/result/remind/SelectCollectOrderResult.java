/*
 * Holds the returned ReceiptBean entries in an ArrayList field named datas, read through getDatas
 * and replaced through setDatas; the stored reference is handed back as is.
 */
package com.ralrebex.im.module.oa.http.result.remind;

import com.belritia.im.kit.http.BaseResult;
import com.ralrebex.im.module.oa.bean.remind.ReceiptBean;

import java.util.ArrayList;

/**
 * <h1>查看所有收款单结果类</h1>
 */

public class SelectCollectOrderResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	
	private  ArrayList<ReceiptBean>  datas;

	public ArrayList<ReceiptBean> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<ReceiptBean> datas) {
		this.datas = datas;
	}
	

}
