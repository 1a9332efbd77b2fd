/*
 * Session bean whose messageFormat is NOTIFY_SOME_ONE_AGREE_ADD_FRIENDS; SessionFactory creates it
 * for records carrying that format.
 */
package com.belritia.arrow.core.buf.db.bean.session.friend;

import com.belritia.arrow.core.buf.db.bean.SessionInfo;
import com.belritia.arrow.core.message.MessageFormat;

/**
 * 同意添加好友信息会话
 * 
 */
public class SessionAgreeFriendInfo extends SessionFriendInfo {

	public SessionAgreeFriendInfo() {
		setMessageFormat(MessageFormat.NOTIFY_SOME_ONE_AGREE_ADD_FRIENDS);
	}

	public SessionAgreeFriendInfo(SessionInfo sessionInfo) {
		super(sessionInfo);
		// Placed after super(sessionInfo) so the wrapper always ends up with this format.
		setMessageFormat(MessageFormat.NOTIFY_SOME_ONE_AGREE_ADD_FRIENDS);
	}
}
