package com.belritia.arrow.core.buf.db.callback.notify;

import com.belritia.arrow.core.buf.db.callback.DbCallBackBase;
import com.belritia.arrow.core.buf.db.callback.DbCallBackCommand;

/**
 * 群通知有更新
 */
public class GroupDbNotifyUpdateCallBack extends DbCallBackBase {

	public GroupDbNotifyUpdateCallBack() {
		super(DbCallBackCommand.groupNotifyUpDate);
	}
}
