/*
 * Rebuilds a full SIP text from the compact F/T/G/C/S text of an incoming message by filling
 * placeholders in a template. The constructor reads the server address and port, fetches the
 * template and its placeholder list, and fixes slot 1 to "address:port". convert parses the input
 * with toMap and fills the other slots, then Replacer.replaceEach swaps each placeholder for the
 * value at the same index. The returned Message is created once and reused, and it keeps the
 * server address, port and UDP transport set in the constructor.
 */
package org.dratevan.sip.message.converter;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.AutoConfigManager;

import java.util.HashMap;

import org.dratevan.sip.message.Message;

/**
 * 组状态更新消息转换器.<br>
 * Notify + 200 ok
 */
public class InfoStatusNotifyConverter extends BaseSipMessageConverter {

    public InfoStatusNotifyConverter() {

        AutoConfigManager mAutoConfigManager = new AutoConfigManager(SipUAApp.mContext);
        remoteAddress = mAutoConfigManager.fetchLocalServer();
        // Throws NumberFormatException if the configured port is not a decimal number.
        remotePort = Integer.parseInt(mAutoConfigManager.fetchLocalPort());

        tempalte = SipMessageTemplate.getInstance();

        srcText = tempalte.getInfoStatusNotifyText();
        srcStings = tempalte.getInfoStatusNotifyCountStrings();

        replaceStrings = new String[srcStings.length];

        //set basic network info.
        newMessage.setRemoteAddress(remoteAddress);
        newMessage.setRemotePort(remotePort);
        newMessage.setTransport(PROTO_UDP);

        replaceStrings[1] = remoteAddress + ":" + remotePort;
    }

    @Override
    public Message convert(Message sipMessage) {
        String sipMessageText = sipMessage.toString();
        HashMap<String, String> sipMap = toMap(sipMessageText);

        String from = sipMap.get("F");
        String to = sipMap.get("T");
        String group = sipMap.get("G");

        String callId = sipMap.get("C");
        String cseq = sipMap.get("S");
        //break for "123,456"->"123 456"
        if (null != group) {
            group = group.replace(",", " ");
        }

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
        replaceStrings[6] = group;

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
