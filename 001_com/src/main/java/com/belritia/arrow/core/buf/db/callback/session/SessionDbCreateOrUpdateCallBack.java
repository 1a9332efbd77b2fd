package com.belritia.arrow.core.buf.db.callback.session;

import com.belritia.arrow.core.buf.db.callback.DbCallBackBase;
import com.belritia.arrow.core.buf.db.callback.DbCallBackCommand;

/**
 * 会话被创建或更新
 */
public class SessionDbCreateOrUpdateCallBack extends DbCallBackBase {

	public SessionDbCreateOrUpdateCallBack() {
		super(DbCallBackCommand.sessionCreateOrUpDate);
	}
}
