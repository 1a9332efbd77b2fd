/*
 * Session record for a group created-or-updated notice. Both constructors set
 * NOTIFY_GROUP_CREATE_UPDATE_NOTIFY after building the base SessionInfo.
 */
package com.belritia.arrow.core.buf.db.bean.session.group;

import com.belritia.arrow.core.buf.db.bean.SessionInfo;
import com.belritia.arrow.core.message.MessageFormat;

public class SessionGroupCreaterUpdateInfo extends SessionGroupInfo {

	
	public SessionGroupCreaterUpdateInfo() {
		super();
		setMessageFormat(MessageFormat.NOTIFY_GROUP_CREATE_UPDATE_NOTIFY);
	}
	
	public SessionGroupCreaterUpdateInfo(SessionInfo sessionInfo) {
		super(sessionInfo);
		// This is applied last, so it wins over whatever the copy constructor set.
		setMessageFormat(MessageFormat.NOTIFY_GROUP_CREATE_UPDATE_NOTIFY);
	}

}
