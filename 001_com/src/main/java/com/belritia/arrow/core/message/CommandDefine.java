/*
 * Collects the short command codes that tag every request and response, plus the fixed
 * length-prefix size and a helper that maps a command to a one-letter key. Codes sit in bands that
 * follow the section headings: user and login around 259 to 338, friends 513 to 536, groups 769 to
 * 850, chat messages 1025 to 1048, pushed notifications from 1537, and keep-alive and delivery
 * reports from 16385. A response constant usually follows its request, but not always by exactly
 * one. Any new code must fit in a short, whose largest value is 32767, and must not reuse an
 * existing value.
 */
package com.belritia.arrow.core.message;

/**
 * 所有的消息指令,接口才是请求消息, 请求消息id为变长 所有消息的起始字为int(4字节),标示内容的长度
 */
public class CommandDefine {
	/**
	 * Four is the byte size of a Java int, the type of the length word at the start of each
	 * message.
	 */
	public static final int START_LEN = 4;

	/** 第一次登录服务器 */
	public static final short FIRST_LOGIN_REQUEST = 1;
	/**
	 * Here the response is the request plus one (1 and 2), but later pairs break this rule, so
	 * look up each response constant rather than computing it.
	 */
	public static final short FIRST_LOGIN_RESPONSE = 2;

	/** 第二次登录服务器 */
	public static final short SECOND_LOGIN_REQUEST = 281;
	/**
	 * Example of a gap: the request is 281 and the response is 288, not 282, so adding one to a
	 * request code would give the wrong response.
	 */
	public static final short SECOND_LOGIN_RESPONSE = 288;


	/** 用户在其他的地方登陆了 */
	public static final short USER_LOGIN_WITH_OTHER_DEVICE_REQUEST = 277;

	/** 用户请求主机套接字关闭 */
	public static final short USER_CLOSE_SOCKET_REQUEST = 265;
	/**
	 * Another gap: 265 pairs with 272, not 266.
	 */
	public static final short USER_CLOSE_SOCKET_RESPONSE = 272;

	/** 修改用户密码 */
	public static final short MODIFY_PASSWORD_REQUEST = 273;
	public static final short MODIFY_PASSWORD_RESPONSE = 274;

	/** 通过旧密码修改成功,通知 所有处于登录状态的设备进行更改 */
	public static final short MODIFY_PASSWORD_NOTIFY_REQUEST = 279;
	public static final short MODIFY_PASSWORD_NOTIFY_RESPONSE = 280;

	/**
	 * This pair has no doc comment. It takes 275 and 276, numerically between the password-change
	 * pairs 273/274 and 279/280.
	 */
	public static final short DELETE_USER_REQUEST = 275;
	public static final short DELETE_USER_RESPONSE = 276;

	/** 修改用户的详细信息 */
	public static final short MODIFY_USER_INFO_REQUEST = 263;
	public static final short MODIFY_USER_INFO_RESPONSE = 264;

	/** 获取用户信息 */
	public static final short GET_USER_INFO_REQUEST = 259;
	public static final short GET_USER_INFO_RESPONSE = 260;

	/** 用户登出 */
	public static final short LOG_OUT_REQUEST = 261;
	public static final short LOG_OUT_RESPONSE = 262;

	/** 发送分组和好友的关系 */
	public static final short SEND_OWN_GROUP_AND_FRIEND_REQUEST = 337;
	public static final short SEND_OWN_GROUP_AND_FRIEND_RESPONSE = 338;

	/** 添加好友 */
	public static final short ADD_FRIENDS_REQUEST = 513;
	public static final short ADD_FRIENDS_RESPONSE = 514;

	/** 删除好友 */
	public static final short DELETE_FRIENDS_REQUEST = 515;
	public static final short DELETE_FRIENDS_RESPONSE = 516;

	/** 同意或者拒绝添加好友 */
	public static final short RESULT_OF_ADD_FRIEND_REQUEST = 517;
	public static final short RESULT_OF_ADD_FRIEND_RESPONSE = 518;

