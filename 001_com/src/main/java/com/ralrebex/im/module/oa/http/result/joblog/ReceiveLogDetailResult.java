package com.ralrebex.im.module.oa.http.result.joblog;

import com.belritia.im.kit.http.BaseResult;
import com.ralrebex.im.module.oa.bean.joblog.Journal;

/**
 * 收到的日志详情
 */
public class ReceiveLogDetailResult extends BaseResult {

	private Journal journal;

	public Journal getJournal() {
		return journal;
	}

	public void setJournal(Journal journal) {
		this.journal = journal;
	}
}
