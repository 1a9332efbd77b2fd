package com.belritia.arrow.core.buf.db.bean;

import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.content.AtContent;
import com.belritia.arrow.core.message.idcreator.SessionIdCreator;
import com.belritia.arrow.core.service.ArrowIMServiceSetting;
import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 预览
 */
@DatabaseTable(tableName = SessionInfo.TABLE_NAME)
public class SessionInfo extends DbBaseInfo {
	/**
	 * Send result codes; the two numbers are kept as they stand.
	 */
	public static final int FAIL = 0;

	public static final int SEND_SUCCESS = 1;

	public static final String TABLE_NAME = "SessionInfo";

	public static final String CHAT_SESSION_ID = "chatSessionId";

	public static final String DATE_TIME = "dateTime";

	public static final String FILE_URL_CONTENT = "fileUrlContent";
	public static final String CONTENT = "content";

	public static final String DRAFT_STRING = "draftString";

	public static final String SEND_TIME = "sendTime";

	public static final String ID = "Id";

	public static final String IS_COMING = "isComing";

	public static final String MESSAGE_USER_ID = "messageUserId";

	public static final String FRIEND_ID = "friendId";

	public static final String GROUP_ID = "groupId";

	public static final String MESSAGE_FORMAT = "messageFormat";

	public static final String SEND_STATUS = "sendStatus";

	public static final String SESSION_ID = "sessionId";

	public static final String TOP_MILLIS = "topMillis";
	public static final String UN_READ_COUNT = "unReadCount";

	public static final String IS_MARK_UNREAD = "isMarkUnread";// 标记未读

	public static final String IS_AT_MESSAGE_SESSION = "isAtMessage";// 是否有@

	public static final String FRIEND_DB_INFO = "friendDbInfo";
	public static final String GROUP_DB_INFO = "groupDbInfo";

	public static final int GROUP_SESSION_ID = -200;

	public static final int FRIEND_SESSION_ID = -100;

	@DatabaseField(index = true)
	private long chatSessionId;

	/**
	 * Defaults to the moment the object is built. It keeps that value when the copy constructor
	 * receives null.
	 */
	@DatabaseField
	private long sendTime = System.currentTimeMillis();

	@DatabaseField
	private String content;

	@DatabaseField(index = true)
	private int friendId;

	@DatabaseField(index = true)
	private int groupId;

	@DatabaseField
	private MessageFormat messageFormat;

	@DatabaseField
	private long topMillis;

	@DatabaseField
	private long unReadCount;

	@DatabaseField(index = true)
	private int messageUserId;

	@DatabaseField
	private boolean isComing;

	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * New sessions start as UNREAD until a chat or another session supplies a status.
	 */
	@DatabaseField
	private MessageStatus sendStatus = MessageStatus.UNREAD;

	@DatabaseField
	private String draft;

	@DatabaseField
	private boolean isMarkUnread;

	@DatabaseField
	private boolean isAtMessage;

	@DatabaseField(index = true)
	private long sessionId;

	/**
	 * 
	 * 用户自行创建
	 */
	public SessionInfo() {
		super();
		// Every session built here gets a fresh id from the creator. Only the copy constructor
		// reuses an existing one.
		setSessionId(SessionIdCreator.instance().createId());
	}