	/** 客户端获取好友IDS */
	public static final short GET_FRIEND_IDS_REQUEST = 519;
	public static final short GET_FRIEND_IDS_RESPONSE = 520;

	/** 服务器通知客户端去获取好友IDS */
	public static final short SEND_FRIEND_IDS_TO_CLIENT_REQUEST = 521;
	/**
	 * 521 pairs with 528; the values 522 to 527 are not used.
	 */
	public static final short SEND_FRIEND_IDS_TO_CLIENT_RESPONSE = 528;

	/** 客户端获取好友详细信息 */
	public static final short GET_FRIEND_DETAILS_REQUEST = 529;
	public static final short GET_FRIEND_DETAILS_RESPONSE = 530;

	/** 服务器通知客户端去获取好友的详细信息 */
	public static final short SEND_FRIEND_DETAILS_TO_CLIENT_REQUEST = 531;
	public static final short SEND_FRIEND_DETAILS_TO_CLIENT_RESPONSE = 532;
	
	/** 服务器通知客户端修改了自己好友的备注或者部分信息 */
	public static final short SEND_MODIFY_FRIEND_REMARKNAME_TO_SELF_CLIENTS_REQUEST = 533;
	public static final short SEND_MODIFY_FRIEND_REMARKNAME_TO_SELF_CLIENTS_RESPONSE = 534;
	
	/** 添加或取消添加好友黑名单 */
	public static final short SNED_SHIELD_FRIEND_MESSAGE_TO_SELF_CLIENTS_REQUEST = 535;
	/**
	 * This pair closes the friend band at 535/536. The group band begins at 769, and no codes are
	 * defined between them.
	 */
	public static final short SNED_SHIELD_FRIEND_MESSAGE_TO_SELF_CLIENTS_RESPONSE = 536;

	// =========== 分组的命令 ===================

	/** 创建分组 */
	public static final short CREATE_GROUP_REQUEST = 769;
	public static final short CREATE_GROUP_RESPONSE = 770;

	/** 删除组 */
	public static final short DELETE_GROUP_REQUEST = 771;
	public static final short DELETE_GROUP_RESPONSE = 772;

	/** 添加组员 */
	public static final short ADD_GROUP_MEMBER_REQUEST = 773;
	public static final short ADD_GROUP_MEMBER_RESPONSE = 774;
	
	/** 删除组员 */
	public static final short DELETE_GROUP_MEMBER_REQUEST = 775;
	public static final short DELETE_GROUP_MEMBER_RESPONSE = 776;

	/** 获取群信息 */
	public static final short GET_GROUP_INFO_REQUEST = 777;
	/**
	 * 777 pairs with 784, so 778 to 783 are unused, and the next group code starts at 787.
	 */
	public static final short GET_GROUP_INFO_RESPOSNE = 784;
	

	/** 允许或不允许用户加入群, */
	public static final short ALLOW_OR_DISALLOW_USER_ADDED_TO_GROUP_REQUEST = 787;
	public static final short ALLOW_OR_DISALLOW_USER_ADDED_TO_GROUP_RESPONSE = 788;

	/** 修改群信息 */
	public static final short MODIFY_GROUP_INFO_REQUEST = 789;
	public static final short MODIFY_GROUP_INFO_RESPONSE = 790;
	
	/** 服务器转发修改群信息到客户端 */
	public static final short SEND_GROUP_INFO_TO_CLIENT_REQUEST = 791;
	public static final short SEND_GROUP_INFO_TO_CLIENT_RESPONSE = 792;
	
	/** 获取群组ids */
	public static final short GET_GROUP_IDS_REQUEST = 793;
	public static final short GET_GROUP_IDS_RESPONSE = 800;
	
