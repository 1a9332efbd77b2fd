/*
 * Request under loadUnReadMessageCountRequestParam that carries only the current user's id.
 */
package com.belritia.arrow.core.buf.remote.param.message;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

/**
 * 查询未读消息条数
 */
public class LoadUnReadMsgCountParam extends DBParamBase
{
	/**
	 * Read back through getUserId, and 0 if setCurrentUserId is never called.
	 */
	private int currentUserId;
	
	public LoadUnReadMsgCountParam()
	{
		super(DBOperatCommand.loadUnReadMessageCountRequestParam);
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
