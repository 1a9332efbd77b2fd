/*
 * Request under QueryMessage that can name a message by chatMessageId and by serverMessageId. Both
 * are longs starting at 0, so an unset id cannot be told apart from 0.
 */
package com.belritia.arrow.core.buf.remote.param.message;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

public class QueryMsgParam extends DBParamBase
{

	public QueryMsgParam()
	{
		super(DBOperatCommand.QueryMessage);
	}

	private long chatMessageId;

	public long getChatMessageId()
	{
		return chatMessageId;
	}

	public void setChatMessageId(long chatMessageId)
	{
		this.chatMessageId = chatMessageId;
	}

	/**
	 * Kept separately from chatMessageId; setting one never changes the other.
	 */
	private long serverMessageId;

	public long getServerMessageId()
	{
		return serverMessageId;
	}

	public void setServerMessageId(long serverMessageId)
	{
		this.serverMessageId = serverMessageId;
	}

}
