/*
 * Notification bean whose type is fixed to NotifyType.DELETEGROUP_MEMBER_ADMIN by both
 * constructors.
 */
package com.belritia.arrow.core.buf.db.bean.notify.group;

import com.belritia.arrow.core.buf.db.bean.NotifyInfo;
import com.belritia.arrow.core.buf.db.bean.NotifyType;

/**
 * 通知管理员有人退出了群。
 * 
 */

public class NotifyDeleteGroupMemberAdminInfo extends NotifyGroupInfo {

	public NotifyDeleteGroupMemberAdminInfo() {
		setNotifyType(NotifyType.DELETEGROUP_MEMBER_ADMIN);
	}

	public NotifyDeleteGroupMemberAdminInfo(NotifyInfo notifyInfo) {
		super(notifyInfo);
		// Must follow super(notifyInfo) so this type wins over whatever that call set.
		setNotifyType(NotifyType.DELETEGROUP_MEMBER_ADMIN);
	}
}
