/*
 * Request to load several groups by id under the LoadGroupInfoListRequest command.
 */
package com.belritia.arrow.core.buf.remote.param.group;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

import java.util.List;

public class LoadGroupInfoMemoryParam extends DBParamBase
{
	public LoadGroupInfoMemoryParam()
	{
		super(DBOperatCommand.LoadGroupInfoListRequest);
	}

	private boolean isNeedLoadFromServer;
	private List<Integer> groupIdList;

	public List<Integer> getGroupIdList()
	{
		return groupIdList;
	}

	/**
	 * Stores the caller's list itself, not a copy, as the list getGroupIdList returns; it stays
	 * null until this is called.
	 */
	public void setMemberIdList(List<Integer> groupIdList)
	{
		this.groupIdList = groupIdList;
	}
	
}
