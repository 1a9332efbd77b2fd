package com.belritia.arrow.core.buf.db.callback.notify;

import com.belritia.arrow.core.buf.db.callback.DbCallBackBase;
import com.belritia.arrow.core.buf.db.callback.DbCallBackCommand;

/**
 * 好友通知有更新
 */
public class FriendDbNotifyUpdateCallBack extends DbCallBackBase {

	public FriendDbNotifyUpdateCallBack() {
		super(DbCallBackCommand.friendNotifyUpDate);
	}
}
