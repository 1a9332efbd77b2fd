/*
 * Session record for a user refusing a group invitation. Both constructors set
 * NOTIFY_USER_REFUSE_INVITE after the base is built or copied.
 */
package com.belritia.arrow.core.buf.db.bean.session.group;

import com.belritia.arrow.core.buf.db.bean.SessionInfo;
import com.belritia.arrow.core.message.MessageFormat;

public class SessionUserRefuseInviteInfo extends SessionGroupInfo {

	
	public SessionUserRefuseInviteInfo() {
		super();
		this.setMessageFormat(MessageFormat.NOTIFY_USER_REFUSE_INVITE);
	}
	
	public SessionUserRefuseInviteInfo(SessionInfo sessionInfo) {
		super(sessionInfo);
		// This is assigned last, so the copied format is always replaced.
		this.setMessageFormat(MessageFormat.NOTIFY_USER_REFUSE_INVITE);
	}
}