	/** 获取群成员ids */
	public static final short GET_GROUP_MEMBER_IDS_REQUEST = 801;
	public static final short GET_GROUP_MEMBER_IDS_RESPONSE = 802;
	
	/** 服务器通知客户端主动去获取群ids */
	public static final short SEND_GROUP_IDS_TO_CLIENT_REQUEST = 803;
	public static final short SEND_GROUP_IDS_TO_CLIENT_RESPONSE = 804;
	
	/** 服务器通知客户端主动去获取群成员ids */
	public static final short SEND_GROUP_MEMBER_IDS_TO_CLIENT_REQUEST = 805;
	public static final short SEND_GROUP_MEMBER_IDS_TO_CLIENT_RESPONSE = 806;
	
	/** 根据群成员id集合获取群成员用户信息 */
	public static final short GET_GROUP_MEMBER_DETAILS_REQUEST = 807;
	public static final short GET_GROUP_MEMBER_DETAILS_RESPONSE = 808;
	
	/** 服务器通知客户端根据群成员id集合去获取用户信息 */
	public static final short SEND_GROUP_MEMBER_DETAILS_TO_CLIENT_REQUEST = 809;
	public static final short SEND_GROUP_MEMBER_DETAILS_TO_CLIENT_RESPONSE = 816;
	
	/** 修改群聊中，自己的群列表 */
	public static final short MODIFY_OWN_GROUP_LIST_REQUEST = 817;
	public static final short MODIFY_OWN_GROUP_LIST_RESPONSE = 818;
	
	/** 服务器通知客户端修改群成员备注或者其他信息 */
	public static final short SEND_MODIFY_GROUP_MEMBER_REMARKNAME_TO_CLIENT_REQUEST = 819;
	public static final short SEND_MODIFY_GROUP_MEMBER_REMARKNAME_TO_CLIENT_RESPONSE = 820;
	
	/** 服务器通知客户端获取群的详细信息 */
	public static final short SEND_GROUP_DETAILS_TO_CLIENT_REQUEST = 821;
	public static final short SEND_GROUP_DETAILS_TO_CLIENT_RESPONSE = 822;
	
	/** 获取群详细信息 */
	public static final short GET_GROUP_DETAILS_REQUEST = 823;
	public static final short GET_GROUP_DETAILS_RESPONSE = 824;
	
	/** 屏蔽群消息到自己的多设备中 */
	public static final short SNED_SHIELD_GROUP_MESSAGE_TO_SELF_CLIENTS_REQUEST = 825;
	public static final short SNED_SHIELD_GROUP_MESSAGE_TO_SELF_CLIENTS_RESPONSE = 832;
	
	/** 根据群id获取群信息 */
	public static final short GET_GROUP_BY_ID_REQUEST = 833;
	public static final short GET_GROUP_BY_ID_RESPONSE = 834;
	
	/** 服务器主动给客户端发送单个群组信息 */
	public static final short SEND_SINGLE_GROUP_DETAIL_TO_CLIENT_REQUEST = 835;
	public static final short SEND_SINGLE_GROUP_DETAIL_TO_CLIENT_RESPONSE = 836;
	
	/** 通知客户端去修改组内是否允许成员邀请新成员或允许成员为自己添加备注或邀请新成员等权限在自身的引用, */
	public static final short SEND_GROUP_PERMISSION_UPDATE_TO_CLIENT_REQUEST = 837;
	public static final short SEND_GROUP_PERMISSION_UPDATE_TO_CLIENT_RESPONSE = 838;
	
	/** 通知客户端去修改组内创建者Id引用 */
	public static final short SEND_GROUP_CREATOR_IS_UPDATE_REQUEST = 841;
	public static final short SEND_GROUP_CREATOR_IS_UPDATE_RESPONSE = 848;
	
