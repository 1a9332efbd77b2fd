/*
 * Lists each kind of local-store request as one constant, grouped into message, notification,
 * session, user, group and friend areas. Each request class passes its constant to the DBParamBase
 * constructor, so a receiver can tell requests apart through getCommand(). Constant names mix
 * lowerCamel and UpperCamel case, so a lookup with valueOf must match the exact spelling.
 */
package com.belritia.arrow.core.buf.remote.param;

public enum DBOperatCommand
{
	/**
	 * Constants keep their declaration order. values() returns them in this order, and ordinal()
	 * of every later constant shifts if one is inserted or removed above it.
	 */
	loadNotification,// 获取聊天记录
	saveMessage, //保存本地消息
	saveNetMessage, // 保存网络或离线消息
	/**
	 * LoadMessage is the command that LoadMsgParam carries, and QueryMessage is the one
	 * QueryMsgParam carries.
	 */
	LoadMessage,
	QueryMessage,
	searchMessage, //搜索
	//----------------------------消息管理 接口

	loadUnReadMessageCountRequestParam,//查询未读消息条数
	deleteAllChat,//删除与用户或群的消息
	deleteChatByIds,//删除指定消息
	deleteAllChatDb,//删除所有消息
	upDateAllRecvMsgReadedStatus,//修改所有收到的的未读消息
	upDateRecvMsgDownStatus,//通过路径，修改接收消息的下载状态downLoaded
	loadMessageWithLastRecord,//加载最后一条记录
	getUnReadAtMeMessageCount,
	getAtMessageList,
	getAtMeMessageList,
	updateMessageStatus,
	updateFileMessageContent,
	deleteMessages,
	//----------------------------消息管理 消息管理----------------------------------------
	updateChatInfo,

	deleteNotify,
	loadNotifies,
	loadUnReadAllNotifyCount,
	loadUnReadGroupNotifyCount,
	loadUnReadFriendNotifyCount,
	updateGroupNotifyToReaded,
	updateFriendNotifyToReaded,
	upDateNotify,
	loadNotifyById,
	//-------------------------------通知管理----------------------------------

	LoadIsShield,//从数据是否屏蔽朋友或者群

	//----------------------Session 管理----------------------------------------------
	addUpdateSession,// --保存或者更新
	addUpdateChatinfo,// --保存或者更新
	deletePath,

	deleteSessionBySessionId,//- 单个删除
	deleteSessionBySessionIds,// 多个删除
	deleteSession,//- 单个删除
	deleteAllSession,// 清空Session
	LoadSessionList,
	updateSessionTop,//-- 单个更新置顶
	upDateSessionReadedById,
	upDateAllSessionReaded,

	loadSingleSession, // -- 根据id单个查询
	deleteUserCache,
	clearAtMessageSession,//更新接收到的有关ATME，或者ATUSERS的未读消息，设为已读

	
	loadSingleSessionByTargetId, // 根据id单个查询
	markUnread,

	// --------------------------------- SESSION 管理

	LoadUserInfoRequest,// 单个用户
	UpdateUserInfoRequest,
	//用户信息管理的接口
	LoadGroupInfoListRequest,  //多个群
	LoadGroupInfoRequest,  //单个群
	LoadGroupMemberInfoList,
	DeleteGroupInfo,
	LoadGroupManagerIds,
	PutGroupInfo,
	
	LoadGroupListInfo, // 所有群
	LoadSearchGroupInfo,
	LoadSearchGroupFroMemberInfo,
	LoadSearchUserInfo,
	LoadSearchAllRecordNum,

	// -------------------------------------群人员管理-------------------------------
	//群
	LoadGroupUserRelation,
	//好友
	LoadFriendList,// 好友列表
	updateFriendRelation,
	deleteFriendRelation,
	LoadFriendInfo,

	//群成员
	updateGroupMembers,
	deleteGroupRelation,
	deleteGroupMemberRelation,
	/**
	 * AppID is last and has no trailing comma, so a constant appended after it needs a comma on
	 * this line.
	 */
	AppID
}
