/*
 * Builds "GQT-C-100", a CRLF and the common fields from buildCommonString into a reused Message,
 * then empties the buffer so one call's text does not carry into the next.
 */
package org.dratevan.sip.message.converter;

import org.dratevan.sip.message.Message;

public class ResponseInviteListen100Converter extends BaseSipMessageConverter {

	final StringBuffer buffer = new StringBuffer();
	
	final Message newMessage = new Message();

	@Override
	public Message convert(Message message) {

		buffer.append("GQT-").append("C").append("-")
			.append("100").append("\r\n").append(buildCommonString(message));

		newMessage.setMessage(buffer.toString());
		
		buffer.delete(0, buffer.length());
		
		return newMessage;
	}

}
