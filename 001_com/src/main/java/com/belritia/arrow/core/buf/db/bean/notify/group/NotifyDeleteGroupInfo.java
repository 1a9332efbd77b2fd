/*
 * Notification bean fixed to NotifyType.DELETE_GROUP; the copying constructor assigns the type
 * last, overriding anything super(notifyInfo) set.
 */
package com.belritia.arrow.core.buf.db.bean.notify.group;

import com.belritia.arrow.core.buf.db.bean.NotifyInfo;
import com.belritia.arrow.core.buf.db.bean.NotifyType;

/**
 * 从群中退出信息。
 * 
 */
public class NotifyDeleteGroupInfo extends NotifyGroupInfo {

	public NotifyDeleteGroupInfo() {
		setNotifyType(NotifyType.DELETE_GROUP);
	}
	
	public NotifyDeleteGroupInfo(NotifyInfo notifyInfo) {
		super(notifyInfo);
		setNotifyType(NotifyType.DELETE_GROUP);
	}
}
