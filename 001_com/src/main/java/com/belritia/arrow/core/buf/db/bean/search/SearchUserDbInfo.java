package com.belritia.arrow.core.buf.db.bean.search;

import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;

/**
 * A user found by name or login name.
 */
public class SearchUserDbInfo extends SearchDbInfo {

	public SearchUserDbInfo(UserDbInfo info) {
		this.id = info.getUserId();
		this.name = info.getUserName();
		this.icon = info.getUserIcon();
	}
}
