package com.ralrebex.im.module.oa.http.result.announce;

import com.belritia.im.kit.http.BaseResult;

/**
 * 发布公告结果
 */
public class AnnouncementResult extends BaseResult {

	private int announcementId;

	public int getAnnouncementId() {
		return announcementId;
	}

	public void setAnnouncementId(int announcementId) {
		this.announcementId = announcementId;
	}
}
