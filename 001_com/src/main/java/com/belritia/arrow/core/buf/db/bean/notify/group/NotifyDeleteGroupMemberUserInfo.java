/*
 * Notification bean whose type is fixed to NotifyType.DELETEGROUP_MEMBER_USER by both
 * constructors.
 */
package com.belritia.arrow.core.buf.db.bean.notify.group;

import com.belritia.arrow.core.buf.db.bean.NotifyInfo;
import com.belritia.arrow.core.buf.db.bean.NotifyType;

/**
 * 通知普通用户有人退出群组.
 * 
 */
public class NotifyDeleteGroupMemberUserInfo extends NotifyGroupInfo {

	public NotifyDeleteGroupMemberUserInfo() {
		setNotifyType(NotifyType.DELETEGROUP_MEMBER_USER);
	}

	public NotifyDeleteGroupMemberUserInfo(NotifyInfo notifyInfo) {
		super(notifyInfo);
		// Placed after super(notifyInfo) so the copied object carries this type instead.
		setNotifyType(NotifyType.DELETEGROUP_MEMBER_USER);
	}
}
