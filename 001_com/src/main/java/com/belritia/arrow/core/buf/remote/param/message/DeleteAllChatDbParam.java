/*
 * Request to delete all stored messages under deleteAllChatDb, scoped by the current user's id,
 * which is read through getUserId and defaults to 0.
 */
package com.belritia.arrow.core.buf.remote.param.message;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

public class DeleteAllChatDbParam extends DBParamBase
{
	private int currentUserId;

	public DeleteAllChatDbParam()
	{
		super(DBOperatCommand.deleteAllChatDb);
	}

	public int getUserId()
	{
		return currentUserId;
	}

	public void setCurrentUserId(int currentUserId)
	{
		this.currentUserId = currentUserId;
	}

}
