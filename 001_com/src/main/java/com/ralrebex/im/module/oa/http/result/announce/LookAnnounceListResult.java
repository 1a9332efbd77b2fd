package com.ralrebex.im.module.oa.http.result.announce;

import com.belritia.im.kit.http.BaseResult;
import com.ralrebex.im.module.oa.bean.announcemanager.AnnouncementBean;
import java.util.List;

/**
 * 公告列表（一页）
 */
public class LookAnnounceListResult extends BaseResult {

	private List<AnnouncementBean> announcements;

	public List<AnnouncementBean> getAnnouncements() {
		return announcements;
	}

	public void setAnnouncements(List<AnnouncementBean> announcements) {
		this.announcements = announcements;
	}
}
