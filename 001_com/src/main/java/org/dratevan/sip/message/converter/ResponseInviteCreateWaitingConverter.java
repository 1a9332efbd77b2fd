/*
 * Fills the same create-200 template as the listen converter, but with the fixed text "3ghandset
 * waiting" in slot 6. The result goes into one reused Message sent over udp to the configured
 * local server. The constructor sets the configuration-dependent slots once; convert fills the
 * per-call slots from the incoming message and calls Replacer.
 */
package org.dratevan.sip.message.converter;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.AutoConfigManager;

import java.util.HashMap;

import org.dratevan.sip.message.Message;

public class ResponseInviteCreateWaitingConverter extends BaseSipMessageConverter {

	final Message newMessage = new Message();
	
	final int tempIpLength = 14;
	final int tempAudioLen = 5;
	
	String lastFrom = "";
	String lastTo = "";
	
	final String remoteAddress;
	final int remotePort;
	
	final SipMessageTemplate tempalte;
	final String srcText;
	final String[] srcStings;
	/**
	 * Index-aligned with srcStings; convert writes up to index 10, so the template must provide at
	 * least eleven search strings.
	 */
	final String[] replaceStrings;
	
	public ResponseInviteCreateWaitingConverter() {
		super();
		// alter server & port
		AutoConfigManager conf = new AutoConfigManager(SipUAApp.mContext);
		remoteAddress = conf.fetchLocalServer();
		remotePort =  Integer.parseInt(conf.fetchLocalPort()) ;
		
		// sip template
		tempalte = SipMessageTemplate.getInstance();
		srcText = tempalte.getResponseInviteCreate200Text();
		srcStings = tempalte.getResponseInviteCreate200CountStrings();
		
		replaceStrings = new String[srcStings.length];
		
		// alter sip packet header setting
		newMessage.setRemoteAddress(remoteAddress);
		newMessage.setRemotePort(remotePort);
		newMessage.setTransport("udp");
		
		replaceStrings[0] = remoteAddress + ":" + remotePort;
		replaceStrings[6] = "3ghandset waiting";
		replaceStrings[8] = remoteAddress;
		replaceStrings[9] = remoteAddress;
	}
	
	@Override
	public Message convert(Message message) {
		
		HashMap<String, String> msgs = toMap(message.toString());

		String from = msgs.get("F");
		String to = msgs.get("T");
		
		// FROM欄位和TO欄位都整個會變換
		if(!lastFrom.equals(from)) {
			lastFrom = from;
			replaceStrings[1] = "<sip:" + from + "@" + remoteAddress + ">" ;
		}
		// Slots 2 and 5, like slot 1, are rebuilt only when the value differs from the previous
		// call.
		if(lastTo == null || !lastTo.equals(to)) {
			lastTo = to;
			replaceStrings[2] = "<sip:" + to + "@" + remoteAddress + ">";
			
			replaceStrings[5] = "<sip:" + to + "@" + remoteAddress + ":" + remotePort + ">" ;
		}

		replaceStrings[3] = msgs.get("C");
		replaceStrings[4] = msgs.get("S");
		
		String audio = msgs.get("A");
		if (audio == null) {
			audio = "";
		}

		// A missing audio value counts as length 0. With a 14-character address that gives (0-5)+0
		// = -5, so the length is 237.
		int addLen = ((audio.length() - tempAudioLen) + 2 * (remoteAddress.length()-tempIpLength));
		int content_length = 242 + addLen;
		
		replaceStrings[7] = String.valueOf(content_length);
		replaceStrings[10] = audio;
		
		String converted = Replacer.replaceEach(srcText, srcStings, replaceStrings);
		
		newMessage.setMessage(converted);
		
		return newMessage;

	}

}
