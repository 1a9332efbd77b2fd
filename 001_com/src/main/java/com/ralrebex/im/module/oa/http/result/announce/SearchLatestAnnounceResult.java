/*
 * Holds one AnnouncementBean for the latest-announcement lookup; it is given to the only
 * constructor, can be swapped by the setter and is returned as stored.
 */
package com.ralrebex.im.module.oa.http.result.announce;

import com.belritia.im.kit.http.BaseResult;
import com.ralrebex.im.module.oa.bean.announcemanager.AnnouncementBean;

/**
 * 查看最新公告
 */

public class SearchLatestAnnounceResult extends BaseResult {
	private AnnouncementBean announcement;
	public  SearchLatestAnnounceResult(AnnouncementBean announcement) {
		this.announcement = announcement;
	}
	public AnnouncementBean getAnnouncement() {
		return announcement;
	}
	public void setAnnouncement(AnnouncementBean announcement) {
		this.announcement = announcement;
	}
}
