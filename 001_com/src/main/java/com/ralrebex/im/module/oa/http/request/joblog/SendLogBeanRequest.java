/*
 * Searches the journals a publisher has sent with the SEARCH_PUBLISH_LIST command, split into
 * pages and narrowed by a keyword.
 */
package com.ralrebex.im.module.oa.http.request.joblog;

import com.ralrebex.im.module.oa.http.request.OABaseRequest;

/**
 * 搜索发布的工作日志
 *
 */
public class SendLogBeanRequest extends OABaseRequest {
	
	/**
	 * 页码
	 */
	private int pageNo;
	
	/**
	 * 每页大小
	 */
	private int pageSize;
	
	/**
	 * 搜索条件
	 */
	private String keyword;
	
	/**
	 * 发布人ID
	 */
	private int publisherId;

	
	/**
	 * The no-argument form leaves keyword null and every int at 0.
	 */
	public SendLogBeanRequest() {
		super();
		setCommand("SEARCH_PUBLISH_LIST");
	}


	/**
	 * The paging values come first and the publisher id comes last, so the parameter order differs
	 * from ReceiveLogBeanRequest, where the user id leads.
	 */
	public SendLogBeanRequest(int pageNo, int pageSize, String keyword,
			int publisherId) {
		super();
		setCommand("SEARCH_PUBLISH_LIST");
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.keyword = keyword;
		this.publisherId = publisherId;
	}


	public String getKeyword() {
		return keyword;
	}


	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}


	public int getPublisherId() {
		return publisherId;
	}


	public void setPublisherId(int publisherId) {
		this.publisherId = publisherId;
	}


	public int getPageNo() {
		return pageNo;
	}


	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}


	public int getPageSize() {
		return pageSize;
	}


	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	
	
	
	

}
