/*
 * Fills the temporary create-200 template with values from each incoming message and stores the
 * result in one reused Message sent over udp to the configured local server. Its slot layout puts
 * the addresses in slots 7 and 8, the computed length in slot 6 and the audio value in slot 9. The
 * template must therefore offer at least ten search strings.
 */
package org.dratevan.sip.message.converter;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.AutoConfigManager;

import java.util.HashMap;

import org.dratevan.sip.message.Message;

public class ResponseTempInviteCreate200Converter extends BaseSipMessageConverter {

	/**
	 * Every call returns this instance, so each result replaces the text of the previous one.
	 */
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
	final String[] replaceStrings;
	
	public ResponseTempInviteCreate200Converter() {
		super();
		AutoConfigManager conf = new AutoConfigManager(SipUAApp.mContext);
		remoteAddress = conf.fetchLocalServer();
		remotePort =  Integer.parseInt(conf.fetchLocalPort()) ;
		
		tempalte = SipMessageTemplate.getInstance();
		srcText = tempalte.getResponseTempInviteCreate200Text();
		srcStings = tempalte.getResponseTempInviteCreate200CountStrings();
		
		replaceStrings = new String[srcStings.length];
		
		newMessage.setRemoteAddress(remoteAddress);
		newMessage.setRemotePort(remotePort);
		newMessage.setTransport("udp");
		
		replaceStrings[0] = remoteAddress + ":" + remotePort;
		replaceStrings[7] = remoteAddress;
		replaceStrings[8] = remoteAddress;
		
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
		// Sender and receiver slots are rebuilt only when they change, so a repeated peer reuses
		// the last call's strings.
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

		// For example, a 13-character address with 5-character audio gives 0 + 2*(13-14) = -2,
		// making the length 240.
		int addLen = ((audio.length() - tempAudioLen) + 2 * (remoteAddress.length()-tempIpLength));
		int content_length = 242 + addLen;
		
		replaceStrings[6] = String.valueOf(content_length);
		replaceStrings[9] = audio;
		
		String converted = Replacer.replaceEach(srcText, srcStings, replaceStrings);
		
		newMessage.setMessage(converted);
		
		return newMessage;
	
	}

}
