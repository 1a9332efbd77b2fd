/*
 * Wraps an AnnouncementBean so it can be sent as an update.
 */
package com.ralrebex.im.module.oa.http.request.announce;

import com.ralrebex.im.module.oa.bean.announcemanager.AnnouncementBean;
import com.ralrebex.im.module.oa.http.request.OABaseRequest;

public class UpdateAnnounceRequest extends OABaseRequest{
	private AnnouncementBean announcementDetail;

	/**
	 * This constructor calls neither setCommand nor setAppId, so both keep whatever the base
	 * classes give them.
	 */
	public UpdateAnnounceRequest(AnnouncementBean announcementDetail) {
		super();
		this.announcementDetail = announcementDetail;
	}

	public AnnouncementBean getAnnouncementDetail() {
		return announcementDetail;
	}

	public void setAnnouncementDetail(AnnouncementBean announcementDetail) {
		this.announcementDetail = announcementDetail;
	}

	
	
}
