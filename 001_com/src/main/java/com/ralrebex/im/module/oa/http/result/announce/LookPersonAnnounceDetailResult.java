/*
 * Wraps one AnnouncementDetail beside the BaseResult fields; the only constructor requires it, and
 * getAnnouncement returns the same reference that the constructor or setter last stored.
 */
package com.ralrebex.im.module.oa.http.result.announce;

import com.belritia.im.kit.http.BaseResult;
import com.ralrebex.im.module.oa.bean.announcemanager.AnnouncementDetail;

public class LookPersonAnnounceDetailResult extends BaseResult {


	private AnnouncementDetail announcement;
	public  LookPersonAnnounceDetailResult(AnnouncementDetail announcement) {
		this.announcement = announcement;
	}
	public AnnouncementDetail getAnnouncement() {
		return announcement;
	}
	public void setAnnouncement(AnnouncementDetail announcement) {
		this.announcement = announcement;
	}
	
}
