package com.belritia.arrow.core.buf.db.callback.notify;

import com.belritia.arrow.core.buf.db.callback.DbCallBackBase;
import com.belritia.arrow.core.buf.db.callback.DbCallBackCommand;

/**
 * 通知状态有更新
 */
public class NotifyDbUpdateCallBack extends DbCallBackBase {

	public NotifyDbUpdateCallBack() {
		super(DbCallBackCommand.notifyUpdate);
	}
}
