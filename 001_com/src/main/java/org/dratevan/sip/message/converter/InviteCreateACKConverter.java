/*
 * Builds the "GQT-C-ACK" compact text from a message's from, to, call id and CSeq and returns it
 * in one Message object that every call reuses and overwrites.
 */
package org.dratevan.sip.message.converter;

import org.dratevan.sip.message.Message;

/**
 * 创建会话对应的响应消息.<br>
 * 主要是ACK消息.
 */
public class InviteCreateACKConverter extends BaseSipMessageConverter {

    @Override
    public Message convert(Message sipMessage) {

        buffer.append(START).append(COMMAND_C).append("-").append(COMMAND_ACK).append(LINE_BREAKER)
                .append(buildCommonString(sipMessage));

        newMessage.setMessage(buffer.toString());
        //loop reset
        buffer.delete(0, buffer.length());

        return newMessage;
    }

    final StringBuffer buffer = new StringBuffer();
    final Message newMessage = new Message();

}
