/*
 * Notification bean whose type is fixed to NotifyType.ADDGROUP_MEMBER_USER by both constructors.
 */
package com.belritia.arrow.core.buf.db.bean.notify.group;

import com.belritia.arrow.core.buf.db.bean.NotifyInfo;
import com.belritia.arrow.core.buf.db.bean.NotifyType;

/**
 * 通知普通用户有人加入群组.
 * 
 */
public class NotifyAddGroupMenberUserInfo extends NotifyGroupInfo {

	public NotifyAddGroupMenberUserInfo() {
		setNotifyType(NotifyType.ADDGROUP_MEMBER_USER);
	}

	public NotifyAddGroupMenberUserInfo(NotifyInfo notifyInfo) {
		super(notifyInfo);
		// Runs after super(notifyInfo), so the copied source's type is replaced by this one.
		setNotifyType(NotifyType.ADDGROUP_MEMBER_USER);
	}
}
