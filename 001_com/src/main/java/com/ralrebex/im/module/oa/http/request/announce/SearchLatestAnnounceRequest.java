/*
 * Asks for the newest announcement of one group with the SEARCH_LATEST_ANNOUNCEMENT command; the
 * group id comes before the application id in the constructor.
 */
package com.ralrebex.im.module.oa.http.request.announce;

import com.ralrebex.im.module.oa.http.request.OABaseRequest;

/**
 * 查找群组的最新公告
 *
 */

public class SearchLatestAnnounceRequest extends OABaseRequest{
	private int groupId;

	public SearchLatestAnnounceRequest(int groupId, short appId) {
		super();
		setCommand("SEARCH_LATEST_ANNOUNCEMENT");
		this.groupId = groupId;
		super.setAppId(appId);
	}
	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	
	
}
