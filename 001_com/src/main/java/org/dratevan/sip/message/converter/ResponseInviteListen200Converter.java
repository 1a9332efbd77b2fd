/*
 * Builds "GQT-C-200", a CRLF and the common fields into a reused Message. It appends "P:1" when
 * the app preference QUALITY_SWITCH is true or unset, and nothing when it is false.
 */
package org.dratevan.sip.message.converter;

import android.content.Context;

import com.ralrebex.sipua.SipUAApp;

import org.dratevan.sip.message.Message;

public class ResponseInviteListen200Converter extends BaseSipMessageConverter {

	final StringBuffer buffer = new StringBuffer();
	
	final Message newMessage = new Message();
	
	@Override
	public Message convert(Message message) {
		String qualityField = null;

		if (!SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE).getBoolean("QUALITY_SWITCH", true)) {
			qualityField = "";
			buffer.append("GQT-").append("C").append("-")
					.append("200").append("\r\n").append(buildCommonString(message)).append(qualityField);
		}else{
			qualityField = "P:1";
				buffer.append("GQT-").append("C").append("-")
					.append("200").append("\r\n").append(buildCommonString(message)).append(qualityField);
		}
		newMessage.setMessage(buffer.toString());
		
		// Emptying the shared buffer keeps this call's text out of the next one.
		buffer.delete(0, buffer.length());
		
		return newMessage;
	}

}
