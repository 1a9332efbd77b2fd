/*
 * Notification bean whose type is fixed to NotifyType.ADDGROUP_MEMBER_ADMIN by both constructors.
 */
package com.belritia.arrow.core.buf.db.bean.notify.group;

import com.belritia.arrow.core.buf.db.bean.NotifyInfo;
import com.belritia.arrow.core.buf.db.bean.NotifyType;

/**
 * 提醒管理员有人加入了群组信息。
 * 
 */
public class NotifyAddGroupMenberAdminInfo extends NotifyGroupInfo {

	public NotifyAddGroupMenberAdminInfo() {
		setNotifyType(NotifyType.ADDGROUP_MEMBER_ADMIN);
	}

	public NotifyAddGroupMenberAdminInfo(NotifyInfo notifyInfo) {
		super(notifyInfo);
		// Set after super(notifyInfo) so this type overrides any type that call assigned.
		setNotifyType(NotifyType.ADDGROUP_MEMBER_ADMIN);
	}
}
