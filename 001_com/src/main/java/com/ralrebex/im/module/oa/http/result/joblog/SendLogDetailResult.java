/*
 * Pairs a Journal with a List of ReceiverInfo entries, beside the BaseResult fields. Both can be
 * filled at once through the two-argument constructor, or one by one through the setters after the
 * empty constructor; neither value is checked for null.
 */
package com.ralrebex.im.module.oa.http.result.joblog;

import com.belritia.im.kit.http.BaseResult;
import com.ralrebex.im.module.oa.bean.joblog.Journal;
import com.ralrebex.im.module.oa.bean.joblog.ReceiverInfo;

import java.util.List;

public class SendLogDetailResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	private Journal journal;

	private List<ReceiverInfo> receiverInfos;

	public SendLogDetailResult() {
	}

	public SendLogDetailResult(Journal journal, List<ReceiverInfo> receiverInfos) {
		this.journal = journal;
		this.receiverInfos = receiverInfos;
	}

	public Journal getJournal() {
		return journal;
	}

	public void setJournal(Journal journal) {
		this.journal = journal;
	}

	public List<ReceiverInfo> getReceiverInfos() {
		return receiverInfos;
	}

	public void setReceiverInfos(List<ReceiverInfo> receiverInfos) {
		this.receiverInfos = receiverInfos;
	}

	/**
	 * Static accessor that returns the class's serialVersionUID constant, 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