	/**
	 * 由聊天消息创建
	 * 
	 * @param chatInfo
	 * @param isDraft
	 */
	public SessionInfo(ChatInfo chatInfo, boolean isDraft) {
		super();
		// The session id is fresh, as in the no-arg constructor. chatSessionId then ties the
		// session to the source message.
		setSessionId(SessionIdCreator.instance().createId());

		// 聊天信息
		setChatSessionId(chatInfo.getChatMessageId());
		setRemarkName(chatInfo.getRemarkName());
		setFriendId(chatInfo.getFriendId());
		setComing(chatInfo.isComing());
		setMessageFormat(chatInfo.getMessageFormat());
		setSendTime(chatInfo.getSendTime());
		setSendStatus(chatInfo.getSendStatus());
		setUserDbInfo(chatInfo.getUserDbInfo());
		// 如果是草稿，那么内容存为草稿
		if (isDraft) {
			// In draft mode the text is kept as the draft. Otherwise the draft is emptied.
			setDraft(chatInfo.getContent());
			setContent("");
		} else {
			setContent(chatInfo.getContent());
			setDraft("");
		}
		// 如果是@消息，那么为了保证可以提醒，那么设置为真
		if (chatInfo.getMessageFormat() == MessageFormat.AT) {
			if (chatInfo.getMessageFormat() == MessageFormat.AT) {
				Gson gson = new Gson();
				// The at flag is set only when the current user's id is among the mentioned ids.
				// It is never cleared here.
				AtContent atContent = gson.fromJson(chatInfo.getContent(), AtContent.class);
				if (atContent != null && atContent.getBeAtIds().contains(ArrowIMServiceSetting.getInstance().getAppConfig().getUserId())) {
					setAtMessage(true);
				}
			}
		}
		setContent(chatInfo.getContent());

		if (chatInfo.getGroupId() != 0 && chatInfo.isComing()) {
			chatInfo.getFriendId();
		}
		// Last speaker: chatInfo's friendId for a one-to-one chat or an incoming group message,
		// and the current user for an outgoing group message. For example, group 5, outgoing,
		// current user 42 gives 42.
		setMessageUserId((chatInfo.getGroupId() == 0 ? chatInfo.getFriendId() : (chatInfo.isComing() ? chatInfo.getFriendId()
				: ArrowIMServiceSetting.getInstance().getAppConfig().getUserId())));
		// messageUserId is derived before this step. For a group (id > 0), friendId is then
		// replaced by the message's source id.
		setGroupId(chatInfo.getGroupId());
		if (getGroupId() > 0) {
			setFriendId(chatInfo.getSourceId());
		}

	}

	/**
	 * 复制另一个会话，为空则不复制
	 * 
	 * @param other
	 */
	public SessionInfo(SessionInfo other) {
		super();
		// With null, every field keeps its default and sessionId stays 0, not a fresh id.
		if (other == null) {
			return;
		}
		// 聊天信息
		setSessionId(other.getSessionId());
		setChatSessionId(other.getChatSessionId());

		setRemarkName(other.getRemarkName());
		setContent(other.getContent());
		setFriendId(other.getFriendId());
		setGroupDbInfo(other.getGroupDbInfo());
		setGroupId(other.getGroupId());
		setComing(other.isComing());
		setMessageFormat(other.getMessageFormat());
		setMessageUserId(other.getMessageUserId());
		setSendTime(other.getSendTime());
		setTopMillis(other.getTopMillis());
		setUnReadCount(other.getUnReadCount());
		setUserDbInfo(other.getUserDbInfo());
		// 草稿
		setDraft(other.getDraft());
		setSendStatus(other.getSendStatus());

		// 标记未读 (the field itself: setMarkUnread(false) would clear the count)
		isMarkUnread = other.isMarkUnread();
		setAtMessage(other.isAtMessage());
	}

	public boolean isAtMessage() {
		return isAtMessage;
	}

	public void setAtMessage(boolean isAtMessage) {
		this.isAtMessage = isAtMessage;
	}

	@Override
	public int getFriendId() {
		return friendId;
	}

	@Override
	public void setFriendId(int friendId) {
		// Passes the value to the superclass as well as keeping it here. setGroupId does the same.
		super.setFriendId(friendId);
		this.friendId = friendId;
	}

	public int getMessageUserId() {
		return messageUserId;
	}

	public void setMessageUserId(int userId) {
		this.messageUserId = userId;
	}

	@Override
	public int getGroupId() {
		return groupId;
	}

	@Override
	public void setGroupId(int groupId) {
		super.setGroupId(groupId);
		this.groupId = groupId;
	}

	public long getSessionId() {
		return sessionId;
	}

