/*
 * Request carrying group records to save under the PutGroupInfo command.
 */
package com.belritia.arrow.core.buf.remote.param.group;

import com.belritia.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

import java.util.ArrayList;
import java.util.List;

public class PutGroupParam extends DBParamBase
{
	public PutGroupParam()
	{
		super(DBOperatCommand.PutGroupInfo);
	}
	
	/**
	 * Starts as an empty list, so getGroups never returns null before setGroups; setGroups can
	 * still replace it with null.
	 */
	private List<GroupDbInfo> groups=new ArrayList<GroupDbInfo>();

	public List<GroupDbInfo> getGroups()
	{
		return groups;
	}

	public void setGroups(List<GroupDbInfo> groups)
	{
		this.groups = groups;
	}	
	
	
}
