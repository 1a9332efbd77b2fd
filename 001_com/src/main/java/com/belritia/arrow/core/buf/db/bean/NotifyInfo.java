package com.belritia.arrow.core.buf.db.bean;

import com.belritia.arrow.core.factory.MessageFactory;
import com.belritia.arrow.core.message.base.ArrowMessage;
import com.google.gson.Gson;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

/**
 * 好友/群通知。notifyData 保存原始推送的字节（toBytes），由 getMessage 重新解析。
 * groupId 为 0 的是好友通知。
 */
@DatabaseTable(tableName = NotifyInfo.TABLE_NAME)
public class NotifyInfo extends DbBaseInfo {

	public static final String TABLE_NAME = "NotifyInfo";

	/** loadNotifyList: 好友通知 */
	public static final int NOTIFY_TYPE_FRIEND = 1;

	/** loadNotifyList: 群通知 */
	public static final int NOTIFY_TYPE_GROUP = 2;

	@DatabaseField(id = true)
	private String notifyId = UUID.randomUUID().toString();

	@DatabaseField(index = true)
	private int currentUserId;

	@DatabaseField(index = true)
	private int friendId;

	@DatabaseField(index = true)
	private int groupId;

	@DatabaseField(index = true)
	private long serverMessageRequestId;

	@DatabaseField
	private String content;

	@DatabaseField
	private long sendTime = System.currentTimeMillis();

	@DatabaseField(dataType = DataType.BYTE_ARRAY)
	private byte[] notifyData;

	@DatabaseField
	private NotifyType notifyType;

	@DatabaseField
	private NotifyStatus notifyStatus = NotifyStatus.WAITING;

	@DatabaseField
	private boolean isReaded;

	/**
	 * The decoded push; not stored and not sent as JSON (it is decoded again from notifyData).
	 */
	private transient ArrowMessage message;

	public NotifyInfo() {
	}

	public NotifyInfo(NotifyInfo other) {
		if (other == null) {
			return;
		}
		this.notifyId = other.notifyId;
		asign(this, other);
		this.isReaded = other.isReaded;
		setRemarkName(other.getRemarkName());
		setUserDbInfo(other.getUserDbInfo());
		setGroupDbInfo(other.getGroupDbInfo());
	}

	/**
	 * A newer notification for the same friend or group replaces the stored one: everything but
	 * the id is taken over and it becomes unread again.
	 */
	public static void asign(NotifyInfo to, NotifyInfo from) {
		to.currentUserId = from.currentUserId;
		to.setFriendId(from.friendId);
		to.setGroupId(from.groupId);
		to.serverMessageRequestId = from.serverMessageRequestId;
		to.content = from.content;
		to.sendTime = from.sendTime;
		to.notifyData = from.notifyData;
		to.notifyType = from.notifyType;
		to.notifyStatus = from.notifyStatus;
		to.isReaded = false;
		to.message = from.message;
	}

	public String getNotifyId() {
		return notifyId;
	}

	/**
	 * The user the notification belongs to.
	 */
	public int getUserId() {
		return currentUserId;
	}

	public void setCurrentUserId(int currentUserId) {
		this.currentUserId = currentUserId;
	}

	@Override
	public int getFriendId() {
		return friendId;
	}

	@Override
	public void setFriendId(int friendId) {
		super.setFriendId(friendId);
		this.friendId = friendId;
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

	public long getServerMessageRequestId() {
		return serverMessageRequestId;
	}

	public void setServerMessageRequestId(long serverMessageRequestId) {
		this.serverMessageRequestId = serverMessageRequestId;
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

	public byte[] getNotifyData() {
		return notifyData;
	}

	public void setNotifyData(byte[] notifyData) {
		this.notifyData = notifyData;
	}

	public NotifyType getNotifyType() {
		return notifyType;
	}

	public void setNotifyType(NotifyType notifyType) {
		this.notifyType = notifyType;
	}

	public NotifyStatus getNotifyStatus() {
		return notifyStatus;
	}

	public void setNotifyStatus(NotifyStatus notifyStatus) {
		this.notifyStatus = notifyStatus;
	}

	public boolean isReaded() {
		return isReaded;
	}

	/**
	 * The push this notification was made from, decoded from notifyData when not set.
	 */
	public ArrowMessage getMessage() {
		if (message == null && notifyData != null && notifyData.length > 0) {
			message = MessageFactory.createFromBytes(notifyData);
		}
		return message;
	}

	public void setMessage(ArrowMessage message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
