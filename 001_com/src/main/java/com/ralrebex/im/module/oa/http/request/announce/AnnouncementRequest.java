/*
 * Carries an announcement to publish under the PUBLISH_ANNOUNCEMENT command, along with the
 * application id and an optional group id.
 */
package com.ralrebex.im.module.oa.http.request.announce;

import com.ralrebex.im.module.oa.bean.announcemanager.AnnouncementDetail;
import com.ralrebex.im.module.oa.http.request.OABaseRequest;

public class AnnouncementRequest extends OABaseRequest{
	private AnnouncementDetail announcement;
	private int groupId;
	
	
	/**
	 * The command is set first, and the application id goes through the inherited setter.
	 */
	public AnnouncementRequest(AnnouncementDetail announcement , short appId , int groupId) {
		super();
		setCommand("PUBLISH_ANNOUNCEMENT");
		this.announcement = announcement;
		super.setAppId(appId);
		this.groupId = groupId;
	}
	/**
	 * Without a group id, groupId stays 0 unless setGroupId is called later.
	 */
	public AnnouncementRequest(AnnouncementDetail announcement , short appId) {
		super();
		setCommand("PUBLISH_ANNOUNCEMENT");
		this.announcement = announcement;
		super.setAppId(appId);

	}
	public AnnouncementDetail getAnnouncement() {
		return announcement;
	}
	public void setAnnouncement(AnnouncementDetail announcement) {
		this.announcement = announcement;
	}
	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	
}
