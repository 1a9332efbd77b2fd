/*
 * Notification bean fixed to NotifyType.DELETE_FRIEND; the copying constructor sets the type after
 * super(notifyInfo), so it replaces whatever type that call left.
 */
package com.belritia.arrow.core.buf.db.bean.notify.friend;

import com.belritia.arrow.core.buf.db.bean.NotifyInfo;
import com.belritia.arrow.core.buf.db.bean.NotifyType;

/**
 * 删除好友提醒信息
 * 
 */
public class NotifyDeleteFriendInfo extends NotifyFriendInfo {

	public NotifyDeleteFriendInfo() {
		setNotifyType(NotifyType.DELETE_FRIEND);
	}

	public NotifyDeleteFriendInfo(NotifyInfo notifyInfo) {
		super(notifyInfo);
		setNotifyType(NotifyType.DELETE_FRIEND);
	}
}
