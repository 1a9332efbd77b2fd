package com.belritia.arrow.core.buf.db.callback.session;

import com.belritia.arrow.core.buf.db.callback.DbCallBackBase;
import com.belritia.arrow.core.buf.db.callback.DbCallBackCommand;

/**
 * 会话被删除
 */
public class SessionDbDeleteCallBack extends DbCallBackBase {

	public SessionDbDeleteCallBack() {
		super(DbCallBackCommand.sessionDelete);
	}
}
