/*
 * Holds a single AnnouncementBean, not a collection, beside the BaseResult fields; it is set
 * through the constructor or the setter and read back unchanged.
 */
package com.ralrebex.im.module.oa.http.result.announce;

import com.belritia.im.kit.http.BaseResult;
import com.ralrebex.im.module.oa.bean.announcemanager.AnnouncementBean;

/**
 * 查看群/班组活动发送消息请求结果类
 */

public class LookMySendAnnounceListResult extends BaseResult {

 
	private AnnouncementBean announcements;
	public  LookMySendAnnounceListResult(AnnouncementBean announcements) {
		this.announcements = announcements;
	}
	public AnnouncementBean getAnnouncements() {
		return announcements;
	}
	public void setAnnouncements(AnnouncementBean announcements) {
		this.announcements = announcements;
	}
	 
}
