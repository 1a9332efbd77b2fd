package com.belritia.arrow.core.buf.db.bean.interfac;

import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;

/**
 * A record that names a user by getFriendId and takes a copy of the cached user info.
 */
public interface UserDbInfoListener {
	int getFriendId();

	void setUserDbInfo(UserDbInfo userDbInfo);
}
