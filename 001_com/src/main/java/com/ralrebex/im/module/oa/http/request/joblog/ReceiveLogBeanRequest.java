/*
 * Queries the journals received by one user with the SEARCH_RECEIVE_LIST command, filtered by a
 * select type and a keyword and split into pages.
 */
package com.ralrebex.im.module.oa.http.request.joblog;

import com.ralrebex.im.module.oa.http.request.OABaseRequest;

/**
 * 查询收到的工作日志
 *
 */
public class ReceiveLogBeanRequest extends OABaseRequest {
	
	/**	
	 * 接收人ID
	 */
	private int receiverId;
	/**
	 * 选择查询类型
	 */
	private int selectType;	
	
	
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
	 * Leaves every int at 0 and keyword null until the setters run.
	 */
	public ReceiveLogBeanRequest() {
		super();
		setCommand("SEARCH_RECEIVE_LIST");
	}


	/**
	 * Each argument maps onto the field of the same name, in the order the fields are declared.
	 */
	public ReceiveLogBeanRequest(int receiverId, int selectType, int pageNo,
			int pageSize, String keyword) {
		super();
		setCommand("SEARCH_RECEIVE_LIST");
		this.receiverId = receiverId;
		this.selectType = selectType;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.keyword = keyword;
	}


	public int getReceiverId() {
		return receiverId;
	}


	public void setReceiverId(int receiverId) {
		this.receiverId = receiverId;
	}


	public int getSelectType() {
		return selectType;
	}


	public void setSelectType(int selectType) {
		this.selectType = selectType;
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


	public String getKeyword() {
		return keyword;
	}


	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	
	

}
