package com.ralrebex.im.module.oa.http.request.announce;

import com.ralrebex.im.module.oa.http.request.OABaseRequest;

/**
 * 从自己收到的公告中删除
 */
public class DeleteMyAnnounceRequest extends OABaseRequest {

	private int announcementId;

	public DeleteMyAnnounceRequest(int announcementId) {
		super();
		setCommand("DELETE_MY_ANNOUNCEMENT");
		this.announcementId = announcementId;
	}
}
