package com.ralrebex.im.module.oa.http.request.joblog;

import com.ralrebex.im.module.oa.http.request.OABaseRequest;

/**
 * 查询自己发出的日志详情及已读的接收人
 *
 */
public class SendLogDetailRequest extends OABaseRequest {

	private int journalId;

	public SendLogDetailRequest() {
		super();
		setCommand("SEARCH_PUBLISH_JOURNALINFO");
	}

	public void setJournalId(int journalId) {
		this.journalId = journalId;
	}
}
