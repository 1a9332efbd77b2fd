/*
 * Abstract base for group notifications that only forwards its two constructors to NotifyInfo and
 * adds no state.
 */
package com.belritia.arrow.core.buf.db.bean.notify.group;

import com.belritia.arrow.core.buf.db.bean.NotifyInfo;

/**
 * 关于群组的提醒信息
 * 
 */
public abstract class NotifyGroupInfo extends NotifyInfo {

	public NotifyGroupInfo() {
	}

	public NotifyGroupInfo(NotifyInfo notifyInfo) {
		super(notifyInfo);
	}
}
