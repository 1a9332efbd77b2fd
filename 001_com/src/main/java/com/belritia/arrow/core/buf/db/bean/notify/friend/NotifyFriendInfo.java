/*
 * Abstract base for friend notifications that only forwards its two constructors to NotifyInfo and
 * adds no state.
 */
package com.belritia.arrow.core.buf.db.bean.notify.friend;

import com.belritia.arrow.core.buf.db.bean.NotifyInfo;

/**
 * 关于好友的提醒信息
 * 
 */
public abstract class NotifyFriendInfo extends NotifyInfo {

	public NotifyFriendInfo() {
	}

	public NotifyFriendInfo(NotifyInfo notifyInfo) {
		super(notifyInfo);
	}
}
