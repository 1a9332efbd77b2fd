/*
 * Request for one page of collection reminders under the command SEARCH_ONE_PAGE_RECEIPTS; the
 * two-argument constructor supplies the page number and page size, otherwise both stay 0.
 */
package com.ralrebex.im.module.oa.http.request.remind;

import com.ralrebex.im.module.oa.http.request.OABaseRequest;

/**
 * 分页查询收款提醒
 * 
 */
public class PageSelectCollectOrderRequest extends OABaseRequest {
	private int pageNo;
	private int pageSize;

	public PageSelectCollectOrderRequest() {
		setCommand("SEARCH_ONE_PAGE_RECEIPTS");
	}

	public PageSelectCollectOrderRequest(int pageNo, int pageSize) {
		setCommand("SEARCH_ONE_PAGE_RECEIPTS");
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}

}
