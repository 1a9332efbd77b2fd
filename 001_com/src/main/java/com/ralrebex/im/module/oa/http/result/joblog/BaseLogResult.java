package com.ralrebex.im.module.oa.http.result.joblog;

import com.belritia.im.kit.http.BaseResult;
import com.ralrebex.im.module.oa.bean.joblog.Journal;
import java.util.List;

/**
 * 日志列表（一页）及总数
 */
public class BaseLogResult extends BaseResult {

	private int count; // 总条数
	private List<Journal> journals;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<Journal> getJournals() {
		return journals;
	}

	public void setJournals(List<Journal> journals) {
		this.journals = journals;
	}
}
