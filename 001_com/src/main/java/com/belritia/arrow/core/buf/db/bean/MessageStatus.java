package com.belritia.arrow.core.buf.db.bean;

/**
 * State of a chat message (and of the session that shows it). Stored by name.
 */
public enum MessageStatus {
	/** 发送中 */
	SENDING,
	/** 发送成功 */
	SEND_SUCCESS,
	/** 发送失败 */
	FAIL,
	/** 收到未读 */
	UNREAD,
	/** 已读 */
	READED,
	/** 文件下载完成 */
	LOAD_SUCCESS,
	/** 草稿 */
	DRAFT
}
