package org.dratevan.sip.message.converter;

import org.dratevan.sip.message.Message;

/**
 * <p><b>Title:</b> SipMessageConverter</p>
 * <p><b>Description:</b> Interface of sip message convert to pttp message</p>
 * 
 *
 */
public interface SipMessageConverter {

	/**
	 * Returns the message to send, which may be the input unchanged.
	 */
	Message convert(Message message);

}
