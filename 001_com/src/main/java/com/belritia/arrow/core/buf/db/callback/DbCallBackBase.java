package com.belritia.arrow.core.buf.db.callback;

/**
 * A database change notice. Sent as JSON; the field name Command is the JSON key read by
 * DbCallBackFactory.
 */
public class DbCallBackBase {

	private DbCallBackCommand Command;

	public DbCallBackBase(DbCallBackCommand command) {
		this.Command = command;
	}

	public DbCallBackCommand getCommand() {
		return Command;
	}
}
