package com.belritia.arrow.core.buf.remote.param.message;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

/**
 * Loads a page of messages of a conversation before messageTime.
 */
public class LoadMsgWithLastRecordParam extends DBParamBase {

	private int targetId;

	private long messageTime;

	private long pageSize;

	private boolean group;

	public LoadMsgWithLastRecordParam() {
		super(DBOperatCommand.loadMessageWithLastRecord);
	}

	public int getTargetId() {
		return targetId;
	}

	public void setFriendId(int targetId) {
		this.targetId = targetId;
	}

	public long getMessageTime() {
		return messageTime;
	}

	public void setMessageTime(long messageTime) {
		this.messageTime = messageTime;
	}

	public long getPageSize() {
		return pageSize;
	}

	public void setPageSize(long pageSize) {
		this.pageSize = pageSize;
	}

	public boolean isGroup() {
		return group;
	}

	public void setGroup(boolean group) {
		this.group = group;
	}

}
