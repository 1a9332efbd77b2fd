/*
 * Session record for a user leaving a group. Both constructors set NOTIFY_USER_CANCEL_GROUP after
 * the base SessionInfo is built or copied.
 */
package com.belritia.arrow.core.buf.db.bean.session.group;

import com.belritia.arrow.core.buf.db.bean.SessionInfo;
import com.belritia.arrow.core.message.MessageFormat;

public class SessionUserCancelGroupInfo extends SessionGroupInfo {

	
	public SessionUserCancelGroupInfo() {
		super();
		this.setMessageFormat(MessageFormat.NOTIFY_USER_CANCEL_GROUP);
	}
	
	public SessionUserCancelGroupInfo(SessionInfo sessionInfo) {
		super(sessionInfo);
		// This is set after super, so it overrides the format copied from sessionInfo.
		this.setMessageFormat(MessageFormat.NOTIFY_USER_CANCEL_GROUP);
	}
	
}