	public void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}

	public long getChatSessionId() {
		return chatSessionId;
	}

	public void setChatSessionId(long chatSessionId) {
		this.chatSessionId = chatSessionId;
	}

	public long getTopMillis() {
		return topMillis;
	}

	public void setTopMillis(long topMillis) {
		this.topMillis = topMillis;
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

	public boolean isComing() {
		return isComing;
	}

	public void setComing(boolean isComing) {
		this.isComing = isComing;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(long unReadCount) {
		this.unReadCount = unReadCount;
		// 如果未读消息为0，那么将@消息也设置为false
		if (unReadCount == 0) {
			isAtMessage = false;
			isMarkUnread = false;
		}
	}

	public MessageStatus getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(MessageStatus sendStatus) {
		this.sendStatus = sendStatus;
	}

	public String getDraft() {
		return draft;
	}

	public void setDraft(String draft) {
		this.draft = draft;
	}

	public boolean isMarkUnread() {
		return isMarkUnread;
	}

	public void setMarkUnread(boolean isMarkUnread) {
		this.isMarkUnread = isMarkUnread;
		// 如果取消未读标记，那么将未读数置为0
		if (!isMarkUnread) {
			setUnReadCount(0);
			isAtMessage = false;
		}
	}

	@Override
	public String toString() {
		// Serialises the fields, inherited ones included, as JSON.
		return new Gson().toJson(this);
	}

	public static void asignSessionInfo(SessionInfo session, ChatInfo chatInfo) {
		// A null session is ignored. chatInfo must not be null.
		if (session == null) {
			return;
		}

		// Updates the session from the newest message. Its sessionId, topMillis, unread count,
		// draft and unread mark are kept, and the at flag can only turn on.
		session.setRemarkName(chatInfo.getRemarkName());
		session.setChatSessionId(chatInfo.getChatMessageId());

		session.setFriendId(chatInfo.getFriendId());
		session.setComing(chatInfo.isComing());
		// @消息
		if (chatInfo.getMessageFormat() == MessageFormat.AT) {
			Gson gson = new Gson();
			AtContent atContent = gson.fromJson(chatInfo.getContent(), AtContent.class);
			if (atContent != null && atContent.getBeAtIds().contains(ArrowIMServiceSetting.getInstance().getAppConfig().getUserId())) {
				session.setAtMessage(true);
			}
		}

		session.setContent(chatInfo.getContent());
		session.setMessageFormat(chatInfo.getMessageFormat());

		session.setSendTime(chatInfo.getSendTime());
		session.setSendStatus(chatInfo.getSendStatus());
		session.setUserDbInfo(chatInfo.getUserDbInfo());

		if (chatInfo.getGroupId() != 0 && chatInfo.isComing()) {
			chatInfo.getFriendId();
		}
		// Same last-speaker rule as the chat constructor.
		session.setMessageUserId((chatInfo.getGroupId() == 0 ? chatInfo.getFriendId() : (chatInfo.isComing() ? chatInfo.getFriendId()
				: ArrowIMServiceSetting.getInstance().getAppConfig().getUserId())));
		session.setGroupId(chatInfo.getGroupId());
		if (session.getGroupId() > 0) {
			session.setFriendId(chatInfo.getSourceId());
		}

	}

	public static void asignSession(SessionInfo session, SessionInfo otherSession) {
		// Either argument being null makes this a no-op.
		if (session == null || otherSession == null) {
			return;
		}

		// Copies everything except sessionId and the generated id, so the target keeps its
		// identity.
		session.setContent(otherSession.getContent());
		session.setFriendId(otherSession.getFriendId());
		session.setGroupDbInfo(otherSession.getGroupDbInfo());
		session.setGroupId(otherSession.getGroupId());
		session.setComing(otherSession.isComing());
		session.setMessageFormat(otherSession.getMessageFormat());
		session.setMessageUserId(otherSession.getMessageUserId());
		session.setSendTime(otherSession.getSendTime());
		session.setChatSessionId(otherSession.getChatSessionId());
		session.setTopMillis(otherSession.getTopMillis());
		// Same order as the copy constructor: the flags are written after the count, which would
		// otherwise clear them; the mark goes to the field, as setMarkUnread(false) clears the count.
		session.setUnReadCount(otherSession.getUnReadCount());
		session.setUserDbInfo(otherSession.getUserDbInfo());

		session.setRemarkName(otherSession.getRemarkName());

		session.setDraft(otherSession.getDraft());
		session.setSendStatus(otherSession.getSendStatus());

		session.isMarkUnread = otherSession.isMarkUnread();

		session.setAtMessage(otherSession.isAtMessage());
	}

}
