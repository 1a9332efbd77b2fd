/*
 * Session bean whose messageFormat is NOTIFY_SOME_ONE_REFUSE_ADD_FRIENDS; SessionFactory creates
 * it for records carrying that format.
 */
package com.belritia.arrow.core.buf.db.bean.session.friend;

import com.belritia.arrow.core.buf.db.bean.SessionInfo;
import com.belritia.arrow.core.message.MessageFormat;

/**
 * 拒绝添加好友请求
 * 
 */
public class SessionRefuseFriendInfo extends SessionFriendInfo {

	public SessionRefuseFriendInfo() {
		setMessageFormat(MessageFormat.NOTIFY_SOME_ONE_REFUSE_ADD_FRIENDS);
	}

	public SessionRefuseFriendInfo(SessionInfo sessionInfo) {
		super(sessionInfo);
		// Runs after super(sessionInfo), so this format replaces any format that call copied in.
		setMessageFormat(MessageFormat.NOTIFY_SOME_ONE_REFUSE_ADD_FRIENDS);
	}
}
