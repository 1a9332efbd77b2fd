/*
 * Request to delete the chat with one user or group under deleteAllChat; the current user's id,
 * the target id and a group flag together select the conversation.
 */
package com.belritia.arrow.core.buf.remote.param.message;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

public class DeleteAllChatParam extends DBParamBase
{
	private int currentUserId;
	
	/**
	 * Package-private, unlike the other fields, so classes in the same package can read it
	 * directly.
	 */
	boolean isGroup;
	
	private int targetId;
	public DeleteAllChatParam()
	{
		super(DBOperatCommand.deleteAllChat);
	}
	
	public boolean isGroup()
	{
		return isGroup;
	}

	public void setGroup(boolean isGroup)
	{
		this.isGroup = isGroup;
	}

	public int getUserId()
	{
		return currentUserId;
	}

	public void setCurrentUserId(int currentUserId)
	{
		this.currentUserId = currentUserId;
	}

	public int getTargetId()
	{
		return targetId;
	}

	/**
	 * setFriendId writes targetId, the field getTargetId returns, whatever kind of target it is.
	 */
	public void setFriendId(int friendId)
	{
		this.targetId = friendId;
	}
	 
	
}
