/*
 * Request under deleteMessages naming one message by its long id, which defaults to 0 until
 * setMessageId is called.
 */
package com.belritia.arrow.core.buf.remote.param.message;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

public class DeleteMsgParam extends DBParamBase
{
	public DeleteMsgParam()
	{
		super(DBOperatCommand.deleteMessages);
	}

	private long messageId;

	public long getMessageId()
	{
		return messageId;
	}

	public void setMessageId(long messageId)
	{
		this.messageId = messageId;
	}

}
