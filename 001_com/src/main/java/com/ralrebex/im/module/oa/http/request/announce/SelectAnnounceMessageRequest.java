/*
 * Requests the feedback information for one announcement with the QUERY_FEEDBACK_INFO command,
 * filtered by seachType.
 */
package com.ralrebex.im.module.oa.http.request.announce;

import com.ralrebex.im.module.oa.http.request.OABaseRequest;

/**
 * 查看公告已读/未读信息
 *
 */
public class SelectAnnounceMessageRequest extends OABaseRequest{
	private int announcementId;
	private int seachType;
	
	/**
	 * Only the command, the announcement id and the search type are set here; appId stays 0 unless
	 * setAppId is called.
	 */
	public SelectAnnounceMessageRequest( int announcementId,int seachType) {
		super();
		setCommand("QUERY_FEEDBACK_INFO");
		this.announcementId = announcementId;
		this.seachType = seachType;
	}
	public int getAnnouncementId() {
		return announcementId;
	}
	public void setAnnouncementId(int announcementId) {
		this.announcementId = announcementId;
	}
	public int getSeachType() {
		return seachType;
	}
	public void setSeachType(int seachType) {
		this.seachType = seachType;
	}
	
	
}
