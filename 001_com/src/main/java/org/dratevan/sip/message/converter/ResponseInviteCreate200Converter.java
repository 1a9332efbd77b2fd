/*
 * Expands an incoming "GQT-C-200" reply into a full message through the invite-create 200
 * template. The constructor fixes the server address into slots 0, 8 and 9 and "3ghandset accept"
 * into slot 6. convert fills the From, To, call id and sequence slots, then uses the A field to
 * fill slot 10 and to compute the adjusted length placed in slot 7. The slot array and the
 * returned Message are reused between calls.
 */
package org.dratevan.sip.message.converter;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.AutoConfigManager;

import java.util.HashMap;

import org.dratevan.sip.message.Message;

public class ResponseInviteCreate200Converter extends BaseSipMessageConverter
{
	final String remoteAddress;
    final int remotePort;
    final SipMessageTemplate tempalte;
    final String srcText;
    final String[] srcStings;
    final String[] replaceStrings;
    final Message newMessage = new Message();
    
    /**
     * These are reference lengths that the length adjustment compares against. Because
     * remoteAddress is final, the address part of the adjustment is constant per instance, and
     * only the audio port length varies between calls.
     */
    final int tempIpLength = 14;
    final int tempAudioLen = 5;

	String lastFrom = "";
	String lastTo = "";
	
	public ResponseInviteCreate200Converter() {
		AutoConfigManager fetchLocalManager = new AutoConfigManager(
				SipUAApp.mContext);
		remoteAddress = fetchLocalManager.fetchLocalServer();
		// Construction fails if the configured port is not numeric.
		remotePort = Integer.parseInt(fetchLocalManager
				.fetchLocalPort());

		tempalte = SipMessageTemplate.getInstance();
		srcText = tempalte.getResponseInviteCreate200Text();
		srcStings = tempalte.getResponseInviteCreate200CountStrings();
		replaceStrings = new String[srcStings.length];
		
		newMessage.setRemoteAddress(remoteAddress);
		newMessage.setRemotePort(remotePort);
		newMessage.setTransport("udp");

		replaceStrings[0] = remoteAddress + ":" + remotePort;
		replaceStrings[6] = "3ghandset accept";
		replaceStrings[8] = remoteAddress;
		replaceStrings[9] = remoteAddress;
	}

	@Override
	public Message convert(Message message) {
		HashMap<String, String> propMap = toMap(message.toString());

		String from = propMap.get("F");
		String to = propMap.get("T");
		if (!lastFrom.equals(from)) {
			lastFrom = from;
			replaceStrings[1] = "<sip:" + from + "@" + remoteAddress + ">";
		}
		
		if (lastTo == null || !lastTo.equals(to)) {
			lastTo = to;
			replaceStrings[2] = "<sip:" + to + "@" + remoteAddress + ">";
			replaceStrings[5] = "<sip:" + to + "@" + remoteAddress + ":" + remotePort + ">";
		}
		
		// The call id and sequence are set before the A check, so they remain in the slots even
		// when the conversion is abandoned below.
		replaceStrings[3] = propMap.get("C");
		replaceStrings[4] = propMap.get("S");
		
		String audioPort = propMap.get("A");
		// Without an A field the input message itself is returned unconverted. The receiving
		// dispatcher then wraps that input rather than a template result.
		if (audioPort == null) {
			return message;
		}
		// 按实际地址和音频端口的长度修正模板中的长度值
		int innerLength = ((remoteAddress.length() - tempIpLength) * 2 + (audioPort.length() - tempAudioLen));
		// Example: a 12-character address and a 5-digit audio port give innerLength (12-14)*2 +
		// (5-5) = -4 and packetLen 238. The address difference is doubled, and slots 8 and 9 both
		// carry the address.
		int packetLen = 242 + innerLength;
		replaceStrings[7] = packetLen+"";
		replaceStrings[10] = audioPort;
		
		String newSipText = Replacer.replaceEach(srcText, srcStings, replaceStrings);
		newMessage.setMessage(newSipText);
		return newMessage;
	}

}
