/*
 * Expands an incoming "GQT-R-201" reply through the info 200 template. Slot 6 holds "3ghandset
 * waiting" in place of the accept text. The server address and port are read once, fixed into slot
 * 0 and set as the udp destination of one reused Message. Each convert call rewrites slots 1 to 5
 * from the F, T, C and S fields and returns that same Message object.
 */
package org.dratevan.sip.message.converter;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.AutoConfigManager;

import java.util.HashMap;

import org.dratevan.sip.message.Message;

public class ResponseInfoWaitingConverter extends BaseSipMessageConverter
{
	final String remoteAddress;
    final int remotePort;
    final SipMessageTemplate tempalte;
    final String srcText;
    final String[] srcStings;
    final String[] replaceStrings;
    final Message newMessage = new Message();
    
	String lastFrom = "";
	String lastTo = "";
	
	public ResponseInfoWaitingConverter() {
		AutoConfigManager fetchLocalManager = new AutoConfigManager(
				SipUAApp.mContext);
		remoteAddress = fetchLocalManager.fetchLocalServer();
		// A non-numeric configured port makes parseInt throw, so the converter cannot be created.
		remotePort = Integer.parseInt(fetchLocalManager
				.fetchLocalPort());

		tempalte = SipMessageTemplate.getInstance();
		srcText = tempalte.getResponseInfo200Text();
		srcStings = tempalte.getResponseInfo200CountStrings();
		replaceStrings = new String[srcStings.length];
		
		newMessage.setRemoteAddress(remoteAddress);
		newMessage.setRemotePort(remotePort);
		newMessage.setTransport("udp");

		replaceStrings[0] = remoteAddress + ":" + remotePort;
		replaceStrings[6] = "3ghandset waiting";
	}

	@Override
	public Message convert(Message message) {
		HashMap<String, String> propMap = toMap(message.toString());

		// 'F' From 号码
		// 'T' To 号码以及IP
		// 'C' 呼叫号码ID
		// 'S' 呼叫号码Seq
		String from = propMap.get("F");
		String to = propMap.get("T");
		// The slot is updated only on change. Example: T=2002 after T=2002 keeps slots 2 and 5 as
		// "<sip:2002@server>" and "<sip:2002@server:port>".
		if (!lastFrom.equals(from)) {
			lastFrom = from;
			replaceStrings[1] = "<sip:" + from + "@" + remoteAddress + ">";
		}
		
		if (lastTo == null || !lastTo.equals(to)) {
			lastTo = to;
			replaceStrings[2] = "<sip:" + to + "@" + remoteAddress + ">";
			replaceStrings[5] = "<sip:" + to + "@" + remoteAddress + ":" + remotePort + ">";
		}
		
		// These slots are refilled on every call; absent fields leave null in them.
		replaceStrings[3] = propMap.get("C");
		replaceStrings[4] = propMap.get("S");

		String newSipText = Replacer.replaceEach(srcText, srcStings, replaceStrings);
		
		newMessage.setMessage(newSipText);
		return newMessage;
	}

}
