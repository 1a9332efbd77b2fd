/*
 * Wraps an incoming message's from, to, call id and CSeq in a "GQT-S-200" text and returns it in
 * one reused Message, so each call overwrites the previous result.
 */
package org.dratevan.sip.message.converter;

import org.dratevan.sip.message.Message;

/**
 * INFO + 200 ok 需要向Server发送的冗余消息.
 */
public class InfoStatus200Converter extends BaseSipMessageConverter {

    @Override
    public Message convert(Message sipMessage) {

        buffer.append(START).append(COMMAND_S).append("-").append(CODE_OK).append(LINE_BREAKER)
                .append(buildCommonString(sipMessage));

        newMessage.setMessage(buffer.toString());
        //loop reset
        buffer.delete(0, buffer.length());

        return newMessage;
    }

    final StringBuffer buffer = new StringBuffer();
    final Message newMessage = new Message();

}
