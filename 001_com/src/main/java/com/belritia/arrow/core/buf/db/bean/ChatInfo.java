package com.belritia.arrow.core.buf.db.bean;

import com.belritia.arrow.core.message.MessageBaseRequest;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.SendGroupMessageRequest;
import com.belritia.arrow.core.message.SendMessageRequest;
import com.belritia.arrow.core.message.content.ContentBase;
import com.belritia.arrow.core.message.idcreator.MessageIdCreator;
import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 聊天消息。chatMessageId 为本地主键；targetId 为会话键："s" + 好友id 或 "g" + 群id。
 * 群消息的 friendId 为发送者。
 */
@DatabaseTable(tableName = ChatInfo.TABLE_NAME)
public class ChatInfo extends DbBaseInfo {

	public static final String TABLE_NAME = "ChatInfo";

	@DatabaseField(id = true)
	private long chatMessageId;

	@DatabaseField(index = true)
	private long serverMessageId;

	@DatabaseField
	private String content;

	@DatabaseField(index = true)
	private long sendTime = System.currentTimeMillis();

	@DatabaseField
	private MessageFormat messageFormat;

	@DatabaseField
	private MessageStatus sendStatus = MessageStatus.SENDING;

	@DatabaseField(index = true)
	private String targetId = "s0";

	@DatabaseField
	private int friendId;

	@DatabaseField
	private int groupId;

	@DatabaseField
	private int sourceId;

	@DatabaseField
	private boolean isComing;

	@DatabaseField
	private boolean isReaded;

	@DatabaseField
	private boolean isDownLoaded;

	@DatabaseField
	private String downLoadPath;

	/**
	 * Not stored: set when a SENDING message is still waiting for its answer.
	 */
	private boolean inSendQueue;

	/**
	 * Not stored: false keeps the message out of the session list (drafts).
	 */
	private boolean needAddSession = true;

	public ChatInfo() {
	}

	public ChatInfo(ChatInfo other) {
		if (other == null) {
			return;
		}
		this.chatMessageId = other.chatMessageId;
		this.serverMessageId = other.serverMessageId;
		this.content = other.content;
		this.sendTime = other.sendTime;
		this.messageFormat = other.messageFormat;
		this.sendStatus = other.sendStatus;
		this.targetId = other.targetId;
		this.friendId = other.friendId;
		this.groupId = other.groupId;
		this.sourceId = other.sourceId;
		this.isComing = other.isComing;
		this.isReaded = other.isReaded;
		this.isDownLoaded = other.isDownLoaded;
		this.downLoadPath = other.downLoadPath;
		this.inSendQueue = other.inSendQueue;
		this.needAddSession = other.needAddSession;
		setRemarkName(other.getRemarkName());
		setUserDbInfo(other.getUserDbInfo());
		setGroupDbInfo(other.getGroupDbInfo());
	}

	/**
	 * From a chat request. isMine: the current user sent it. A one-to-one message points at the
	 * other user; a group message points at the group, with the sender as friend.
	 */
	public ChatInfo(MessageBaseRequest request, boolean isMine) {
		setChatMessageId(request.getChatMessageId());
		setServerMessageId(request.getServerMessageId());
		setContent(request.getMessageContent());
		setSendTime(request.getSendTime());
		setMessageFormat(request.getMessageFormat());
		setComing(!isMine);
		setSendStatus(isMine ? MessageStatus.SEND_SUCCESS : MessageStatus.UNREAD);
		if (request instanceof SendGroupMessageRequest) {
			SendGroupMessageRequest groupRequest = (SendGroupMessageRequest) request;
			setSourceId(groupRequest.getSourceId());
			setFriendId(groupRequest.getSourceId());
			setGroupId(groupRequest.getGroupId());
		} else if (request instanceof SendMessageRequest) {
			SendMessageRequest singleRequest = (SendMessageRequest) request;
			setSourceId(singleRequest.getSourceId());
			setFriendId(isMine ? singleRequest.getUserId() : singleRequest.getSourceId());
		}
	}

	/**
	 * A message written on this device: targetId is the friend or, with isGroup, the group.
	 */
	public ChatInfo(long chatMessageId, int targetId, boolean isGroup, long sendTime,
			ContentBase content, MessageFormat messageFormat, boolean coming) {
		setChatMessageId(chatMessageId);
		if (isGroup) {
			setGroupId(targetId);
		} else {
			setFriendId(targetId);
		}
		setSendTime(sendTime);
		setContent(content == null ? null : content.createLogContent());
		setMessageFormat(messageFormat);
		setComing(coming);
	}

	/**
	 * The line "you are friends now" shown after this user agreed to a friend request.
	 */
	public static ChatInfo createWithAgreeAddFriend(int friendId) {
		ChatInfo chatInfo = new ChatInfo();
		chatInfo.setChatMessageId(MessageIdCreator.instance().createId());
		chatInfo.setFriendId(friendId);
		chatInfo.setMessageFormat(MessageFormat.NOTIFY_I_AGREE_ADD_FRIENDS);
		chatInfo.setContent("你们已经成为好友，开始聊天吧!");
		chatInfo.setSendStatus(MessageStatus.READED);
		chatInfo.setComing(false);
		return chatInfo;
	}

	private void updateTargetId() {
		targetId = groupId != 0 ? "g" + groupId : "s" + friendId;
	}

	public long getChatMessageId() {
		return chatMessageId;
	}

	public void setChatMessageId(long chatMessageId) {
		this.chatMessageId = chatMessageId;
	}

	public long getServerMessageId() {
		return serverMessageId;
	}

	public void setServerMessageId(long serverMessageId) {
		this.serverMessageId = serverMessageId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public MessageFormat getMessageFormat() {
		return messageFormat;
	}

	public void setMessageFormat(MessageFormat messageFormat) {
		this.messageFormat = messageFormat;
	}

	public MessageStatus getSendStatus() {
		return sendStatus;
	}

	/**
	 * READED also marks an incoming message read.
	 */
	public void setSendStatus(MessageStatus sendStatus) {
		this.sendStatus = sendStatus;
		this.isReaded = sendStatus == MessageStatus.READED;
	}

	/**
	 * "s" + friend id, or "g" + group id for a group message.
	 */
	public String getTargetId() {
		return targetId;
	}

	@Override
	public int getFriendId() {
		return friendId;
	}

	@Override
	public void setFriendId(int friendId) {
		super.setFriendId(friendId);
		this.friendId = friendId;
		updateTargetId();
	}

	@Override
	public int getGroupId() {
		return groupId;
	}

	@Override
	public void setGroupId(int groupId) {
		super.setGroupId(groupId);
		this.groupId = groupId;
		updateTargetId();
	}

	public int getSourceId() {
		return sourceId;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	public boolean isComing() {
		return isComing;
	}

	public void setComing(boolean isComing) {
		this.isComing = isComing;
	}

	public boolean isInSendQueue() {
		return inSendQueue;
	}

	public void setInSendQueue(boolean inSendQueue) {
		this.inSendQueue = inSendQueue;
	}

	public boolean isNeedAddSession() {
		return needAddSession;
	}

	public void setNeedAddSession(boolean needAddSession) {
		this.needAddSession = needAddSession;
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
