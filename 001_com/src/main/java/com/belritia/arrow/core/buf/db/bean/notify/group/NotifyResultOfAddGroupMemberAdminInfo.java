/*
 * Notification bean whose type is fixed to NotifyType.RESULTOF_ADDGROUP_MEMBER_ADMIN by both
 * constructors.
 */
package com.belritia.arrow.core.buf.db.bean.notify.group;

import com.belritia.arrow.core.buf.db.bean.NotifyInfo;
import com.belritia.arrow.core.buf.db.bean.NotifyType;

/**
 * 请求加人的结果。
 * 
 */
public class NotifyResultOfAddGroupMemberAdminInfo extends NotifyGroupInfo {

	public NotifyResultOfAddGroupMemberAdminInfo() {
		setNotifyType(NotifyType.RESULTOF_ADDGROUP_MEMBER_ADMIN);
	}

	public NotifyResultOfAddGroupMemberAdminInfo(NotifyInfo notifyInfo) {
		super(notifyInfo);
		// Set after super(notifyInfo), so whatever type the source carried is overwritten with
		// this one.
		setNotifyType(NotifyType.RESULTOF_ADDGROUP_MEMBER_ADMIN);
	}
}
