package com.belritia.arrow.core.buf.db.bean.search;

import com.belritia.arrow.core.buf.db.bean.group.GroupDbInfo;

/**
 * A group found by its name or by a member's name.
 */
public class SearchGroupDbInfo extends SearchDbInfo {

	public SearchGroupDbInfo(GroupDbInfo info) {
		this.id = info.getGroupId();
		this.name = info.getGroupName();
		this.icon = info.getGroupIcon();
	}
}
