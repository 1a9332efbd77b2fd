/*
 * Abstract base for friend session beans that only forwards its two constructors to SessionInfo
 * and adds no state.
 */
package com.belritia.arrow.core.buf.db.bean.session.friend;

import com.belritia.arrow.core.buf.db.bean.SessionInfo;

/**
 * 好友相关通知信息。
 * 
 */
public abstract class SessionFriendInfo extends SessionInfo {

	public SessionFriendInfo(SessionInfo sessionInfo) {
		super(sessionInfo);
	}

	public SessionFriendInfo() {
	}
}
