/*
 * Callbacks for chat traffic: incoming one-to-one and group messages, the responses to messages
 * this client sent, and the other party's input state. Single and group chats use separate request
 * and response types. ArrowClient.registerListener attaches the implementation from
 * MessageReceiver.getMessageListener.
 */
package com.belritia.arrow.core;

import com.belritia.arrow.core.message.SendGroupMessageRequest;
import com.belritia.arrow.core.message.SendGroupMessageResponse;
import com.belritia.arrow.core.message.SendInputStateRequest;
import com.belritia.arrow.core.message.SendMessageRequest;
import com.belritia.arrow.core.message.SendMessageResponse;

public interface ArrowIMMessageListener extends ArrowlistenerBase {
	/**
	 * <p>Description:接收消息回调</p>
	 * 
	 * @param sendMessageRequest
	 */
	void onReceiveMessage(SendMessageRequest sendMessageRequest);

	/**
	 * <p>Description: 发送消息回调</p>
	 *
	 * @param sendMessageResponse
	 */
	void onSendMessageResponse(SendMessageResponse sendMessageResponse);

	/**
	 * <p>Description: 发送群消息后回调</p>
	 *
	 * @param response
	 */
	void onSendGroupMessageResponse(SendGroupMessageResponse response);

	/**
	 * <p>Description: 接收群消息回调</p>
	 *
	 * @param request
	 */
	void onReceiveGroupMessage(SendGroupMessageRequest request);
	
	/**
	 * <p>Description: 接收输入状态 </p>
	 * @param sendInputStateRequest
	 */
	void onReceiveInputState(SendInputStateRequest sendInputStateRequest);
}
