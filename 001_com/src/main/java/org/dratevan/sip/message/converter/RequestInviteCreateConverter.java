/*
 * Produces the compact "GQT-C" form of an outgoing invite from the common fields. The buffer and
 * the returned Message are reused across calls, so a caller must use the result before converting
 * again.
 */
package org.dratevan.sip.message.converter;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrebex.sipua.SipUAApp;

import org.dratevan.sip.message.Message;

public class RequestInviteCreateConverter extends BaseSipMessageConverter
{
	final StringBuffer buffer = new StringBuffer();
	final Message newMessage = new Message();

	@Override
	public Message convert(Message message) {

		SharedPreferences prefsMy = SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences",
				Context.MODE_PRIVATE);
		// The preference defaults to true, so a missing key takes the "P:1" branch. "P:" + 1 is
		// string concatenation and yields "P:1".
		boolean quality = prefsMy.getBoolean("QUALITY_SWITCH", true);

		if (!quality) {
			buffer.append("GQT-").append("C").append("\r\n").append(buildCommonString(message));
		} else {
			buffer.append("GQT-").append("C").append("\r\n").append(buildCommonString(message)).append("P:" + 1);
		}
		newMessage.setMessage(buffer.toString());

		buffer.delete(0, buffer.length());
		return newMessage;
	}

}
