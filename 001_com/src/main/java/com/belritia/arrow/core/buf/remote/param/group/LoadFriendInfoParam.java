/*
 * Request for one friend's details under LoadFriendInfo, carrying both the current user's id and
 * the friend's id. Either id stays 0 if it is never set.
 */
package com.belritia.arrow.core.buf.remote.param.group;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

public class LoadFriendInfoParam extends DBParamBase
{
	private int currentUserId;
	private int friendId;

	public LoadFriendInfoParam()
	{
		super(DBOperatCommand.LoadFriendInfo);
	}

	public int getUserId()
	{
		return currentUserId;
	}

	public void setCurrentUserId(int currentUserId)
	{
		this.currentUserId = currentUserId;
	}

	public int getFriendId()
	{
		return friendId;
	}

	public void setFriendId(int friendId)
	{
		this.friendId = friendId;
	}

}
