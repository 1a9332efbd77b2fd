/*
 * Callback interface for custom messages: custom push messages, custom messages sent from the
 * server to this client, and the response to a custom message this client sent.
 */
package com.belritia.arrow.core;

import com.belritia.arrow.core.message.ClientSendCustomMessageResponse;
import com.belritia.arrow.core.message.CustomMessagePushRequest;
import com.belritia.arrow.core.message.ServerSendCustomMessageRequest;

public interface ArrowIMCustomMessageListener extends ArrowlistenerBase{
	
	/**
	 * CALLBACK透传信息
	 * @param request
	 */
	void onReceiveCustomPushMessage(CustomMessagePushRequest request);
	
	/**
	 * server to client customMessage
	 */
	void onReceiveServerSendClientCustomMessage(
			ServerSendCustomMessageRequest responseMessage);
	
	void onReceiveClientSendCustomMessage(ClientSendCustomMessageResponse responseMessage);

}
