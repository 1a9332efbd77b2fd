package com.belritia.arrow.core.buf.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Request id of a handled server push, kept to drop repeated pushes.
 */
@DatabaseTable(tableName = "MessageIdInfo")
public class MessageIdInfo {

	@DatabaseField(id = true)
	private long messageId;

	@DatabaseField
	private long dateTime;

	public MessageIdInfo() {
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public long getDateTime() {
		return dateTime;
	}

	public void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}
}
