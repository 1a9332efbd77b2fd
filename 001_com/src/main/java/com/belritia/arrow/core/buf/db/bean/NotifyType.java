package com.belritia.arrow.core.buf.db.bean;

/**
 * Kind of a stored notification; NotifyFactory picks the NotifyInfo subclass by it.
 */
public enum NotifyType {
	/** 好友请求 */
	ADDFRIEND,
	/** 好友请求的结果 */
	RESOUTOF_ADDFRIEND,
	/** 被删除好友 */
	DELETE_FRIEND,
	/** 入群申请（管理员收到） */
	ADDGROUP_MEMBER_ADMIN,
	/** 入群邀请（用户收到） */
	ADDGROUP_MEMBER_USER,
	/** 入群申请的结果（管理员） */
	RESULTOF_ADDGROUP_MEMBER_ADMIN,
	/** 入群邀请的结果（用户） */
	RESULTOF_ADDGROUP_MEMBER_USER,
	/** 成员被移出群（管理员） */
	DELETEGROUP_MEMBER_ADMIN,
	/** 被移出群（用户） */
	DELETEGROUP_MEMBER_USER,
	/** 群解散 */
	DELETE_GROUP,
	/** 群主转让 */
	GROUP_CREATE_UPDATE
}
