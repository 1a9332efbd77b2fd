/*
 * Request under searchMessage to search by key within one target, together with a MessageFormat, a
 * page size and a group flag. The current user's id is carried too.
 */
package com.belritia.arrow.core.buf.remote.param.message;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;
import com.belritia.arrow.core.message.MessageFormat;

public class SearchMsgParam extends DBParamBase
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
	 * Unlike the load and delete params, this target id has a matching setTargetId instead of
	 * setFriendId.
	 */
	public void setTargetId(int targetId)
	{
		this.targetId = targetId;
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

	/**
	 * Null until setMessageFormat is called.
	 */
	private MessageFormat messageFormat;

	public MessageFormat getMessageFormat()
	{
		return messageFormat;
	}

	public void setMessageFormat(MessageFormat messageFormat)
	{
		this.messageFormat = messageFormat;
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

	public SearchMsgParam()
	{
		super(DBOperatCommand.searchMessage);
	}

	/**
	 * Reads false unless setGroup(true) is called, so a request built without it is not marked as
	 * a group search.
	 */
	private boolean isGroup;

	// 是否是群搜索
	public boolean isGroup()
	{
		return isGroup;
	}

	public void setGroup(boolean isGroup)
	{
		this.isGroup = isGroup;
	}
	
}
