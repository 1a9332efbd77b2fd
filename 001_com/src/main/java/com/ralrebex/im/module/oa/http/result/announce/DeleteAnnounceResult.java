/*
 * Result of deleting an announcement: on top of the BaseResult fields it holds one int
 * announcement id, which is 0 until set.
 */
package com.ralrebex.im.module.oa.http.result.announce;

import com.belritia.im.kit.http.BaseResult;

/**
 * 删除公告
 */

public class DeleteAnnounceResult extends BaseResult {


	int announcementId;//id
	
	public int getAnnouncementId() {
		return announcementId;
	}

	public void setAnnouncementId(int announcementId2) {
		this.announcementId = announcementId2;
	}

	public DeleteAnnounceResult() {
		
	}
	
	
}
