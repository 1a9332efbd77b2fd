/*
 * Fills the reject-reply template with the sender, receiver, call id and sequence of an incoming
 * message. The result goes into a reused Message sent over udp to the configured local server. The
 * constructor sets slot 0 once; convert refreshes slots 1 to 5 and passes both arrays to Replacer.
 */
package org.dratevan.sip.message.converter;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.AutoConfigManager;

import java.util.HashMap;

import org.dratevan.sip.message.Message;

public class ResponseInviteCreateRejectConverter extends BaseSipMessageConverter {

	final Message newMessage = new Message();
	
	String lastFrom = "";
	String lastTo = "";
	
	final String remoteAddress;
	final int remotePort;
	
	final SipMessageTemplate tempalte;
	final String srcText;
	final String[] srcStings;
	final String[] replaceStrings;
	
	public ResponseInviteCreateRejectConverter() {
		super();
		AutoConfigManager conf = new AutoConfigManager(SipUAApp.mContext);
		remoteAddress = conf.fetchLocalServer();
		// Integer.parseInt throws NumberFormatException if the configured port is not a decimal
		// integer, so construction fails.
		remotePort =  Integer.parseInt(conf.fetchLocalPort()) ;
		
		tempalte = SipMessageTemplate.getInstance();
		srcText = tempalte.getResponseInviteCreateRejectText();
		
		srcStings = tempalte.getResponseInviteCreateRejectCountStrings();
		
		replaceStrings = new String[srcStings.length];
		
		newMessage.setRemoteAddress(remoteAddress);
		newMessage.setRemotePort(remotePort);
		newMessage.setTransport("udp");
		
		replaceStrings[0] = remoteAddress + ":" + remotePort;

	}

	@Override
	public Message convert(Message message) {
		
		HashMap<String, String> msgs = toMap(message.toString());
		
		String from = msgs.get("F");
		String to = msgs.get("T");
		
		// FROM欄位直接設定(第二個索引值
		if(!lastFrom.equals(from)) {
			// Reached only when the sender differs from the previous call; a repeated sender or
			// receiver leaves slots 1, 2 and 5 as the last call set them.
			lastFrom = from;
			replaceStrings[1] = "<sip:" + from + "@" + remoteAddress + ">" ;
		}
		// TO欄位全替換
		if(lastTo == null || !lastTo.equals(to)) {
			lastTo = to;
			replaceStrings[2] = "<sip:" + to + "@" + remoteAddress + ">";
			replaceStrings[5] = "<sip:" + to + "@" + remoteAddress + ":" + remotePort + ">" ;
		}
		// create
		replaceStrings[3] = msgs.get("C");
		
		// seq
		replaceStrings[4] = msgs.get("S");
		
		// Only slots 0 to 5 are ever filled, so the template must supply at least six search
		// strings; any further slots stay null.
		String converted = Replacer.replaceEach(srcText, srcStings, replaceStrings);

		newMessage.setMessage(converted);
		
		return newMessage;
	}


}
