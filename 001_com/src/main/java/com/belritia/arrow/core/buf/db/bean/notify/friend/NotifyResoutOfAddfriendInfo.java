/*
 * Notification bean fixed to NotifyType.RESOUTOF_ADDFRIEND; each constructor sets that type as its
 * last step, so a copied notifyInfo ends up with this type.
 */
package com.belritia.arrow.core.buf.db.bean.notify.friend;

import com.belritia.arrow.core.buf.db.bean.NotifyInfo;
import com.belritia.arrow.core.buf.db.bean.NotifyType;

/**
 * 对加好友的回复结果信息
 * 
 */
public class NotifyResoutOfAddfriendInfo extends NotifyFriendInfo {

	public NotifyResoutOfAddfriendInfo() {
		setNotifyType(NotifyType.RESOUTOF_ADDFRIEND);
	}

	public NotifyResoutOfAddfriendInfo(NotifyInfo notifyInfo) {
		super(notifyInfo);
		setNotifyType(NotifyType.RESOUTOF_ADDFRIEND);
	}
}
