package com.belritia.arrow.core.buf.db.callback.session;

import com.belritia.arrow.core.buf.db.callback.DbCallBackBase;
import com.belritia.arrow.core.buf.db.callback.DbCallBackCommand;

/**
 * 消息被撤回，聊天界面需刷新
 */
public class ChatDbUpdateCallBcak extends DbCallBackBase {

	public ChatDbUpdateCallBcak() {
		super(DbCallBackCommand.recallMessageRefreshChat);
	}
}