	/** 服务器发送允许或不允许用户加入群通知调用 */
	public static final short ALLOW_OR_DISALLOW_INVITED_TO_GROUP_REQUEST2 = 849;
	/**
	 * The REQUEST2 and RESPONSE2 names hold 849 and 850, which are separate from the 787/788 pair
	 * with a similar purpose.
	 */
	public static final short ALLOW_OR_DISALLOW_INVITED_TO_GROUP_RESPONSE2 = 850;
	

	// ========= 消息的命令 ===================

	/** 发送单聊消息 */
	public static final short SEND_MESSAGE_REQUEST = 1025;
	public static final short SEND_MESSAGE_RESPONSE = 1026;

	/** 发送群组消息 */
	public static final short SEND_GROUP_MESSAGE_REQUEST = 1027;
	public static final short SEND_GROUP_MESSAGE_RESPONSE = 1028;

	/** 发送自定义服务器消息 */
	public static final short SEND_CUSTOM_SERVER_MESSAGE_REQUEST = 1029;
	public static final short SEND_CUSTOM_SERVER_MESSAGE_RESPONSE = 1030;

	/** 发送自定义客户端消息 */
	public static final short SEND_CUSTOM_CLIENT_MESSAGE_REQUEST = 1031;
	public static final short SEND_CUSTOM_CLIENT_MESSAGE_RESPONSE = 1032;

	/** RTC 信令消息 */
	public static final short SEND_RTC_SIGNAL_MESSAGE_REQUEST = 1033;
	/**
	 * 1033 pairs with 1040, another pair that does not differ by one.
	 */
	public static final short SEND_RTC_SIGNAL_MESSAGE_RESPONSE = 1040;

	/** 撤回消息请求 */
	public static final short WITHDRAW_MESSAGE_REQUEST = 1041;
	public static final short WITHDRAW_MESSAGE_RESPONSE = 1042;
	
	/** 发送输入状态 */
	public static final short SEND_INPUT_STATE_REQUEST = 1047;
	/**
	 * Between withdraw (1041/1042) and input state (1047/1048), the values 1043 to 1046 are not
	 * defined.
	 */
	public static final short SEND_INPUT_STATE_RESPONSE = 1048;

	// ============ 服务器主动推送通知消息指令 =====================

	/** 发送通知消息（服务器主动推送通知消息） */
	public static final short SEND_NOTIFYCATION_REQUEST = 1537;
	public static final short SEND_NOTIFYCATION_RESPONSE = 1538;
	
	/** 发送群组通知消息 */
	public static final short SEND_GROUP_NOTIFYCATION_REQUEST = 1539;
	/**
	 * The group notification pair 1539/1540 follows the single notification pair 1537/1538. The
	 * error push code 1793 below has no response constant.
	 */
	public static final short SEND_GROUP_NOTIFYCATION_RESPONSE = 1540;
	
	/** 服务 错误消息的推送 */
	public static final short SERVER_ERROR_MESSAGE_REQUEST = 1793;

	// ==============启动服务器保活的消息========================

	/** 启动保活 */
	public static final short KEEP_ALIVE_REQUEST = 16385;
	/**
	 * 16386 is still below the short maximum of 32767, so the keep-alive codes keep their values
	 * when stored as a short.
	 */
	public static final short KEEP_ALIVE_RESPONSE = 16386;

	/** 消息的送达报告 */
	public static final short MESSAGE_DELIVER_REPORT_REQUEST = 16387;
	/**
	 * The delivery report pair 16387/16388 is the highest pair here.
	 */
	public static final short MESSAGE_DELIVER_REPORT_RESPONSE = 16388;

	/**
	 * Returns a one-letter key from only two exact matches. For example, 1025 gives "s", 1027
	 * gives "g", and any other code, including the responses 1026 and 1028, gives "o".
	 */
	public static String getMessageKey(short command) {
		if (command == SEND_MESSAGE_REQUEST) {
			return "s";
		}
		if (command == SEND_GROUP_MESSAGE_REQUEST) {
			return "g";
		}
		// This fallback covers custom, RTC, withdraw, notification and every other command.
		return "o";
	}

}
