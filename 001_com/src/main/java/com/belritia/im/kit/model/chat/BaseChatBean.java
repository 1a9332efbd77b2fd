/*
 * Common state of every displayed chat message: the local user, the other party (the target),
 * group data, ids, time, format, direction and send status. Subclasses call one of the two
 * initBaseProperties overloads first, from a live request or from a stored ChatInfo, and then
 * parse their own content. initChatInfo does the reverse mapping when a subclass builds a ChatInfo
 * to store. Target and group names and icons come from UserMemoryManager and GroupMemoryManager; a
 * lookup that fails with ServiceNotBindException is printed and those fields stay unset.
 */
package com.belritia.im.kit.model.chat;

import android.content.Context;

import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.GroupMemoryManager;
import com.belritia.arrow.core.buf.db.UserMemoryManager;
import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.buf.db.bean.MessageStatus;
import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.belritia.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.belritia.arrow.core.client.AppConfig;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.SendGroupMessageRequest;
import com.belritia.arrow.core.message.SendMessageRequest;
import com.belritia.arrow.core.message.base.ArrowMessage;
import com.belritia.arrow.core.message.content.ContentBase;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupRequest2;

public abstract class BaseChatBean {

	/**
	 * 用户名称
	 */
	private String userName;
	/**
	 * 用户id
	 */
	private int userId;
	/**
	 * 对方id
	 */
	private int targetId;
	/**
	 * 用户头像
	 */
	private String userIcon;

	/**
	 * 对方头像
	 */
	private String targetIcon;
	/**
	 * 对方名称
	 */
	private String targetName;

	/**
	 * 消息在本地的id
	 */
	private long chatMessageId;

	/**
	 * 消息在服务器的id
	 */
	private long chatServerMessageId;

	/**
	 * 消息发送时间
	 */
	private long millis = System.currentTimeMillis();

	private MessageFormat messageFormat;

	/**
	 * Messages count as incoming unless an initializer decides otherwise; a one-to-one request
	 * matching neither direction branch keeps this default.
	 */
	private boolean isComing = true;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getTargetIcon() {
		return targetIcon;
	}

