package com.ralrebex.im.module.oa.http.request.announce;

import com.ralrebex.im.module.oa.http.request.OABaseRequest;

/**
 * 删除自己发布的公告
 */
public class DeleteAnnounceRequest extends OABaseRequest {

	private int announcementId;

	public DeleteAnnounceRequest(int announcementId) {
		super();
		setCommand("DELETE_ANNOUNCEMENT");
		this.announcementId = announcementId;
	}
}
