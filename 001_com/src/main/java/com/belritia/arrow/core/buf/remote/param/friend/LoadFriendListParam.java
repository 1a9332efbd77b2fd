/*
 * Request to load the friend list under LoadFriendList, carrying the current user's id.
 */
package com.belritia.arrow.core.buf.remote.param.friend;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

public class LoadFriendListParam extends DBParamBase
{
	/**
	 * Read back through getUserId, and 0 if setCurrentUserId is never called.
	 */
	private int currentUserId;

	public LoadFriendListParam()
	{
		super(DBOperatCommand.LoadFriendList);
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
