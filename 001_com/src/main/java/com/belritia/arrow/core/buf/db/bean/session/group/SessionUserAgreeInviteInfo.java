/*
 * Session record whose two constructors, empty or copying a SessionInfo, both set
 * NOTIFY_MANAGER_RECEIVE_USER_AGREE_INVITE_NOTIFY last, so the copied format never survives.
 */
package com.belritia.arrow.core.buf.db.bean.session.group;

import com.belritia.arrow.core.buf.db.bean.SessionInfo;
import com.belritia.arrow.core.message.MessageFormat;

//用户同意管理者的邀请加入某群   NOTIFY_MANAGER_RECEIVE_USER_AGREE_INVITE_NOTIFY
public class SessionUserAgreeInviteInfo extends SessionGroupInfo {
	
	
	public SessionUserAgreeInviteInfo(){
		super();
		this.setMessageFormat(MessageFormat.NOTIFY_MANAGER_RECEIVE_USER_AGREE_INVITE_NOTIFY);
	}
	
	public SessionUserAgreeInviteInfo(SessionInfo sessionInfo){
		super(sessionInfo);
		this.setMessageFormat(MessageFormat.NOTIFY_MANAGER_RECEIVE_USER_AGREE_INVITE_NOTIFY);
	}
	
}
