/*
 * Converts stored chat records whose message format is flagged as a notification into
 * format-specific chat subclasses, and passes every other record through unchanged. The list
 * method feeds each element to the single-record method and drops null results, so records with no
 * format never reach its output. Each subclass is built from the original record, so the switch on
 * the format enum is the one place that maps notification formats to classes.
 */
package com.belritia.arrow.core.buf.db.bean.chat;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.buf.db.bean.chat.friend.ChatFriendRecallMessageInfo;
import com.belritia.arrow.core.buf.db.bean.chat.friend.ChatSomeAgreeAddFriendsInfo;
import com.belritia.arrow.core.buf.db.bean.chat.group.ChatAgreeJoinGroupInfo;
import com.belritia.arrow.core.buf.db.bean.chat.group.ChatGroupCreaterUpdateInfo;
import com.belritia.arrow.core.buf.db.bean.chat.group.ChatGroupRecallMessageInfo;
import com.belritia.arrow.core.buf.db.bean.chat.group.ChatManagerForeceCancelGroupInfo;
import com.belritia.arrow.core.buf.db.bean.chat.group.ChatMemberUpdateGroupIconInfo;
import com.belritia.arrow.core.buf.db.bean.chat.group.ChatMemberUpdateGroupNameAndIconInfo;
import com.belritia.arrow.core.buf.db.bean.chat.group.ChatMemberUpdateGroupNameInfo;
import com.belritia.arrow.core.buf.db.bean.chat.group.ChatReceiverUserAgreeInviteInfo;
import com.belritia.arrow.core.buf.db.bean.chat.group.ChatUserReceiverAgreeJoinGroupInfo;
import com.belritia.arrow.core.buf.db.bean.chat.group.ChatyManagerCreateGroupInfo;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建chat的工厂类
 */
public class ChatFactory {

	/**
	 * Always returns a new list, left empty when ListUtils.isEmpty reports the input empty, and
	 * keeps the input order of the surviving records.
	 */
	public static List<ChatInfo> createChat(List<ChatInfo> chatInfos) {
		List<ChatInfo> chatInfosList = new ArrayList<ChatInfo>();
		if (ListUtils.isEmpty(chatInfos)) {
			return chatInfosList;
		}
		for (ChatInfo info : chatInfos) {
			ChatInfo chatInfo = createChat(info);
			// A null result means a null element or one with no message format; for example, three
			// inputs where one lacks a format give a two-element list.
			if (chatInfo != null) {
				chatInfosList.add(chatInfo);
			}
		}
		return chatInfosList;
	}

	/**
	 * 通知类消息转换为对应的chat类型，其他消息原样返回
	 * 
	 * @param chatInfo
	 * @return 为空或没有消息格式时返回null
	 */
	public static ChatInfo createChat(ChatInfo chatInfo) {
		ChatInfo chatInfo2 = null;
		if (chatInfo == null) {
			return chatInfo2;
		}
		final MessageFormat messageFormat = chatInfo.getMessageFormat();
		if (messageFormat == null) {
			return chatInfo2;
		}
		// Non-notification records come back as the same instance rather than a copy, so the
		// output list can share objects with the input list.
		if (!messageFormat.isChatNotify()) {
			return chatInfo;
		}
		switch (messageFormat) {
		/************** 好友相关 *******************/
		case NOTIFY_SOME_ONE_AGREE_ADD_FRIENDS:
			chatInfo2 = new ChatSomeAgreeAddFriendsInfo(chatInfo);
			break;
		/************** 群组相关 *******************/
		case NOTIFY_MANAGER_AGREE_JOIN_GROUP:
			chatInfo2 = new ChatAgreeJoinGroupInfo(chatInfo);
			break;
		case NOTIFY_USER_RECEIVE_MANAGER_AGREE_JOIN_GROUP:
			chatInfo2 = new ChatUserReceiverAgreeJoinGroupInfo(chatInfo);
			break;
		case NOTIFY_MANAGER_RECEIVE_USER_AGREE_INVITE:
			chatInfo2 = new ChatReceiverUserAgreeInviteInfo(chatInfo);
			break;
		case NOTIFY_GROUP_CREATE_UPDATE_NOTIFY:
			chatInfo2 = new ChatGroupCreaterUpdateInfo(chatInfo);
			break;
		case NOTIFY_MANAGER_CREATE_GROUP:
			chatInfo2 = new ChatyManagerCreateGroupInfo(chatInfo);
			break;
		case NOTIFY_MANAGER_FORCE_CANCEL_GROUP:
			chatInfo2 = new ChatManagerForeceCancelGroupInfo(chatInfo);
			break;
		case NOTIFY_MEMBER_UPDATE_GROUP_NAME_AND_ICON:
			chatInfo2 = new ChatMemberUpdateGroupNameAndIconInfo(chatInfo);
			break;
		case NOTIFY_MEMBER_UPDATE_GROUP_NAME:
			chatInfo2 = new ChatMemberUpdateGroupNameInfo(chatInfo);
			break;
		case NOTIFY_MEMBER_UPDATE_GROUP_ICON:
			chatInfo2 = new ChatMemberUpdateGroupIconInfo(chatInfo);
			break;
		// The two withdraw responses reach this switch only if isChatNotify reports them as
		// notifications; otherwise the early return above hands them back unchanged.
		case WITHDRAW_MESSAGE_GROUP_RESPONSE:
			chatInfo2 = new ChatGroupRecallMessageInfo(chatInfo);
			break;
		case WITHDRAW_MESSAGE_FRIEND_RESPONSE:
			chatInfo2 = new ChatFriendRecallMessageInfo(chatInfo);
			break;
		// Notification formats with no case here also fall through unchanged, so a new
		// notification format needs its own case to get a subclass.
		default:
			chatInfo2 = chatInfo;
			break;
		}
		return chatInfo2;
	}

}
