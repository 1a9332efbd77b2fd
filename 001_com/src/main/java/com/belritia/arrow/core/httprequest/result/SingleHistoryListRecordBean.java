package com.belritia.arrow.core.httprequest.result;

import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.SendMessageRequest;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 单聊历史聊天记录（网络）
 */
public class SingleHistoryListRecordBean extends BaseResBean {

	private static final long serialVersionUID = 1L;

	private ArrayList<SingleHistoryRecordBean> messageList;

	public ArrayList<SingleHistoryRecordBean> getMessageList() {
		return messageList;
	}

	/**
	 * 一条单聊记录：sourceId 发给 targetId
	 */
	public static class SingleHistoryRecordBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private long messageId;

		private int sourceId;

		private int targetId;

		private short messageFormat;

		private String content;

		private long sendTime;

		public int getSourceId() {
			return sourceId;
		}

		/**
		 * The record as the chat message it was.
		 */
		public SendMessageRequest createSendMesageRequest() {
			SendMessageRequest request = new SendMessageRequest();
			request.setServerMessageId(messageId);
			request.setSourceId(sourceId);
			request.setUserId(targetId);
			request.setMessageFormat(MessageFormat.valueOf(messageFormat));
			request.setMessageContent(content);
			request.setSendTime(sendTime);
			return request;
		}
	}
}
