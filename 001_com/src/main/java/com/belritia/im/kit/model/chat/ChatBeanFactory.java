/*
 * Builds the matching BaseChatBean subclass for a message, either from a live SendMessageRequest
 * or SendGroupMessageRequest or from stored ChatInfo rows. createChatBean picks the class from the
 * message format, and the chosen bean fills itself through fromArrowRequest or fromChatInfo.
 * initContent then overwrites a few fields so that the factory's values win over what the bean
 * set.
 */
package com.belritia.im.kit.model.chat;

import android.content.Context;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.buf.db.bean.MessageStatus;
import com.belritia.arrow.core.message.MessageBaseRequest;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.SendGroupMessageRequest;
import com.belritia.arrow.core.message.SendMessageRequest;
import com.belritia.arrow.core.message.base.ArrowMessage;
import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.im.kit.utils.CollectionUtils;
import com.belritia.im.kit.utils.LogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ChatBeanFactory {

	private static final String TAG = "ChatBeanFactory";

	private static BaseChatBean initContent(Context context,
			ArrowMessage request, MessageFormat messageFormat, String content) {

		// The content is passed so createChatBean can test CUSTOM_JSON content; the bean's own
		// parsing happens in fromArrowRequest, whose result is ignored.
		BaseChatBean chatBean = ChatBeanFactory.createChatBean(context,
				messageFormat, content);
		if (chatBean != null) {
			chatBean.fromArrowRequest(context, request, content);
		} else {
			return null;
		}
		// Ids are copied again from the request, and the status set below replaces any status from
		// initBaseProperties, SEND_SUCCESS for own messages included.
		if (request instanceof MessageBaseRequest) {

			MessageBaseRequest send = (MessageBaseRequest) request;
			chatBean.setChatMessageId(send.getChatMessageId());
			chatBean.setChatServerMessageId(send.getServerMessageId());
		}

		// 状态设置为未读
		chatBean.setStatus(MessageStatus.UNREAD);
		return chatBean;
	}

	private static BaseChatBean initContent(Context context,
			ChatInfo chatInfo, MessageFormat messageFormat, String content) {

		if (chatInfo == null)
			return null;
		BaseChatBean chatBean = ChatBeanFactory.createChatBean(context,
				messageFormat, content);
		if (chatBean != null) {
			chatBean.fromChatInfo(context, chatInfo);
		}
		// Message id and direction are re-applied from the row after fromChatInfo.
		if (chatBean != null) {
			chatBean.setChatMessageId(chatInfo.getChatMessageId());
			chatBean.setComing(chatInfo.isComing());
		}

		return chatBean;
	}

	public static BaseChatBean createMessage(Context context,
			ArrowRequest request) {
		if (request == null) {
			return null;
		}
		// Any other request type yields null, as does a format with no matching bean.
		if (request instanceof SendMessageRequest) {
			SendMessageRequest sfr = (SendMessageRequest) request;
			return initContent(context, request, sfr.getMessageFormat(),
					sfr.getMessageContent());
		} else if (request instanceof SendGroupMessageRequest) {
			SendGroupMessageRequest sg = (SendGroupMessageRequest) request;
			return initContent(context, request, sg.getMessageFormat(),
					sg.getMessageContent());
		} else {
			return null;
		}
	}

	/**
	 * Returns a new list, empty when CollectionUtils reports the input empty. Rows whose format
	 * has no bean are skipped, so the result can be shorter than the input.
	 */
	public static List<BaseChatBean> createMessage(Context context,
			List<ChatInfo> infos) {
		List<BaseChatBean> beans = new ArrayList<BaseChatBean>();
		if (CollectionUtils.isEmpty(infos)) {
			return beans;
		}
		for (ChatInfo info : infos) {
			BaseChatBean bean = createMessage(context, info);
			if (bean == null) {
				continue;
			}
			// For group beans the target is reset to the row's sender id, the same value
			// fromChatInfo already uses for group rows.
			if (bean.isGroup()) {
				bean.setTargetId(info.getSourceId());
			}
			beans.add(bean);
		}
		return beans;
	}

	public static BaseChatBean createMessage(Context context, ChatInfo chatInfo) {
		if (chatInfo == null) {
			return null;
		}
		return initContent(context, chatInfo, chatInfo.getMessageFormat(),
				chatInfo.getContent());
	}

	private static BaseChatBean createChatBean(Context context,
			MessageFormat messageFormat, String content) {

		BaseChatBean chatBean = null;
		// A null format yields null, and so does any format not listed below that is not a chat
		// notification.
		if (messageFormat == null) {
			return null;
		}
		if (messageFormat == MessageFormat.AUDIO) {
			chatBean = new AudioChatBean();
		} else if (messageFormat == MessageFormat.FILE) {
			chatBean = new FileChatBean();
		} else if (messageFormat == MessageFormat.TEXT) {
			chatBean = new TextChatBean();
		} else if (messageFormat == MessageFormat.VEDIO) {
			chatBean = new VedioChatBean();
		} else if (messageFormat == MessageFormat.IMAGE) {
			chatBean = new ImageChatBean();
		} else if (messageFormat == MessageFormat.AT) {
			chatBean = new AtChatBean(context, false);
		} else if (messageFormat == MessageFormat.LOCATION) {
			chatBean = new LocationChatBean();
		} else if (messageFormat == MessageFormat.CUSTOM_JSON) {
			// 如果是红包的解析
			try {
				Gson g = new Gson();
				RedPacketChatBean bean = g.fromJson(content,
						RedPacketChatBean.class);
				if (bean != null) {
					chatBean = new RedPacketChatBean();
				}
			} catch (Exception e) {
				LogUtils.e(TAG,
						"---------------------MessageFormat.CUSTOM_JSON 解析时出错，生成不了相应的ChatBean---------------------");
				e.printStackTrace();
			}
		}
		// This check runs after the chain, so any format whose isChatNotify is true gets a
		// NotifyMessageChatBean, replacing a bean chosen above.
		if (messageFormat.isChatNotify()) {
			chatBean = new NotifyMessageChatBean();
		}
		if (chatBean != null) {
			// The format is set on the bean so that every returned bean reports the format it was
			// chosen by.
			chatBean.setMessageFormat(messageFormat);
		}
		return chatBean;
	}
}
