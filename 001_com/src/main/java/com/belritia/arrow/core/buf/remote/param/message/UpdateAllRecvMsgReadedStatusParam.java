/*
 * Request under upDateAllRecvMsgReadedStatus that names one conversation by target id and group
 * flag, plus the MessageStatus to apply to its received messages.
 */
package com.belritia.arrow.core.buf.remote.param.message;

import com.belritia.arrow.core.buf.db.bean.MessageStatus;
import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

public class UpdateAllRecvMsgReadedStatusParam extends DBParamBase
{
	private int targetId;

	public int getTargetId()
	{
		return targetId;
	}

	public void setTargetId(int targetId)
	{
		this.targetId = targetId;
	}

	private boolean isGroup;

	public boolean isGroup()
	{
		return isGroup;
	}

	public void setGroup(boolean isGroup)
	{
		this.isGroup = isGroup;
	}

	/**
	 * Null until setReadStatus is called; no default status is filled in.
	 */
	private MessageStatus readStatus;

	public MessageStatus getReadStatus()
	{
		return readStatus;
	}

	public void setReadStatus(MessageStatus readStatus)
	{
		this.readStatus = readStatus;
	}

	public UpdateAllRecvMsgReadedStatusParam()
	{
		super(DBOperatCommand.upDateAllRecvMsgReadedStatus);
	}
}
