/*
 * Expands an incoming "GQT-R-200" reply into a full message by substituting values into the
 * info-reply template from SipMessageTemplate. The constructor reads the local server address and
 * port once, sets them as the Message's destination over udp, and fixes template slots 0 and 6.
 * convert fills slots 1 to 5 from the F, T, C and S fields. The slot array and the returned
 * Message are reused, so each call overwrites the previous result.
 */
package org.dratevan.sip.message.converter;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.AutoConfigManager;

import java.util.HashMap;

import org.dratevan.sip.message.Message;

public class ResponseInfo200Converter extends BaseSipMessageConverter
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
	
	public ResponseInfo200Converter() {
		AutoConfigManager fetchLocalManager = new AutoConfigManager(
				SipUAApp.mContext);
		remoteAddress = fetchLocalManager.fetchLocalServer();
		// Construction fails with NumberFormatException if the configured port is not numeric.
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
		replaceStrings[6] = "3ghandset accept";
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
		// The From URI is rebuilt only when F differs from the previous call; otherwise slot 1
		// keeps its earlier string. Example: F=1001 twice in a row builds "<sip:1001@server>"
		// once.
		if (!lastFrom.equals(from)) {
			lastFrom = from;
			replaceStrings[1] = "<sip:" + from + "@" + remoteAddress + ">";
		}
		
		if (lastTo == null || !lastTo.equals(to)) {
			lastTo = to;
			replaceStrings[2] = "<sip:" + to + "@" + remoteAddress + ">";
			replaceStrings[5] = "<sip:" + to + "@" + remoteAddress + ":" + remotePort + ">";
		}
		
		// The call id and sequence are refreshed on every call; a missing key puts null into the
		// slot.
		replaceStrings[3] = propMap.get("C");
		replaceStrings[4] = propMap.get("S");

		String newSipText = Replacer.replaceEach(srcText, srcStings, replaceStrings);
		
		newMessage.setMessage(newSipText);
		return newMessage;
	}

}
