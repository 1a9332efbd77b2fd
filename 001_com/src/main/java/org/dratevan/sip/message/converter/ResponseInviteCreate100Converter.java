/*
 * Expands an incoming "GQT-C-100" reply into a full message using the invite-create response
 * template. The constructor fixes slot 0 to the status text "100 Trying" and slot 1 to server
 * address:port, and sets the udp destination. convert fills slots 2 to 6 from the F, T, C and S
 * fields. The slot array and the returned Message are reused between calls.
 */
package org.dratevan.sip.message.converter;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.AutoConfigManager;

import java.util.HashMap;

import org.dratevan.sip.message.Message;

public class ResponseInviteCreate100Converter extends BaseSipMessageConverter
{
	final String remoteAddress;
    final int remotePort;
    final SipMessageTemplate tempalte;
    final String srcText;
    final String[] srcStings;
    final String[] replaceStrings;
    final String reason100 = "100 Trying";
    final Message newMessage = new Message();

	String lastFrom = "";
	String lastTo = "";
	
	public ResponseInviteCreate100Converter() {
		AutoConfigManager fetchLocalManager = new AutoConfigManager(
				SipUAApp.mContext);
		remoteAddress = fetchLocalManager.fetchLocalServer();
		// parseInt throws if the configured port is not a number, which aborts construction.
		remotePort = Integer.parseInt(fetchLocalManager
				.fetchLocalPort());

		tempalte = SipMessageTemplate.getInstance();
		srcText = tempalte.getResponseInviteCreate100Text();
		srcStings = tempalte.getResponseInviteCreate100CountStrings();
		replaceStrings = new String[srcStings.length];
		
		newMessage.setRemoteAddress(remoteAddress);
		newMessage.setRemotePort(remotePort);
		newMessage.setTransport("udp");

		replaceStrings[0] = reason100;
		replaceStrings[1] = remoteAddress + ":" + remotePort;
	}

	@Override
	public Message convert(Message message) {
		HashMap<String, String> propMap = toMap(message.toString());

		String from = propMap.get("F");
		String to = propMap.get("T");
		// In this template the slots are shifted by one compared with the info replies: From goes
		// to slot 2, To to slots 3 and 6. Each is rebuilt only when the value changes from the
		// previous call.
		if (!lastFrom.equals(from)) {
			lastFrom = from;
			replaceStrings[2] = "<sip:" + from + "@" + remoteAddress + ">";
		}
		
		if (lastTo == null || !lastTo.equals(to)) {
			lastTo = to;
			replaceStrings[3] = "<sip:" + to + "@" + remoteAddress + ">";
			replaceStrings[6] = "<sip:" + to + "@" + remoteAddress + ":" + remotePort + ">";
		}
		
		// The call id and sequence land in slots 4 and 5 and are refreshed on every call.
		replaceStrings[4] = propMap.get("C");
		replaceStrings[5] = propMap.get("S");
		
		String newSipText = Replacer.replaceEach(srcText, srcStings, replaceStrings);
		newMessage.setMessage(newSipText);
		return newMessage;
	}

}
