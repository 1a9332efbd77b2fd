/*
 * Builds the full "3ghandset listen" SIP text from the compact F/T/N/C/S/A fields by filling
 * template placeholders, including a length value computed from the address and audio-port
 * lengths. The constructor puts the server address into slots 1, 9 and 10, and convert fills the
 * remaining slots from the parsed input before calling Replacer.replaceEach. One Message object is
 * reused for every result.
 */
package org.dratevan.sip.message.converter;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.AutoConfigManager;

import java.util.HashMap;

import org.dratevan.sip.message.Message;

/**
 * 3ghandset listen消息转换.
 */
public class InviteListenConverter extends BaseSipMessageConverter {

    public InviteListenConverter() {
        AutoConfigManager mAutoConfigManager = new AutoConfigManager(SipUAApp.mContext);

        remoteAddress = mAutoConfigManager.fetchLocalServer();
        remotePort = Integer.parseInt(mAutoConfigManager.fetchLocalPort());

        tempalte = SipMessageTemplate.getInstance();

        srcText = tempalte.getInviteListenText();
        srcStings = tempalte.getInviteListenCountStrings();
        replaceStrings = new String[srcStings.length];

        //set basic network info.
        newMessage.setRemoteAddress(remoteAddress);
        newMessage.setRemotePort(remotePort);
        newMessage.setTransport(PROTO_UDP);

        replaceStrings[1] = remoteAddress + ":" + remotePort;
        replaceStrings[9] = replaceStrings[10] = remoteAddress;
    }

    @Override
    public Message convert(Message sipMessage) {
        String sipMessageText = sipMessage.toString();
        HashMap<String, String> sipMap = toMap(sipMessageText);

        String from = sipMap.get("F");
        String to = sipMap.get("T");
        // The group list comes from the N key here, not the G key that InfoStatusNotifyConverter
        // reads.
        String group = sipMap.get("N");
        String callId = sipMap.get("C");
        String cseq = sipMap.get("S");
        String audioPorts = sipMap.get("A");

        //break for "123,456"->"123 456"
        if (null != group) {
            group = group.replace(",", " ");
        }

        if (lastTo == null || !lastTo.equals(to)) {
            lastTo = to;
            replaceStrings[0] = to + "@" + remoteAddress;
            replaceStrings[4] = "<sip:" + to + "@" + remoteAddress + ">";
        }

        if (!lastFrom.equals(from)) {
            lastFrom = from;
            replaceStrings[2] = "<sip:" + from + "@" + remoteAddress + ">";
            replaceStrings[3] = "<sip:" + from + "@" + remoteAddress + ":" + remotePort + ">";
        }

        replaceStrings[5] = callId;
        replaceStrings[6] = cseq;
        replaceStrings[7] = group;

        int contentLength = (remoteAddress.length() - tempIpLength) * 2 + (audioPorts.length() - tempAudioLen) + 297;

        replaceStrings[8] = String.valueOf(contentLength);
        replaceStrings[11] = audioPorts;

        String newSipText = Replacer.replaceEach(srcText, srcStings, replaceStrings);

        newMessage.setMessage(newSipText);

        return newMessage;
    }

    final int tempIpLength = 14;
    final int tempAudioLen = 5;
    final Message newMessage = new Message();
    String lastFrom = "";
    String lastTo = "";
    final String remoteAddress;
    final int remotePort;

    final SipMessageTemplate tempalte;
    final String srcText;
    final String[] srcStings;
    final String[] replaceStrings;

}
