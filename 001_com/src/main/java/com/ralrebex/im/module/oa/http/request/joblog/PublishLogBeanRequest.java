/*
 * Publishes a work journal to a list of receiver ids under the PUBLISH_WORK_JOURNAL command.
 */
package com.ralrebex.im.module.oa.http.request.joblog;

import com.ralrebex.im.module.oa.bean.joblog.Journal;
import com.ralrebex.im.module.oa.http.request.OABaseRequest;

import java.util.List;

public class PublishLogBeanRequest extends OABaseRequest {
	
	/**
	 * The list reference is stored as given, so any later change the caller makes to the list
	 * shows up in this request.
	 */
	private List<Integer> receiverIdArray;
	
	private Journal journal;


	public PublishLogBeanRequest() {
		super();
		setCommand("PUBLISH_WORK_JOURNAL");
	}
	
	/**
	 * Here the command is set after the fields, the reverse of the other constructors, and the
	 * result is the same.
	 */
	public PublishLogBeanRequest(List<Integer> receiverIdArray, Journal journal) {
		super();
		this.receiverIdArray = receiverIdArray;
		this.journal = journal;
		setCommand("PUBLISH_WORK_JOURNAL");
	}


	public List<Integer> getReceiverIdArray() {
		return receiverIdArray;
	}


	public void setReceiverIdArray(List<Integer> receiverIdArray) {
		this.receiverIdArray = receiverIdArray;
	}


	public Journal getJournal() {
		return journal;
	}


	public void setJournal(Journal journal) {
		this.journal = journal;
	}


	
}
