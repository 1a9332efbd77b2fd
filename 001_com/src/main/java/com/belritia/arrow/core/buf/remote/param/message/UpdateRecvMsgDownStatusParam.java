/*
 * Request under upDateRecvMsgDownStatus carrying a file path, a message id and a downloaded flag
 * for a received message.
 */
package com.belritia.arrow.core.buf.remote.param.message;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

public class UpdateRecvMsgDownStatusParam extends DBParamBase
{
	private String filePath;

	public String getFilePath()
	{
		return filePath;
	}

	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}

	/**
	 * A long that defaults to 0 when setMessageId is never called.
	 */
	private long messageId;

	public long getMessageId()
	{
		return messageId;
	}

	public void setMessageId(long messageId)
	{
		this.messageId = messageId;
	}

	/**
	 * Reads false unless setDownLoaded(true) is called.
	 */
	private boolean isDownLoaded;

	public boolean isDownLoaded()
	{
		return isDownLoaded;
	}

	public void setDownLoaded(boolean isDownLoaded)
	{
		this.isDownLoaded = isDownLoaded;
	}

	public UpdateRecvMsgDownStatusParam()
	{
		super(DBOperatCommand.upDateRecvMsgDownStatus);
	}
}
