/*
 * Serializable value object describing a chat target: whether it is a one-to-one chat, the target
 * id, a session id and a group type, with plain getters and setters and no logic between them.
 */
package com.belritia.im.kit.model.chat;

import java.io.Serializable;

public class ArrowChatBean implements Serializable {

	private boolean isSingle;

	public static final String SESSION_ID = "session_id";
	public static final String CHAT_TYPE = "chat_type";
	public static final String CHAT_BG = "chat_bg";

	/**
	 * A fixed version id keeps Java serialization of instances compatible as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int targetId;

	private long sessionId;

	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public ArrowChatBean(boolean isSingle) {
		this.isSingle = isSingle;
	}

	public boolean getIsSingle() {
		return isSingle;
	}

	public void setIsSingle(boolean isSingle) {
		this.isSingle = isSingle;
	}

	public long getSessionId() {
		return sessionId;
	}

	public void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}

	private int groupType;

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

}
