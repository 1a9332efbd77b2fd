/*
 * Request for one page of payment reminders under SEARCH_ONE_PAGE_BILLS; pageNo and pageSize come
 * only from the two-argument constructor and are left at 0 by the no-argument form.
 */
package com.ralrebex.im.module.oa.http.request.remind;

import com.ralrebex.im.module.oa.http.request.OABaseRequest;

/**
 * 从服务器获取付款提醒请求
 * 
 */
public class PageSelectPayOrderRequest extends OABaseRequest {

	private int pageNo;
	private int pageSize;

	/**
	 * 初始化类对象
	 */
	public PageSelectPayOrderRequest(int pageNo, int pageSize) {
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		setCommand("SEARCH_ONE_PAGE_BILLS");
	}

	/**
	 * 初始化类对象
	 */
	public PageSelectPayOrderRequest() {
		setCommand("SEARCH_ONE_PAGE_BILLS");
	}

}
