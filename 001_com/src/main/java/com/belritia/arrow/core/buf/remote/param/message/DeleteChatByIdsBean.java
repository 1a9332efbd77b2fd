package com.belritia.arrow.core.buf.remote.param.message;

/**
 * One conversation (friend or group) whose messages are deleted.
 */
public class DeleteChatByIdsBean {

	private int targetId;

	private boolean group;

	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public boolean isGroup() {
		return group;
	}

	public void setGroup(boolean group) {
		this.group = group;
	}

}