	public void setTargetIcon(String targetIcon) {
		this.targetIcon = targetIcon;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	/**
	 * Subclasses fill themselves from a live request plus its raw content string and return false
	 * when the base properties could not be set; ChatBeanFactory ignores the result.
	 */
	public abstract boolean fromArrowRequest(Context context,
			ArrowMessage request, String content);

	public abstract boolean fromChatInfo(Context context, ChatInfo chatInfo);

	public abstract ChatInfo createChatInfo();

	public abstract ContentBase getContentBase();

	public long getChatMessageId() {
		return chatMessageId;
	}

	public void setChatMessageId(long chatMessageId) {
		this.chatMessageId = chatMessageId;
	}

	public long getChatServerMessageId() {
		return chatServerMessageId;
	}

	public void setChatServerMessageId(long chatServerMessageId) {
		this.chatServerMessageId = chatServerMessageId;
	}

	public MessageFormat getMessageFormat() {
		return messageFormat;
	}

	public void setMessageFormat(MessageFormat messageFormat) {
		this.messageFormat = messageFormat;
	}

	public boolean isComing() {
		return isComing;
	}

	public void setComing(boolean isComing) {
		this.isComing = isComing;
	}

	public long getSendTime() {
		return millis;
	}

	public void setSendTime(long millis) {
		this.millis = millis;
	}

	private int groupId;

	/**
	 * 获取组id，不大于0则表示不为组对话
	 * 
	 * @return
	 */
	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	private String groupName;
	private String groupIcon;
	private String remarkName;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupIcon() {
		return groupIcon;
	}

	public void setGroupIcon(String groupIcon) {
		this.groupIcon = groupIcon;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	/**
	 * Set by both initializers. For a ChatInfo it follows groupId > 0; for requests it is set only
	 * for group messages and accepted invitations.
	 */
	private boolean isGroup;

	public boolean isGroup() {
		return isGroup;
	}

	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	private MessageStatus status;

	public MessageStatus getStatus() {
		return status;
	}

	public void setStatus(MessageStatus status) {
		this.status = status;
	}

	/**
	 * Group messages (groupId > 0) store groupId, plus targetId (the sender) as sourceId.
	 * One-to-one messages store targetId as friendId.
	 */
	public void initChatInfo(ChatInfo chatInfo) {

		chatInfo.setChatMessageId(chatMessageId);
		chatInfo.setServerMessageId(chatServerMessageId);
		if (getGroupId() > 0) {
			chatInfo.setGroupId(getGroupId());
			chatInfo.setSourceId(getTargetId());
		} else {
			chatInfo.setFriendId(getTargetId());
		}
		chatInfo.setSendTime(getSendTime());
		chatInfo.setMessageFormat(getMessageFormat());
		chatInfo.setComing(isComing());
		// Target name, icon, the user fields and the group name are not written; only ids, time,
		// format, direction and status are.
		chatInfo.setSendStatus(getStatus());

	}

	/**
	 * Returns false only for a null request. Any other type, including an invitation reply whose
	 * status is not 1, returns true with nothing set.
	 */
	public boolean initBaseProperties(Context context, ArrowMessage request) {
		if (request == null) {
			return false;
		}

		if (request instanceof SendMessageRequest) {

			SendMessageRequest sendMessageRequest = (SendMessageRequest) request;

			// Status is copied first and may be overwritten with SEND_SUCCESS below for the local
			// user's own messages.
			setStatus(sendMessageRequest.getSendStatus());

			setChatMessageId(sendMessageRequest.getChatMessageId());
			setChatServerMessageId(sendMessageRequest.getServerMessageId());
			setMessageFormat(sendMessageRequest.getMessageFormat());
			setSendTime(sendMessageRequest.getSendTime());

			AppConfig appConfig = ArrowIMEngine.getInstance().getAppConfig();

			// One-to-one direction: when the request's user id is the local user the message is
			// incoming; when its source is the local user it was sent from here and is marked
			// SEND_SUCCESS. If neither matches, the direction stays as it was.
			if (appConfig.getUserId() == sendMessageRequest.getUserId()) {
				setComing(true);
			} else if (appConfig.getUserId() == sendMessageRequest
					.getSourceId()) {
				setComing(false);
				setStatus(MessageStatus.SEND_SUCCESS);
			}

			try {
				UserDbInfo user = UserMemoryManager.instance()
						.loadUserInfo(context.getApplicationContext(),
								sendMessageRequest.getSourceId());

				if (user != null) {
					// 获取对面头像
					setTargetIcon(user.getUserIcon());
					setTargetName(user.getUserName());
					setRemarkName(user.getRemarkName());
				}
			} catch (ServiceNotBindException e) {
				e.printStackTrace();
			}

			// In this branch the target is the request's source id, even for a message the local
			// user sent.
			setTargetId(sendMessageRequest.getSourceId());

			setUserId(appConfig.getUserId());

			setUserIcon(appConfig.getUserIcon());

			setUserName(appConfig.getUserName());
		} else if (request instanceof SendGroupMessageRequest) {
			SendGroupMessageRequest sendMessageRequest = (SendGroupMessageRequest) request;

			setStatus(sendMessageRequest.getSendStatus());

			// 设置是组
			setGroup(true);

			setChatMessageId(sendMessageRequest.getChatMessageId());
			setChatServerMessageId(sendMessageRequest.getServerMessageId());
			setMessageFormat(sendMessageRequest.getMessageFormat());
			setSendTime(sendMessageRequest.getSendTime());

			AppConfig appConfig = ArrowIMEngine.getInstance().getAppConfig();

			// In a group the direction rests on the sender only: anything not sent by the local
			// user is incoming, and the local user's own messages are treated as delivered.
			if (appConfig.getUserId() != sendMessageRequest.getSourceId()) {
				setComing(true);
			} else {
				setComing(false);
				setStatus(MessageStatus.SEND_SUCCESS);
			}

			try {
				UserDbInfo user = UserMemoryManager.instance()
						.loadUserInfo(context.getApplicationContext(),
								sendMessageRequest.getSourceId());

				if (user != null) {
					// 获取对面头像
					setTargetIcon(user.getUserIcon());
					setTargetName(user.getUserName());
					setRemarkName(user.getRemarkName());
				}
			} catch (ServiceNotBindException e) {
				e.printStackTrace();
			}

			setTargetId(sendMessageRequest.getSourceId());

			setUserId(appConfig.getUserId());

			setUserIcon(appConfig.getUserIcon());

			setUserName(appConfig.getUserName());

			// groupId must be set before the lookup below, which reads the field rather than the
			// request.
			setGroupId(sendMessageRequest.getGroupId());

			try {
				GroupDbInfo groupInfo = GroupMemoryManager.instance()
						.loadGroupInfo(context, groupId);

				if (groupInfo != null) {
					setGroupName(groupInfo.getGroupName());
					setGroupIcon(groupInfo.getGroupIcon());
				}
			} catch (ServiceNotBindException e) {
				e.printStackTrace();
			}

		} else if (request instanceof AllowOrDisallowInvitedToGroupRequest2) {
			AllowOrDisallowInvitedToGroupRequest2 msg = (AllowOrDisallowInvitedToGroupRequest2) request;

			// Only an accepted invitation (status 1) fills fields. It is shown as an incoming
			// NOTIFY_USER_AGREE_INVITE message from the source id, with no ids, status or group id
			// set.
			if (msg.getStatus() == 1) {
				// 说明同意了请求
				setGroup(true);

				// 设置消息格式
				setMessageFormat(MessageFormat.NOTIFY_USER_AGREE_INVITE);
				setSendTime(msg.getSendTime());

				setComing(true);

				AppConfig appConfig = ArrowIMEngine.getInstance()
						.getAppConfig();

				setTargetId(msg.getSourceId());
				setUserId(appConfig.getUserId());
				setUserIcon(appConfig.getUserIcon());
				setUserName(appConfig.getUserName());

			}

		}

		return true;
	}

	/**
	 * Restores a bean from a stored ChatInfo and returns false only when it is null.
	 */
	public boolean initBaseProperties(Context context, ChatInfo chatInfo) {
		if (chatInfo == null) {
			return false;
		}
		setGroup(chatInfo.getGroupId() > 0);
		setChatMessageId(chatInfo.getChatMessageId());
		setChatServerMessageId(chatInfo.getServerMessageId());
		setMessageFormat(chatInfo.getMessageFormat());
		setStatus(chatInfo.getSendStatus());
		setComing(chatInfo.isComing());
		setSendTime(chatInfo.getSendTime());
		try {
			// Mirrors initChatInfo: group rows keep the sender in sourceId, and one-to-one rows
			// keep the partner in friendId.
			if (chatInfo.getGroupId() > 0) {
				setTargetId(chatInfo.getSourceId());
			} else {
				setTargetId(chatInfo.getFriendId());
			}
			UserDbInfo user = UserMemoryManager.instance().loadUserInfo(context,
					getTargetId());

			if (user != null) {
				setTargetName(user.getUserName());
				setTargetIcon(user.getUserIcon());
				// The remark name is taken from the stored row, not from the user record, and is
				// set only when the user record was found.
				setRemarkName(chatInfo.getRemarkName());
			}
		} catch (ServiceNotBindException e) {
			e.printStackTrace();
		}

		AppConfig appConfig = ArrowIMEngine.getInstance().getAppConfig();

		// 设置用户
		setUserId(ArrowIMEngine.getInstance().getAppConfig().getUserId());

		setUserIcon(appConfig.getUserIcon());

		setUserName(appConfig.getUserName());

		setGroupId(chatInfo.getGroupId());

		// Group name and icon come from the stored row; no group lookup happens on this path.
		setGroupName(chatInfo.getGroupName());

		setGroupIcon(chatInfo.getGroupIcon());

		return true;
	}
}
