/*
 * Searches collection reminders by payer name, one page at a time; it shares the command
 * SEARCH_RECEIPTS with SelectCollectOrderByTimeRequest, differing only in carrying drawee instead
 * of a date.
 */
package com.ralrebex.im.module.oa.http.request.remind;

import com.ralrebex.im.module.oa.http.request.OABaseRequest;

/**
 * 根据客户名查询收款提醒数据
 * 
 */
public class SelectCollectOrderByNameRequest extends OABaseRequest {
	private int pageNo;
	private int pageSize;
	private String drawee;

	public SelectCollectOrderByNameRequest(int pageNo, int pageSize, String drawee) {
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.drawee = drawee;
		setCommand("SEARCH_RECEIPTS");
	}

	public SelectCollectOrderByNameRequest() {
		setCommand("SEARCH_RECEIPTS");
	}

}
