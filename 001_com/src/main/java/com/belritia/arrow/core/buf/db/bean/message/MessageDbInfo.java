package com.belritia.arrow.core.buf.db.bean.message;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Ids of messages kept apart from the chat table (counted by existMsgCount).
 */
@DatabaseTable(tableName = "MessageDbInfo")
public class MessageDbInfo {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(index = true)
	private long messageId;

	public MessageDbInfo() {
	}
}
