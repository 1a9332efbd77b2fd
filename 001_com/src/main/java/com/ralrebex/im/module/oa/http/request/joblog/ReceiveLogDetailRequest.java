/*
 * Fetches the content of one received journal by journal id and receiver id with the
 * SEARCH_RECEIVE_JOURNALINFO command.
 */
package com.ralrebex.im.module.oa.http.request.joblog;

import com.ralrebex.im.module.oa.http.request.OABaseRequest;

/**
 * 查询接收的日志详情内容
 *
 */
public class ReceiveLogDetailRequest extends OABaseRequest {
	
	private int journalId;
	
	private int receiverId;

	
	/**
	 * With no arguments both ids are 0, so set them before the request is sent.
	 */
	public ReceiveLogDetailRequest() {
		super();

		setCommand("SEARCH_RECEIVE_JOURNALINFO");
	}


	public ReceiveLogDetailRequest(int journalId, int receiverId) {
		super();

		setCommand("SEARCH_RECEIVE_JOURNALINFO");
		this.journalId = journalId;
		this.receiverId = receiverId;
	}


	public int getJournalId() {
		return journalId;
	}


	public void setJournalId(int journalId) {
		this.journalId = journalId;
	}


	public int getReceiverId() {
		return receiverId;
	}


	public void setReceiverId(int receiverId) {
		this.receiverId = receiverId;
	}
	
	
	

}
