/*
 * Pages through the notices for one receiver under the RECEIVE_NOTICE_LIST command, with a filter
 * on read state.
 */
package com.ralrebex.im.module.oa.http.request.announce;

import com.ralrebex.im.module.oa.http.request.OABaseRequest;

public class LookMySendToPersonListRequest extends OABaseRequest{
	private int receiverId;
	private int pageNo;
	private int pageSize;
	/**
	 * This field is set only through the constructor.
	 */
	private int isRead;
	
	
	/**
	 * isRead comes before receiverId, and appId sits between the id and the two paging values.
	 */
	public LookMySendToPersonListRequest(int isRead,int receiverId, short appId, int pageNo, int pageSize) {
		super();
		setCommand("RECEIVE_NOTICE_LIST");
		this.receiverId = receiverId;
		super.setAppId(appId);
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.isRead = isRead ; 
	}
	public int getReceiverId() {
		return receiverId;
	}
	public void setReceiverId(int receiverId) {
		this.receiverId = receiverId;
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
