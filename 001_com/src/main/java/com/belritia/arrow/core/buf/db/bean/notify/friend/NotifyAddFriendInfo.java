/*
 * Notification bean whose type is fixed to NotifyType.ADDFRIEND; both constructors set it, the
 * copying one only after super(notifyInfo) has run.
 */
package com.belritia.arrow.core.buf.db.bean.notify.friend;

import com.belritia.arrow.core.buf.db.bean.NotifyInfo;
import com.belritia.arrow.core.buf.db.bean.NotifyType;

/**
 * 请求加好友提醒信息
 * 
 */
public class NotifyAddFriendInfo extends NotifyFriendInfo {

	public NotifyAddFriendInfo() {
		setNotifyType(NotifyType.ADDFRIEND);
	}

	public NotifyAddFriendInfo(NotifyInfo notifyInfo) {
		super(notifyInfo);
		setNotifyType(NotifyType.ADDFRIEND);
	}
}
