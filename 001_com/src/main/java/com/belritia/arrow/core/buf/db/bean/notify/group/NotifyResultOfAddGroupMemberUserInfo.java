/*
 * Notification bean whose type is fixed to NotifyType.RESULTOF_ADDGROUP_MEMBER_USER by both
 * constructors.
 */
package com.belritia.arrow.core.buf.db.bean.notify.group;

import com.belritia.arrow.core.buf.db.bean.NotifyInfo;
import com.belritia.arrow.core.buf.db.bean.NotifyType;

/**
 * 请求加人的结果.
 * 
 */
public class NotifyResultOfAddGroupMemberUserInfo extends NotifyGroupInfo {

	public NotifyResultOfAddGroupMemberUserInfo() {
		setNotifyType(NotifyType.RESULTOF_ADDGROUP_MEMBER_USER);
	}

	public NotifyResultOfAddGroupMemberUserInfo(NotifyInfo notifyInfo) {
		super(notifyInfo);
		// Set after super(notifyInfo), so whatever type the source carried is overwritten with
		// this one.
		setNotifyType(NotifyType.RESULTOF_ADDGROUP_MEMBER_USER);
	}
}
