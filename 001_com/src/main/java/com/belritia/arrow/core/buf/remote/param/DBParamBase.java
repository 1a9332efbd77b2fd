/*
 * Holds the operation command that every request carries, plus the time the request was made;
 * subclasses pass their command through the one-argument constructor.
 */
package com.belritia.arrow.core.buf.remote.param;

public class DBParamBase
{
	/**
	 * Leaves Command null until setCommand is called.
	 */
	public DBParamBase() {}

	private DBOperatCommand Command;

	public DBOperatCommand getCommand()
	{
		return Command;
	}

	public void setCommand(DBOperatCommand command)
	{
		Command = command;
	}

	public DBParamBase(DBOperatCommand command)
	{
		this.Command = command;
	}

	// 请求时间
	private long RequestTime = System.currentTimeMillis();

	public long getRequestTime()
	{
		return RequestTime;
	}

	public void setRequestTime(long requestTime)
	{
		this.RequestTime = requestTime;

	}

}
