package com.belritia.arrow.core.buf.db.callback.session;

import com.belritia.arrow.core.buf.db.callback.DbCallBackBase;
import com.belritia.arrow.core.buf.db.callback.DbCallBackCommand;

/**
 * 会话已读状态有更新
 */
public class SessionDbReadStatusUpdateCallBack extends DbCallBackBase {

	public SessionDbReadStatusUpdateCallBack() {
		super(DbCallBackCommand.sessionReadStatusUpDate);
	}
}
