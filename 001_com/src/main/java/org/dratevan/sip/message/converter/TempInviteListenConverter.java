/*
 * Turns a compact source message into a full SIP message by filling the TempInviteListen template
 * from SipMessageTemplate, which must already be initialised. The constructor reads the server
 * address and port once and fills the fixed slots. convert parses the source into a map with
 * toMap, fills the per-call slots and lets Replacer swap each "{?n}" token for its value. The same
 * Message object is filled and returned on every call.
 */
package org.dratevan.sip.message.converter;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.AutoConfigManager;

import java.util.HashMap;

import org.dratevan.sip.message.Message;

public class TempInviteListenConverter extends BaseSipMessageConverter {
    final int tempIpLength = 14;// 原始模板 To Via Disposition中ip的长度
    /**
     * convert subtracts this from the audio value's length to get how much the length value
     * changes.
     */
    final int tempAudioLen = 5;
    final Message newMessage;
    final String remoteAddress;
    final int remotePort;
    final SipMessageTemplate tempalte;
    final String srcText;
    final String[] srcStings;
    final String[] replaceStrings;

    String lastFrom = "";
    String lastTo = "";

    public TempInviteListenConverter() {
        newMessage = new Message();
        AutoConfigManager autoConfigManager = new AutoConfigManager(SipUAApp.mContext);
        remoteAddress = autoConfigManager.fetchLocalServer();
        remotePort = Integer.parseInt(autoConfigManager.fetchLocalPort());
        tempalte = SipMessageTemplate.getInstance();
        srcText = tempalte.getTempInviteListenText();
        srcStings = tempalte.getTempInviteListenCountStrings();
        // Sized to the template's token count. Indices up to 12 are written, so the template must
        // declare at least 13 placeholders.
        this.replaceStrings = new String[srcStings.length];
        newMessage.setRemoteAddress(remoteAddress);
        newMessage.setRemotePort(remotePort);
        newMessage.setTransport("udp");
        // Slot 1 fills "{?2}", and slots 10 and 11 fill "{?11}" and "{?12}". These never change
        // after construction.
        replaceStrings[1] = remoteAddress + ":" + remotePort;
        replaceStrings[10] = replaceStrings[11] = remoteAddress;
    }

    @Override
    public Message convert(Message src) {
        HashMap<String, String> msgMap = toMap(src.toString());
        String from = msgMap.get("F");
        String to = msgMap.get("T");

        // To and From slots are rebuilt only when the value differs from the previous call;
        // otherwise the cached strings are reused.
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
        replaceStrings[5] = msgMap.get("C");
        replaceStrings[6] = msgMap.get("S");
        String line = msgMap.get("L");
        String mLine = "";
        String aLine = "";
        if (line != null) {
            // Splits at the last space: "a b c" gives mLine "a b" and aLine "c". With no space the
            // whole value goes to mLine and aLine stays empty.
            int i = line.lastIndexOf(" ");
            if (i < 0) {
                mLine = line;
            } else {
                mLine = line.substring(0, i);
                aLine = line.substring(i + 1);
            }
        }
        replaceStrings[7] = mLine;
        replaceStrings[8] = aLine;
        String audio = msgMap.get("A");
        if (audio == null) {
            audio = "";
        }
        int ipLength = 0;
        ipLength = remoteAddress.length() - tempIpLength;
        int audioLength = 0;
        audioLength = audio.length() - tempAudioLen;
        // Both deltas can be negative. With a 12-character address and an 8-character audio value,
        // ipLength is -2 and audioLength is 3, so newLength is 299 + 3 - 4 = 298; the address
        // difference counts twice.
        int newLength = 299 + audioLength + 2 * ipLength;
        replaceStrings[9] = String.valueOf(newLength);
        replaceStrings[12] = audio;
        String text = Replacer.replaceEach(srcText, srcStings, replaceStrings);
        newMessage.setMessage(text);
        return newMessage;
    }
}
