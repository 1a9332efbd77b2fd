/*
 * Builds the ACK reply to a listen invite by filling a SIP template from the compact F/T/C/S text
 * of the incoming message. The constructor reads the server address and port, loads the template
 * and placeholder list, and fixes slot 1 to "address:port". convert parses the text with toMap,
 * refreshes the to and from slots only when they change, sets the call id and CSeq, and runs
 * Replacer.replaceEach. Every call returns the same Message instance, preset to UDP and the server
 * address.
 */
package org.dratevan.sip.message.converter;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.AutoConfigManager;

import java.util.HashMap;

import org.dratevan.sip.message.Message;

/**
 * 
 * 响应Listen消息所需的回复消息 ACK
 */
public class InviteListenACKConverter extends BaseSipMessageConverter {

    public InviteListenACKConverter() {
        AutoConfigManager mAutoConfigManager = new AutoConfigManager(SipUAApp.mContext);
        remoteAddress = mAutoConfigManager.fetchLocalServer();
        remotePort = Integer.parseInt(mAutoConfigManager.fetchLocalPort());

        tempalte = SipMessageTemplate.getInstance();

        srcText = tempalte.getInviteListenACKText();
        srcStings = tempalte.getInviteListenACKCountStrings();
        replaceStrings = new String[srcStings.length];
        //set basic network info.
        newMessage.setRemoteAddress(remoteAddress);
        newMessage.setRemotePort(remotePort);
        newMessage.setTransport(PROTO_UDP);

        // Slot layout filled by convert: 0 to@host:port, 1 host:port, 2 from URI, 3 to URI, 4 call
        // id, 5 CSeq; the array length follows the template's placeholder list.
        replaceStrings[1] = remoteAddress + ":" + remotePort;
    }

    @Override
    public Message convert(Message sipMessage) {
        String sipMessageText = sipMessage.toString();
        HashMap<String, String> sipMap = toMap(sipMessageText);

        String from = sipMap.get("F");
        String to = sipMap.get("T");

        String callId = sipMap.get("C");
        String cseq = sipMap.get("S");

        if (lastTo == null || !lastTo.equals(to)) {
            lastTo = to;
            replaceStrings[0] = to + "@" + remoteAddress + ":" + remotePort;
            replaceStrings[3] = "<sip:" + to + "@" + remoteAddress + ">";
        }

        if (!lastFrom.equals(from)) {
            lastFrom = from;
            replaceStrings[2] = "<sip:" + from + "@" + remoteAddress + ">";
        }

        replaceStrings[4] = callId;
        replaceStrings[5] = cseq;

        String newSipText = Replacer.replaceEach(srcText, srcStings, replaceStrings);

        newMessage.setMessage(newSipText);

        return newMessage;
    }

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
