package com.ralrebex.im.module.oa.http.result.joblog;

import com.belritia.im.kit.http.BaseResult;

/**
 * 发布工作日志结果
 */
public class PublishLogResult extends BaseResult {

	private int journalId;

	public int getJournalId() {
		return journalId;
	}

	public void setJournalId(int journalId) {
		this.journalId = journalId;
	}
}
