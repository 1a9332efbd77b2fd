/*
 * Produces the compact outgoing form: a "GQT-R" first line followed by the common fields. The
 * buffer and the returned Message are reused, so each call overwrites the previous call's result.
 */
package org.dratevan.sip.message.converter;

import org.dratevan.sip.message.Message;

public class RequestInfoConverter extends BaseSipMessageConverter
{
	
	final StringBuffer buffer = new StringBuffer();
	final Message newMessage = new Message();

	@Override
	public Message convert(Message message) {
		buffer.append("GQT-").append("R").append("\r\n").append(buildCommonString(message));
		newMessage.setMessage(buffer.toString());
		
		buffer.delete(0, buffer.length());
		return newMessage;
	}

}
