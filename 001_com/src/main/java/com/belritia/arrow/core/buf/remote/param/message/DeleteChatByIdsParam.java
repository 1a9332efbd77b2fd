/*
 * Request to delete chosen messages under deleteChatByIds, carrying the current user's id and a
 * list of DeleteChatByIdsBean entries.
 */
package com.belritia.arrow.core.buf.remote.param.message;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

import java.util.List;

public class DeleteChatByIdsParam extends DBParamBase
{
	private int currentUserId;
	
	/**
	 * Null until setBean is called; the list is held by reference, so later changes the caller
	 * makes to it show up here.
	 */
	private List<DeleteChatByIdsBean> bean;
	public DeleteChatByIdsParam()
	{
		super(DBOperatCommand.deleteChatByIds);
	}

	public int getUserId()
	{
		return currentUserId;
	}

	public void setCurrentUserId(int currentUserId)
	{
		this.currentUserId = currentUserId;
	}

	public List<DeleteChatByIdsBean> getBean() {
		return bean;
	}
	public void setBean(List<DeleteChatByIdsBean> bean) {
		this.bean = bean;
	}

}
