/*
 * Searches collection reminders by gathering date, one page at a time, under the same
 * SEARCH_RECEIPTS command as the name search; gatheringDate is a long and stays 0 with the
 * no-argument constructor.
 */
package com.ralrebex.im.module.oa.http.request.remind;

import com.ralrebex.im.module.oa.http.request.OABaseRequest;

/**
 * 根据时间查询收款提醒信息
 * 
 */
public class SelectCollectOrderByTimeRequest extends OABaseRequest {
	private int pageNo;
	private int pageSize;
	private long gatheringDate;

	public SelectCollectOrderByTimeRequest(int pageNo, int pageSize, long gatheringDate) {
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.gatheringDate = gatheringDate;
		setCommand("SEARCH_RECEIPTS");
	}

	public SelectCollectOrderByTimeRequest() {
		setCommand("SEARCH_RECEIPTS");
	}

}
