/*
 * Produces the compact "GQT-C" form of an outgoing temporary-group invite from the common fields.
 * When a Ptt-Extension header is present it adds an "L:" line with the group name and member list,
 * plus "P:1" when QUALITY_SWITCH is on or unset. Without that header the output is only the first
 * line and the common fields.
 */
package org.dratevan.sip.message.converter;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrebex.sipua.SipUAApp;

import org.dratevan.sip.header.Header;
import org.dratevan.sip.message.Message;

public class RequestTempInviteCreateConverter extends BaseSipMessageConverter
{
	final StringBuffer buffer = new StringBuffer();
	final Message newMessage = new Message();

	@Override
	public Message convert(Message message) {

    	buffer.append("GQT-").append("C").append("\r\n").append(buildCommonString(message));
    	Header header = message.getHeader("Ptt-Extension");
    	if (header != null)
    	{
    		String allInfo = header.getValue();
    		// Removing the command words leaves the group name. Example: "3ghandset tmpgrpcreate
    		// grpA" with member value "1001 1002" produces the line "L:grpA 1001 1002".
    		String tempGroupName = allInfo.replaceAll("3ghandset tmpgrpcreate", "").trim();
    		// Ptt-Member is read only inside this branch, which requires it whenever Ptt-Extension
    		// is present.
    		String member = message.getHeader("Ptt-Member").getValue();
    		
    		SharedPreferences prefsMy = SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
    		boolean quality = prefsMy.getBoolean("QUALITY_SWITCH", true);
    		if (!quality)
    		{
    			buffer.append("L:").append(tempGroupName + " " + member).append("\r\n");
    		}
    		else
    		{
    			buffer.append("L:").append(tempGroupName + " " + member).append("\r\n").append("P:" + 1);
    		}
    		
    	}

    	newMessage.setMessage(buffer.toString());
    	
    	// The shared buffer is emptied before returning so the next call does not append to this
    	// text.
    	buffer.delete(0, buffer.length());
    	return newMessage;
	}

}
