/*
 * Identifies one received journal entry by its journal id and receiver id for the
 * DELETE_RECEIVE_JOURNAL command.
 */
package com.ralrebex.im.module.oa.http.request.joblog;

import com.ralrebex.im.module.oa.http.request.OABaseRequest;

public class DeleteReceiveLogRequest extends OABaseRequest {

	private int journalId;
	
	private int receiverId;

	
	/**
	 * Both ids stay 0 until their setters run, so set them before sending the request.
	 */
	public DeleteReceiveLogRequest() {
		super();
		setCommand("DELETE_RECEIVE_JOURNAL");
	}


	public DeleteReceiveLogRequest(int journalId, int receiverId) {
		super();
		setCommand("DELETE_RECEIVE_JOURNAL");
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
