package com.ralrebex.im.module.oa.http.request.announce;

import com.ralrebex.im.module.oa.http.request.OABaseRequest;

/**
 * 标记公告为已读
 */
public class GroupMembersReadRequest extends OABaseRequest {

	private int announcementId;

	public GroupMembersReadRequest(int announcementId) {
		super();
		setCommand("READ_ANNOUNCEMENT");
		this.announcementId = announcementId;
	}
}
