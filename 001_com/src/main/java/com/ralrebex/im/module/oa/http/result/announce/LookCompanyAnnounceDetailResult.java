/*
 * Wraps one NoticeDetail for a company announcement detail response; the only constructor takes
 * the notice, so this class has no no-argument constructor.
 */
package com.ralrebex.im.module.oa.http.result.announce;

import com.belritia.im.kit.http.BaseResult;
import com.ralrebex.im.module.oa.bean.announcemanager.NoticeDetail;

/**
 * 查看公司公告详情
 * 
 */
public class LookCompanyAnnounceDetailResult extends BaseResult {


	private NoticeDetail notice;
	/**
	 * Stores the reference as given, null included; the setter can replace it later.
	 */
	public  LookCompanyAnnounceDetailResult(NoticeDetail notice) {
		this.notice = notice;
	}
	public NoticeDetail getNotice() {
		return notice;
	}
	public void setNotice(NoticeDetail notice) {
		this.notice = notice;
	}
	 
	
}
