/*
 * Session bean whose messageFormat is NOTIFY_SOME_ONE_ADD_FRIENDS; SessionFactory builds it from a
 * stored SessionInfo carrying that format.
 */
package com.belritia.arrow.core.buf.db.bean.session.friend;

import com.belritia.arrow.core.buf.db.bean.SessionInfo;
import com.belritia.arrow.core.message.MessageFormat;

/**
 * 请求添加好友请求会话
 * 
 */
public class SessionAddFriendInfo extends SessionFriendInfo {

	public SessionAddFriendInfo() {
		setMessageFormat(MessageFormat.NOTIFY_SOME_ONE_ADD_FRIENDS);
	}

	public SessionAddFriendInfo(SessionInfo sessionInfo) {
		super(sessionInfo);
		// Set after super(sessionInfo) so this format overrides whatever that call assigned.
		setMessageFormat(MessageFormat.NOTIFY_SOME_ONE_ADD_FRIENDS);
	}
}
