package com.belritia.arrow.core.httprequest.result;

import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.SendGroupMessageRequest;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 群历史聊天记录（网络）
 */
public class GroupHistoryListRecordBean extends BaseResBean {

	private static final long serialVersionUID = 1L;

	private ArrayList<GroupHistoryRecordBean> messageList;

	public ArrayList<GroupHistoryRecordBean> getMessageList() {
		return messageList;
	}

	/**
	 * 一条群聊记录：sourceId 发到 groupId
	 */
	public static class GroupHistoryRecordBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private long messageId;

		private int sourceId;

		private int groupId;

		private short messageFormat;

		private String content;

		private long sendTime;

		public int getSourceId() {
			return sourceId;
		}

		/**
		 * The record as the group message it was.
		 */
		public SendGroupMessageRequest createSendGroupMessage() {
			SendGroupMessageRequest request = new SendGroupMessageRequest();
			request.setServerMessageId(messageId);
			request.setSourceId(sourceId);
			request.setGroupId(groupId);
			request.setMessageFormat(MessageFormat.valueOf(messageFormat));
			request.setMessageContent(content);
			request.setSendTime(sendTime);
			return request;
		}
	}
}
