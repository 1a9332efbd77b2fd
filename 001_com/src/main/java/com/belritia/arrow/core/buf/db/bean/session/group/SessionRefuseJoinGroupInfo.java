/*
 * Session record for a refused join-group request. Both constructors set
 * NOTIFY_MANAGER_REFUSE_JOIN_GROUP after the base SessionInfo is built or copied.
 */
package com.belritia.arrow.core.buf.db.bean.session.group;

import com.belritia.arrow.core.buf.db.bean.SessionInfo;
import com.belritia.arrow.core.message.MessageFormat;

public class SessionRefuseJoinGroupInfo extends SessionGroupInfo {
	
	public SessionRefuseJoinGroupInfo(){
		super();
		this.setMessageFormat(MessageFormat.NOTIFY_MANAGER_REFUSE_JOIN_GROUP);
	}
	
	public SessionRefuseJoinGroupInfo(SessionInfo sessionInfo){
		super(sessionInfo);
		// The format is assigned last, so it replaces anything copied from sessionInfo.
		this.setMessageFormat(MessageFormat.NOTIFY_MANAGER_REFUSE_JOIN_GROUP);
	}
	
}
