/*
 * Request under loadNotification for a page of records for one target, positioned by messageTime,
 * with a page size, a key and a flag for including the first record. Unlike LoadMsgParam it also
 * carries the current user's id and has no group flag.
 */
package com.belritia.arrow.core.buf.remote.param.message;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

public class LoadNotificationParam extends DBParamBase
{
	private int currentUserId;

	public int getUserId()
	{
		return currentUserId;
	}

	public void setCurrentUserId(int currentUserId)
	{
		this.currentUserId = currentUserId;
	}

	private int targetId;

	public int getTargetId()
	{
		return targetId;
	}

	/**
	 * setFriendId fills targetId, the field that getTargetId returns.
	 */
	public void setFriendId(int friendId)
	{
		this.targetId = friendId;
	}

	private String key;

	public String getKey()
	{
		return key;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	private long messageTime;

	public long getMessageTime()
	{
		return messageTime;
	}

	public void setMessageTime(long messageTime)
	{
		this.messageTime = messageTime;
	}

	/**
	 * Held as a long and 0 when never set.
	 */
	private long pageSize;

	public long getPageSize()
	{
		return pageSize;
	}

	public void setPageSize(long pageSize)
	{
		this.pageSize = pageSize;
	}

	private boolean isIncludeFirstRecord;

	public boolean isIncludeFirstRecord()
	{
		return isIncludeFirstRecord;
	}

	public void setIncludeFirstRecord(boolean incFirst)
	{
		this.isIncludeFirstRecord = incFirst;
	}
	public LoadNotificationParam()
	{
		super(DBOperatCommand.loadNotification);
	}
}
