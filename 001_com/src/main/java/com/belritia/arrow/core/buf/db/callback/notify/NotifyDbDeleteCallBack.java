package com.belritia.arrow.core.buf.db.callback.notify;

import com.belritia.arrow.core.buf.db.callback.DbCallBackBase;
import com.belritia.arrow.core.buf.db.callback.DbCallBackCommand;

/**
 * 通知被删除
 */
public class NotifyDbDeleteCallBack extends DbCallBackBase {

	public NotifyDbDeleteCallBack() {
		super(DbCallBackCommand.notifyDelete);
	}
}
