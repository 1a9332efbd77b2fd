/*
 * Holds an ArrayList of BillBean in the field datas, with an explicit no-argument constructor;
 * getDatas returns the list last given to setDatas, or null before that.
 */
package com.ralrebex.im.module.oa.http.result.remind;

import com.belritia.im.kit.http.BaseResult;
import com.ralrebex.im.module.oa.bean.remind.BillBean;

import java.util.ArrayList;

public class SelectPayOrderRemindResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	private ArrayList<BillBean> datas;
	public SelectPayOrderRemindResult() {
		
	}
	
	public ArrayList<BillBean> getDatas() {
		return datas;
	}
	public void setDatas(ArrayList<BillBean> datas) {
		this.datas = datas;
	}



 

}
