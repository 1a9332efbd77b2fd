/*
 * Request for one page of a conversation's messages under LoadMessage. The conversation is chosen
 * by target id and group flag, and the request also holds a key, a starting id, a page size and
 * whether the starting record itself is included.
 */
package com.belritia.arrow.core.buf.remote.param.message;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

public class LoadMsgParam extends DBParamBase
{
	private boolean isGroup;

	public boolean isGroup()
	{
		return isGroup;
	}

	public void setGroup(boolean isGroup)
	{
		this.isGroup = isGroup;
	}

	private int targetId;

	public int getTargetId()
	{
		return targetId;
	}

	/**
	 * Stores into targetId, which getTargetId reads back.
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

	private long startId;

	public long getStartId()
	{
		return startId;
	}

	/**
	 * The argument is named messageTime, but it is stored as startId and returned by getStartId.
	 */
	public void setStartId(long messageTime)
	{
		this.startId = messageTime;
	}

	private long pageSize;

	public long getPageSize()
	{
		return pageSize;
	}

	public void setPageSize(long pageSize)
	{
		this.pageSize = pageSize;
	}

	/**
	 * Defaults to false when never set.
	 */
	private boolean isIncludeFirstRecord;

	public boolean isIncludeFirstRecord()
	{
		return isIncludeFirstRecord;
	}

	public void setIncludeFirstRecord(boolean incFirst)
	{
		this.isIncludeFirstRecord = incFirst;
	}

	public LoadMsgParam()
	{
		super(DBOperatCommand.LoadMessage);
	}
}
